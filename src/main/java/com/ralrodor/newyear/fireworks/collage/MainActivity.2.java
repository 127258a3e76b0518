package com.ralrodor.newyear.fireworks.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;
import com.ralrodor.newyear.fireworks.MediaSaver;
import com.ralrodor.newyear.fireworks.R;

import app.grid.fragments.CollageEditorFragment;

import filters.FilterAdapter;

import app.ui.OptionListAdapter;

/**
 * This one activity is the callback target for clicks, seek bars, animations, gestures, font,
 * color, background and filter picks, and collage slot events. Every handler has to work out which
 * source fired.
 */
public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Animation.AnimationListener,
        GestureDetector.OnGestureListener, OptionListAdapter.FontSelectListener, OptionListAdapter.ColorSelectListener,
        OptionListAdapter.BackgroundSelectListener, FilterAdapter.FilterListener, CollageEditorFragment.SlotListener {
    /**
     * Passed unchanged to MediaSaver.saveBitmap and starts at 0 until assigned.
     */
    private long elapsedTime;

    /**
     * Every layout group holds 18 entries, and the order is not numeric by name: double14 comes
     * before double13, triple4 before triple3, and five18 sits between five12 and five13. Code
     * that picks a layout by position gets this order, so reorder only with that in mind.
     */
    int[] firstGroupLayouts = new int[]{R.layout.first_fragment_layout, R.layout.second_fragment_layout,
            R.layout.third_fragment_layout,
            R.layout.fouth_fragment_layout, R.layout.fifth_fragment_layout, R.layout.sixth_fragment_layout,
            R.layout.seventh_fragment_layout, R.layout.eight_fragment_layout, R.layout.ninth_fragment_layout,
            R.layout.tenth_fragment_layout, R.layout.eleventh_fragment_layout,
            R.layout.twelveth_fragment_layout, R.layout.double14_fragment_layout,
            R.layout.double13_fragment_layout, R.layout.double15_fragment_layout, R.layout.double16_fragment_layout,
            R.layout.double17_fragment_layout, R.layout.double18_fragment_layout
    };
    int[] tripleGroupLayouts = new int[]{R.layout.triple1_fragment_layout, R.layout.triple2_fragment_layout,
            R.layout.triple4_fragment_layout, R.layout.triple3_fragment_layout,
            R.layout.triple5_fragment_layout, R.layout.triple6_fragment_layout, R.layout.triple7_fragment_layout,
            R.layout.triple8_fragment_layout, R.layout.triple9_fragment_layout,
            R.layout.triple10_fragment_layout,
            R.layout.triple11_fragment_layout, R.layout.triple12_fragment_layout, R.layout.triple13_fragment_layout, R.layout.triple14_fragment_layout,
            R.layout.triple15_fragment_layout, R.layout.triple16_fragment_layout, R.layout.triple17_fragment_layout, R.layout.triple18_fragment_layout};
    int[] fourGroupLayouts = new int[]{R.layout.four1_fragment_layout, R.layout.four2_fragment_layout,
            R.layout.four3_fragment_layout, R.layout.four4_fragment_layout, R.layout.four5_fragment_layout, R.layout.four6_fragament_layout, R.layout.four7_fragment_layout,
            R.layout.four8_fragment_layout, R.layout.four9_fragment_layout, R.layout.four10_fragment_layout, R.layout.four11_fragment_layout, R.layout.four12_fragment_layout, R.layout.four13_fragment_layout,
            R.layout.four14_fragment_layout, R.layout.four15_fragment_layout, R.layout.four16_fragment_layout, R.layout.four17_fragment_layout, R.layout.four18_fragment_layout
    };
    int[] fiveGroupLayouts = new int[]{R.layout.five1_fragment_layout, R.layout.five2_fragment_layout,
            R.layout.five3_fragment_layout, R.layout.five4_fragment_layout, R.layout.five5_fragment_layout,
            R.layout.five6_fragment_layout, R.layout.five7_fragment_layout, R.layout.five8_fragment_layout, R.layout.five9_fragment_layout, R.layout.five10_fragment_layout,
            R.layout.five11_fragment_layout, R.layout.five12_fragment_layout, R.layout.five18_fragment_layout, R.layout.five13_fragment_layout, R.layout.five14_fragment_layout,
            R.layout.five15_fragment_layout, R.layout.five16_fragment_layout, R.layout.five17_fragment_layout};
    int[] sixthGroupLayouts = new int[]{R.layout.sixth1_fragment_layout, R.layout.sixth2_fragment_layout,
            R.layout.sixth3_fragment_layout, R.layout.sixth4_fragment_layout, R.layout.sixth5_fragment_layout, R.layout.sixth6_fragment_layout, R.layout.sixth7_fragment_layout,
            R.layout.sixth8_fragment_layout, R.layout.sixth9_fragment_layout, R.layout.sixth10_fragment_layout, R.layout.sixth11_fragment_layout, R.layout.sixth12_fragment_layout, R.layout.sixth13_fragment_layout,
            R.layout.sixth14_fragment_layout, R.layout.sixth15_fragment_layout, R.layout.sixth16_fragment_layout, R.layout.sixth17_fragment_layout, R.layout.sixth18_fragment_layout
    };

    private int brushSize = 5;
    private int backgroundColor = Color.WHITE;
    /**
     * -1 means no filter has been chosen yet, because it can never be a valid list position.
     */
    private int lastFilter = -1;
    /*Fonts parameter*/

    private int defaultTextColor = Color.BLACK;
    /**
     * Holds 28 font files with mixed-case extensions and embedded spaces. A lookup by these names
     * must match them exactly, so keep the spelling, spaces and case as written.
     */
    private String[] fontFileNames = new String[]{"arial_font_dfalt.ttf", "times_font.ttf", "AlexBrush-Regular.ttf", "disco_type_2.ttf", "discol__type_3.ttf", "good_times_rg_4.ttf", "kenyan_coffee_bad_it_5.ttf",
            "kenyan_coffee_bad_6.ttf", "kenyan_coffee_rag_it_7.ttf", "kenyan_coffee_rag_8.ttf", "negative_space_9.ttf", "actionj.ttf",
            "barbatrick.ttf", "BRICK.TTF", "BroadcastTitling.ttf", "Casper.ttf", "chant.ttf", "CHLORINR.TTF", "ChopinScript.ttf", "DancingScript-Bold.otf",
            "earwig factory rg.ttf", "Eutemia.ttf", "glazkrak.ttf", "giant tigers.ttf", "HOMOARAK.TTF", "GreatVibes-Regular.ttf",
            "James Almacen.ttf",
            "LittleLordFontleroyNF.ttf"};
    /*Color constants*/
    private int[] colorResourceIds = new int[]{R.color.color1, R.color.color2, R.color.color3, R.color.color4,
            R.color.color5, R.color.color6, R.color.color7, R.color.color8, R.color.color9, R.color.color10,
            R.color.color11, R.color.color12, R.color.color13, R.color.color14, R.color.color15, R.color.color16,
            R.color.color17, R.color.color18, R.color.color19, R.color.color20, R.color.color21, R.color.color22,
            R.color.color23, R.color.color24, R.color.color25, R.color.color26, R.color.color27, R.color.color28,
            R.color.color29, R.color.color30, R.color.color31, R.color.color32, R.color.color33, R.color.color34,
            R.color.color35, R.color.color36, R.color.color37, R.color.color38, R.color.color39, R.color.color40,
            R.color.color41, R.color.color42, R.color.color43, R.color.color44, R.color.color45, R.color.color46,
            R.color.color47, R.color.color48, R.color.color49, R.color.color50, R.color.color51, R.color.color52,
            R.color.color53, R.color.color54, R.color.color55, R.color.color56, R.color.color57, R.color.color58,
            R.color.color59, R.color.color60, R.color.color61, R.color.color62, R.color.color63, R.color.color64,
            R.color.color65, R.color.color66, R.color.color67, R.color.color68, R.color.color69, R.color.color70,
            R.color.color71, R.color.color72, R.color.color73, R.color.color74, R.color.color75, R.color.color76,
            R.color.color77, R.color.color78, R.color.color79, R.color.color80, R.color.color81, R.color.color82,
            R.color.color83, R.color.color84, R.color.color85, R.color.color86, R.color.color87, R.color.color88,
            R.color.color89, R.color.color90, R.color.color91, R.color.color92, R.color.color93, R.color.color94,
            R.color.color95, R.color.color96, R.color.color97, R.color.color98, R.color.color99, R.color.color100,
            R.color.color101, R.color.color102, R.color.color103, R.color.color104, R.color.color105, R.color.color106,
            R.color.color107, R.color.color108, R.color.color109, R.color.color110, R.color.color111, R.color.color112,
            R.color.color113, R.color.color114, R.color.color115, R.color.color116, R.color.color117, R.color.color118,
            R.color.color119, R.color.color120, R.color.color121, R.color.color122, R.color.color123, R.color.color124,
            R.color.color125, R.color.color126, R.color.color127, R.color.color128, R.color.color129, R.color.color130,
            R.color.color131, R.color.color132, R.color.color133, R.color.color134, R.color.color135, R.color.color136,
            R.color.color137, R.color.color138, R.color.color139, R.color.color140
    };
    /**
     * This field is separate from defaultTextColor, and the two start with different values: white
     * here and black there.
     */
    private int textColor = Color.WHITE;
    /**
     * Shadow radius and the x and y offsets all start at 1.
     */
    private int shadowRadius = 1;
    private int shadowDx = 1;
    private int shadowDy = 1;
    /**
     * Index 0 is a drawable, not a color, so it cannot be resolved as a color like the rest.
     * meterial2 also comes before meterial1. There are 21 entries, boxed as Integer.
     */
    public Integer[] materialColorIds = {
            R.drawable.color, R.color.meterial0, R.color.meterial2, R.color.meterial1, R.color.meterial3, R.color.meterial4,
            R.color.meterial5, R.color.meterial6, R.color.meterial7, R.color.meterial8, R.color.meterial9, R.color.meterial10
            , R.color.meterial11, R.color.meterial12, R.color.meterial13, R.color.meterial14, R.color.meterial15, R.color.meterial16,
            R.color.meterial17, R.color.meterial18, R.color.meterial19};

    /**
     * Uses the application context rather than the activity, so the save is not tied to this
     * activity instance. The Uri comes straight from MediaSaver.saveBitmap.
     */
    private Uri saveBitmapToUri(Bitmap bitmap) {
        return MediaSaver.saveBitmap(getApplicationContext(), bitmap, elapsedTime);
    }
}
