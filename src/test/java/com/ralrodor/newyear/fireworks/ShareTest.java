/*
 * Covers ShareActivity in two modes. Opened from a tapped creations card, it pages through that
 * tab's items with delete available. Opened as a preview, it gets the "shareUri", "isVideo",
 * "isFrom" and "isGif" extras and shows only that one item with delete hidden. The helpers save
 * items and read cards through CreationsTest, find the page in view and catch what a share button
 * starts. Every share check compares EXTRA_STREAM with the URI of the item on screen.
 */
package com.ralrodor.newyear.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralrodor.newyear.fireworks.activities.CreationsActivity;
import com.ralrodor.newyear.fireworks.activities.ShareActivity;
import com.ralrodor.newyear.fireworks.activities.VideoFullScreenActivity;
import com.ralrodor.newyear.fireworks.custom_pager.LoopingViewPager;
import com.ralrodor.newyear.fireworks.media.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The share screen: a new creation's preview, or the creations list from a tapped item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareTest {

    @Before
    public void setUp() {
        // The same setup as CreationsTest, whose save and open helpers this class reuses.
        AppTestSupport.installStandIns();
    }

    /** Opens the creations screen and taps the card at that position of the tab. */
    static ShareActivity openFromCreations(CreationsActivity creations, int tab, int position) throws Exception {
        // The card's tab must be current and loaded before its card can be found, hence the switch
        // and the idle.
        creations.viewPager.setCurrentItem(tab);
        CreationsTest.idle();
        CreationsTest.card(CreationsTest.grid(creations, tab), position).performClick();
        ShareActivity share = AppTestSupport.next(creations, ShareActivity.class);
        // Idling again lets the share screen's pages load their pictures before colours are read.
        CreationsTest.idle();
        return share;
    }

    /** What the share screen shows on its current page. */
    static View currentPage(ShareActivity share) {
        // Looks up the pager in the screen and passes it to the overload below.
        return currentPage((ViewPager) share.findViewById(R.id.viewpager));
    }

    static View currentPage(ViewPager pager) {
        // The page in view is the child whose left edge equals the pager's scroll; during a scroll
        // no child matches and the method throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return page;
        }
        throw new AssertionError("no page in view");
    }

    static Intent tapShare(ShareActivity share, int button) {
        share.findViewById(button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Returns null when the tap started nothing, which the missing-app test relies on.
        return shadowOf(share).getNextStartedActivity();
    }

    static void install(String packageName) {
        // A package info with just a name is enough for the package manager to report it
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The share screen as the editors open it on what they just saved. */
    static ActivityController<ShareActivity> preview(Uri uri, boolean isVideo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        // These are the extras the editors pass. "isFrom" false marks a fresh preview rather than
        // a creations list, so the pager and delete stay hidden.
        intent.putExtra("shareUri", uri.toString());
        intent.putExtra("isVideo", isVideo);
        intent.putExtra("isFrom", false);
        intent.putExtra("isGif", false);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    @Test
    public void pagesThroughTheCreationsAndSharesTheItemShown() throws Exception {
        // Newest first, the photo tab lists GREEN, BLUE, RED, so position 1 opens on BLUE.
        Uri red = CreationsTest.saveImage(Color.RED, 1000);
        Uri blue = CreationsTest.saveImage(Color.BLUE, 2000);
        CreationsTest.saveImage(Color.GREEN, 3000);
        install("com.whatsapp");
        ShareActivity share = openFromCreations(CreationsTest.openCreations(), 0, 1);

        assertEquals(View.VISIBLE, share.findViewById(R.id.delete).getVisibility());
        assertEquals(Color.BLUE, CreationsTest.colorOf(currentPage(share)));
        Intent chooser = tapShare(share, R.id.more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(blue, send.getParcelableExtra(Intent.EXTRA_STREAM));

        ((LoopingViewPager) share.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        // Idling lets the page moved to load before its colour is read; it shows RED.
        CreationsTest.idle();
        assertEquals(Color.RED, CreationsTest.colorOf(currentPage(share)));
        // With the package installed, the named button sends straight to it with the shown item's
        // URI.
        Intent whatsapp = tapShare(share, R.id.whatsapp);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(red, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aNamedAppThatIsNotInstalledOnlyTellsTheUser() throws Exception {
        // No packages are installed here, so each named button starts nothing and only shows a
        // toast naming its app.
        ShareActivity share = preview(CreationsTest.saveImage(Color.RED, 1000), false).get();
        int[] buttons = {R.id.facebook, R.id.whatsapp, R.id.twitter, R.id.instagram};
        String[] names = {"Facebook", "WhatsApp", "Twitter", "Instagram"};
        for (int i = 0; i < buttons.length; i++) {
            assertNull(tapShare(share, buttons[i]));
            assertEquals(names[i] + " is not installed in your phone", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void deletesTheShownItemAndHandsBackTheDeletedList() throws Exception {
        CreationsTest.saveImage(Color.RED, 1000);
        CreationsTest.saveImage(Color.BLUE, 2000);
        CreationsTest.saveImage(Color.GREEN, 3000);
        CreationsActivity creations = CreationsTest.openCreations();
        ShareActivity share = openFromCreations(creations, 0, 1);

        // Deleting from the share screen goes through the app's yes/no dialog. Afterwards 2 photos
        // remain, the pager shows RED, and the screen stays open while items remain.
        share.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        CreationsTest.idle();
        assertEquals(2, CreationsTest.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(Color.RED, CreationsTest.colorOf(currentPage(share)));
        assertFalse(share.isFinishing());

        // Back ends with RESULT_OK and a deleted_list holding the one removed Media.
        share.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        ArrayList<Media> deleted = shadowOf(share).getResultIntent().getParcelableArrayListExtra("deleted_list");
        assertEquals(1, deleted.size());
        // Given that result, the creations screen removes the item from its grid, leaving 2 cards.
        shadowOf(creations).receiveResult(share.getIntent(), Activity.RESULT_OK, shadowOf(share).getResultIntent());
        RecyclerView images = CreationsTest.grid(creations, 0);
        assertEquals(2, images.getAdapter().getItemCount());
    }

    @Test
    public void deletingTheLastItemClosesTheScreen() throws Exception {
        // With a single GIF, deleting it closes the share screen at once with a deleted_list of
        // one and leaves the images table empty.
        CreationsTest.saveGif(Color.YELLOW, "4000.gif");
        ShareActivity share = openFromCreations(CreationsTest.openCreations(), 1, 0);
        share.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(share.isFinishing());
        assertEquals(1, shadowOf(share).getResultIntent().<Media>getParcelableArrayListExtra("deleted_list").size());
        assertEquals(0, CreationsTest.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void previewOfANewVideoPlaysAndRewinds() throws Exception {
        Uri video = CreationsTest.saveVideo("5000.mp4");
        ActivityController<ShareActivity> controller = preview(video, true);
        ShareActivity share = controller.get();
        // A video preview plays in a VideoView given the saved URI, while the pager and delete
        // stay hidden and the play button shows.
        VideoView videoView = share.findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(videoView);
        View play = share.findViewById(R.id.play_button);
        assertEquals(video.toString(), player.getVideoURIString());
        assertEquals(View.GONE, share.findViewById(R.id.viewpager).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());

        // Play starts the video and hides its button; the completion callback shows the button
        // again.
        play.performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.INVISIBLE, play.getVisibility());
        videoView.seekTo(800);
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, play.getVisibility());

        play.performClick();
        // After playing again and then pausing and resuming, the test expects position 1 and the
        // play button showing, so playback does not carry on.
        controller.pause().resume();
        assertEquals(1, videoView.getCurrentPosition());
        assertEquals(View.VISIBLE, play.getVisibility());
        Intent send = tapShare(share, R.id.more).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(video, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void previewOfANewImageShowsIt() throws Exception {
        // An image preview draws the saved picture in preview_image and hides delete.
        ShareActivity share = preview(CreationsTest.saveImage(Color.BLUE, 1000), false).get();
        assertEquals(Color.BLUE, CreationsTest.colorOf(share.findViewById(R.id.preview_image)));
        assertEquals(View.GONE, share.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void theFullScreenViewerOpensOnTheItemShown() throws Exception {
        CreationsTest.saveImage(Color.RED, 1000);
        CreationsTest.saveImage(Color.BLUE, 2000);
        // With RED older than BLUE, position 1 is RED.
        ShareActivity share = openFromCreations(CreationsTest.openCreations(), 0, 1);
        // For photos the full-screen pager opens inside the same activity at the shown index, and
        // close removes it without finishing.
        share.findViewById(R.id.expand_layout).performClick();
        CreationsTest.idle();
        ViewPager viewer = share.findViewById(R.id.imagePager);
        assertEquals(1, viewer.getCurrentItem());
        assertEquals(Color.RED, CreationsTest.colorOf(currentPage(viewer)));
        share.findViewById(R.id.bt_close).performClick();
        CreationsTest.idle();
        assertNull(share.findViewById(R.id.imagePager));
        assertFalse(share.isFinishing());

        CreationsTest.saveVideo("3000.mp4");
        CreationsTest.saveVideo("4000.mp4");
        // Two videos and a fresh creations screen; video position 1 opens the share screen.
        share = openFromCreations(CreationsTest.openCreations(), 2, 1);
        share.findViewById(R.id.expand_layout).performClick();
        CreationsTest.idle();
        // For videos the full-screen view is a separate activity; its intent is kept so the result
        // can be returned with it.
        Intent opened = shadowOf(share).peekNextStartedActivity();
        VideoFullScreenActivity full = AppTestSupport.next(share, VideoFullScreenActivity.class);
        ViewPager videos = full.findViewById(R.id.imagePager);
        assertEquals(1, videos.getCurrentItem());
        // Moving to page 0 before closing changes the item: the returned result sets what the
        // share screen sends, checked by the URI below.
        videos.setCurrentItem(0);
        full.findViewById(R.id.bt_close).performClick();
        assertTrue(full.isFinishing());
        shadowOf(share).receiveResult(opened, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        Intent send = tapShare(share, R.id.more).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.parse("content://media/external/video/media/2"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
