package com.ralrodor.newyear.fireworks.videomaker;

import android.animation.Animator;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;
import java.util.Random;

import dialogs.TransitionPickerHost;
import app.themes.SelectionState;
import app.ui.OptionListAdapter;

/**
 * Activity that plays the chosen images as a slideshow, one entry effect per slide, with optional
 * background music. It can encode the result once the last slide has played. It registers itself
 * as the listener for the transition picker and for the font, color and background lists.
 */
public class VideoMakerPreviewActivity extends AppCompatActivity implements View.OnClickListener, TransitionPickerHost.SelectListener, TransitionPickerHost.DismissListener, OptionListAdapter.FontSelectListener, OptionListAdapter.ColorSelectListener, OptionListAdapter.BackgroundSelectListener {

    /**
     * Invisible while slides animate; set visible again once the last slide has finished.
     */
    ImageView placeholderView;
    private Handler handler;
    private MediaPlayer mediaPlayer;
    /**
     * Shows the entering slide. Reloaded with the next image at the start of every call.
     */
    ImageView frontImage;
    /**
     * Receives the current picture when its entry ends, then carries it off with the exit effect.
     */
    ImageView backImage;
    /**
     * Handles to the most recent entry and exit animations. Each playTransition call replaces
     * them.
     */
    private YoYo.YoYoString entryAnimation;
    private YoYo.YoYoString exitAnimation;
    /**
     * Slide paths in play order, indexed by frameIndex. An empty array makes the very first call
     * fall into the outer catch.
     */
    private String[] imagePaths;
    /**
     * Started as a real thread when isMuted is set. It is also removed from handler as a Runnable
     * when the list ends.
     */
    private Thread effectPrepareThread;
    /**
     * Posted to handler after each entry ends to bring on the next slide, and removed again after
     * the last one.
     */
    private Thread playbackThread;
    /**
     * Gap between slides in seconds. It is multiplied by 1000 for the handler delay and by 800 or
     * 900 for the exit delay.
     */
    private int delaySeconds;
    private InputMethodManager imm;
    LinearLayout.LayoutParams layoutParams;
    private Animation animation;
    /**
     * One-shot request consumed by the next playTransition call.
     */
    private boolean isMuted = false;
    /**
     * Index of the next slide to play, from 0 up to imagePaths.length inclusive. Equal to the
     * length once the list has been played.
     */
    private int frameIndex = 0;
    /**
     * Boxed flag checked when the last slide ends. It must stay non-null because it is unboxed
     * there.
     */
    private Boolean isSaved = Boolean.FALSE;
    /**
     * Entry and exit duration in milliseconds, cast to long for YoYo.
     */
    private float slideDuration = 3000.0F;
    /**
     * Pool for the "Random" effect; must be non-empty.
     */
    private Techniques[] entryTechniques;
    /**
     * Pool for the "Slide" effect; must be non-empty.
     */
    private Techniques[] alternateTechniques;

    // Plays the transition for the current slide: shows its image on the front view, animates it in
    // with the selected effect and, when that ends, animates the back view out and schedules the next slide.
    private void playTransition(String selectedEffect) {
        File imageFile;
        try {
            // frameIndex must be below imagePaths.length. After the last slide it equals the
            // length, so a further call throws ArrayIndexOutOfBoundsException into the outer catch
            // and nothing else happens. Only increments happen here, so frameIndex has to be set
            // back to 0 before the list can play again.
            String imagePath = imagePaths[this.frameIndex];
            // Concatenating with "" turns a null entry into the literal path "null" instead of
            // throwing. Such an entry then goes on only if a file of that name exists.
            imageFile = new File(imagePath + "");

            // isMuted acts as a one-shot request: the next call starts effectPrepareThread once
            // and clears the flag. A Thread object can be started only once. Starting it again
            // throws IllegalThreadStateException, which lands in the outer catch before the slide
            // is loaded or frameIndex moves.
            if(isMuted){
                effectPrepareThread.start();
                isMuted = false;
            }

            // A missing file skips the whole step. frameIndex is not advanced and nothing is
            // posted to the handler, so the show stops at this slide.
            if (imageFile.exists() ){
                computeFrameSize(imageFile.getAbsolutePath());
                // ImageView may only be touched on the UI thread, so the load goes through
                // runOnUiThread and works whichever thread calls playTransition.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadImage(frontImage, imageFile.getAbsolutePath());

                        } catch (OutOfMemoryError e) {
                            Toast.makeText(VideoMakerPreviewActivity.this, "Picture too large", Toast.LENGTH_SHORT).show();
                        } catch (
                                Exception e) {
                            Toast.makeText(VideoMakerPreviewActivity.this, "load animation", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // A switch on a null String throws NullPointerException, which ends in the outer
                // catch. A name that matches no case loads the front image but leaves frameIndex
                // where it was and schedules nothing. The case labels must be matched exactly as
                // written.
                switch (selectedEffect) {
                    case "none":
                        // Both runOnUiThread calls run in the order issued: immediately if already
                        // on the UI thread, otherwise queued. So the image load above happens
                        // before frameIndex moves on. With no animation to wait for, the next
                        // slide is scheduled at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                frameIndex++;
                                // frameIndex was just incremented, so equality means the image
                                // just loaded was the last one.
                                if (frameIndex ==imagePaths.length){
                                    placeholderView.setVisibility(View.VISIBLE);

                                    // Reset at the end of every run, in this branch and in every
                                    // animated one.
                                    SelectionState.selected=false;
                                    if (mediaPlayer != null) {
                                        // pause rather than stop keeps the player in a state from
                                        // which start() resumes. The null check covers a show
                                        // running without music.
                                        mediaPlayer.pause();
                                    }
                                    // The Thread fields are used here as plain Runnables.
                                    // removeCallbacks drops any post of them still waiting on
                                    // handler, and has no effect on a thread already started.
                                    handler.removeCallbacks(playbackThread);
                                    handler.removeCallbacks(effectPrepareThread);
                                    // isSaved is a boxed Boolean unboxed here. It starts as FALSE,
                                    // so encoding happens only after it has been set, and it must
                                    // never be set to null, which would throw on this line.
                                    if (isSaved) {
                                        encodeSlideshowVideo();
                                    }
                                }
                                // delaySeconds is in seconds; the handler wants milliseconds. For
                                // example, 2 becomes 2000 ms.
                                handler.postDelayed(playbackThread, delaySeconds * 1000);

                            }
                        });
                        break;
                    case "Bounce":
                        // Advanced before the animation starts. Inside onAnimationEnd, frameIndex
                        // already points past the slide just shown, and it equals
                        // imagePaths.length only after the last one.
                        frameIndex++;
                        // Hidden while slides animate; shown again only when the last one
                        // finishes.
                        placeholderView.setVisibility(View.INVISIBLE);

                        // Float.MAX_VALUE for both pivots is YoYo's center marker, so the effect
                        // pivots about the middle of frontImage. slideDuration is truncated to
                        // long: 3000.0F gives 3000 ms.
                        entryAnimation = YoYo.with(Techniques.BounceIn).duration((long) slideDuration).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Queued before the end-of-list check on purpose. On the last
                                    // slide, the removeCallbacks calls below then cancel this very
                                    // post. Moving the post after the check would leave
                                    // playbackThread pending after playback has been stopped.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    // True only after the last image has entered, because
                                    // frameIndex was advanced before the animation began.
                                    if (frameIndex == imagePaths.length) {
                                        placeholderView.setVisibility(View.VISIBLE);
                                        SelectionState.selected = false;

                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    // The back view gets the picture that just finished entering
                                    // and then plays the exit effect. This copy leaves the screen
                                    // while the next call loads frontImage.
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    // The exit waits delaySeconds*800 ms, 80% of the gap before
                                    // the next slide is posted. With delaySeconds = 3, the exit
                                    // starts at 2400 ms and the next post fires at 3000 ms. The
                                    // exit then runs for slideDuration (3000 ms, so until 5400
                                    // ms), so it can still be playing when the next post fires.
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                // Android calls onAnimationEnd after onAnimationCancel as well. A
                                // cancelled entry therefore still posts the next slide through the
                                // end handler, so this method stays empty.
                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                // No-op listener for the exit animation. The slide sequence is
                                // driven only by the handler post in the entry's onAnimationEnd,
                                // never by the exit finishing.
                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                            playOn(frontImage);
                        break;

                    case "Fade":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);

                        // Fade waits 500 ms before starting. Its onAnimationEnd fires about
                        // slideDuration + 500 = 3500 ms after this call, later than the effects
                        // without a delay.
                        entryAnimation = YoYo.with(Techniques.FadeIn).pivot(Float.MAX_VALUE, Float.MAX_VALUE).duration((long) slideDuration).delay(500).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Same order as in Bounce: post first, so the removeCallbacks
                                // below cancel it on the last slide.
                                handler.postDelayed(playbackThread, delaySeconds * 1000);
                                if (frameIndex == imagePaths.length) {
                                    placeholderView.setVisibility(View.VISIBLE);
                                    SelectionState.selected = false;
                                    if (mediaPlayer != null) {
                                        mediaPlayer.pause();
                                    }
                                    handler.removeCallbacks(playbackThread);
                                    handler.removeCallbacks(effectPrepareThread);
                                    if (isSaved) {
                                        encodeSlideshowVideo();
                                    }
                                }
                                loadImage(backImage, imageFile.getAbsolutePath());
                                // Exit delay follows the same rule: delaySeconds*800 ms, 2400 ms
                                // when delaySeconds is 3.
                                exitAnimation = YoYo.with(Techniques.FadeOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }

                            class EmptyAnimatorListener implements Animator.AnimatorListener {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }
                        }).

                                playOn(frontImage);
                        break;
                    case "Zoom":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);

                        // Same step as Bounce, with ZoomIn entering and ZoomOutDown leaving.
                        entryAnimation = YoYo.with(Techniques.ZoomIn).duration((long) slideDuration).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        placeholderView.setVisibility(View.VISIBLE);
                                        SelectionState.selected = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.ZoomOutDown).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    case "Rotate":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);

                        // Same step as Bounce, with RotateInUpLeft entering and RotateOutDownRight
                        // leaving.
                        entryAnimation = YoYo.with(Techniques.RotateInUpLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        placeholderView.setVisibility(View.VISIBLE);
                                        SelectionState.selected = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RotateOutDownRight).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);

                        break;
                    case "Flip":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);

                        // Same step as Bounce, entering on the X axis with FlipInX and leaving on
                        // the Y axis with FlipOutY.
                        entryAnimation = YoYo.with(Techniques.FlipInX).pivot(Float.MAX_VALUE, Float.MAX_VALUE).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        placeholderView.setVisibility(View.VISIBLE);
                                        SelectionState.selected = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.FlipOutY).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                    case "Slide": {
                        // nextInt throws IllegalArgumentException when alternateTechniques is
                        // empty. That happens before frameIndex++, so the outer catch leaves the
                        // index unchanged and no next slide is posted. A fresh Random is made on
                        // each call; the choice is uniform over the array.
                        int techniqueIndex = new Random().nextInt(alternateTechniques.length);
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        // The entry comes from alternateTechniques; the exit is always
                        // SlideOutRight.
                        entryAnimation = YoYo.with(alternateTechniques[techniqueIndex]).duration((long) slideDuration).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.selected = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    // This case alone waits delaySeconds*900 ms before the exit:
                                    // 2700 ms when delaySeconds is 3. That is still earlier than
                                    // the next post at 3000 ms.
                                    exitAnimation = YoYo.with(Techniques.SlideOutRight).duration((long) slideDuration).delay(delaySeconds*900).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    }

                    case "Random": {
                        // nextInt throws IllegalArgumentException when entryTechniques is empty.
                        // Because frameIndex++ comes after it, the failure leaves the index
                        // unchanged and nothing is scheduled.
                        int techniqueIndex = new Random().nextInt(entryTechniques.length);
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        // The randomly picked entry waits 500 ms before starting, like Fade, so
                        // the next slide is posted about 3500 ms plus delaySeconds*1000 ms after
                        // this call.
                        entryAnimation = YoYo.with(entryTechniques[techniqueIndex]).duration((long) slideDuration).delay(500).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        placeholderView.setVisibility(View.VISIBLE);
                                        SelectionState.selected = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    }

                    case "Rolling":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        // No pivot call here and in the numbered cases below. YoYo then uses its
                        // default pivot, the same center marker the earlier cases pass explicitly.
                        entryAnimation = YoYo.with(Techniques.RollIn).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.selected = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    // Each numbered key only picks the entry technique. Everything else in these
                    // cases matches the other effects: advance, hide the placeholder, run the end
                    // handling in onAnimationEnd, then RollOut on the back view unless stated
                    // otherwise.
                    case "first":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        entryAnimation = YoYo.with(Techniques.Wave).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.selected = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    case "second":

                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);

                        // StandUp here, then the shared RollOut exit.
                        entryAnimation = YoYo.with(Techniques.StandUp).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        placeholderView.setVisibility(View.VISIBLE);
                                        SelectionState.selected = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);

                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    case "third":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        // Tada here, then the shared RollOut exit.
                        entryAnimation = YoYo.with(Techniques.Tada).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.selected = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                    case "fourth":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        // Wobble here, then the shared RollOut exit.
                        entryAnimation = YoYo.with(Techniques.Wobble).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.selected = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                    case "fifth":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        // Swing here, then the shared RollOut exit.
                        entryAnimation = YoYo.with(Techniques.Swing).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.selected = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                    case "sixth":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        // RubberBand here, then the shared RollOut exit.
                        entryAnimation = YoYo.with(Techniques.RubberBand).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.selected = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                    case "seventh":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        entryAnimation = YoYo.with(Techniques.Hinge).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.selected = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    // This case uses Hinge for both the entry on frontImage and
                                    // the exit on backImage.
                                    exitAnimation = YoYo.with(Techniques.Hinge).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                    // The key is spelled "eight"; callers must pass exactly that string.
                    case "eight":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        entryAnimation = YoYo.with(Techniques.DropOut).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.selected = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    case "ninth":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        // Flash here, then the shared RollOut exit.
                        entryAnimation = YoYo.with(Techniques.Flash).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.selected = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    case "tenth":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        entryAnimation = YoYo.with(Techniques.Landing).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Post before the end check, so the last slide's post is
                                    // cancelled below.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.selected = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    // Landing on entry is paired with TakingOff on exit, not the
                                    // RollOut most numbered cases use.
                                    exitAnimation = YoYo.with(Techniques.TakingOff).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                }
            }
        }catch(
                Exception e)

        {
            // These failures all arrive before frameIndex is advanced: an index past the end, an
            // empty technique pool, a null effect name, or a second start of effectPrepareThread.
            // The step is then dropped with nothing posted to the handler, so the show halts
            // silently apart from the stack trace.
            e.printStackTrace();
        }

    }

}
