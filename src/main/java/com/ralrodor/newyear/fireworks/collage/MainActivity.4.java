package com.ralrodor.newyear.fireworks.collage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.DiscreteSeekBar;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;

import app.grid.fragments.CollageEditorFragment;

import app.ui.OptionListAdapter;

import stickers.TextStickerBuilder;

import filters.FilterAdapter;
import filters.FilterItem;

public class MainActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, Animation.AnimationListener, GestureDetector.OnGestureListener,
        OptionListAdapter.FontSelectListener, OptionListAdapter.ColorSelectListener,
        OptionListAdapter.BackgroundSelectListener, FilterAdapter.FilterListener,
        CollageEditorFragment.SlotListener
{

    /**
     * Static, so it is shared by all instances and outlives this activity.
     */
    public static int filterIndex;
    ImageButton backgroundButton;
    TextView bgLabel;
    TextView collageText, framesLabel;
    ImageButton sizeButton, framesButton;
    ImageButton bgColorButton;
    LinearLayout sizePanel;
    TextView sizeLabel;
    TextView adjustLabel;
    TextView bgColorText;
    public ImageButton backButton;
    TextView labelEffect;
    ImageButton overlayButton;
    ImageButton adjustButton;
    enum PageType
    {
        homePage, sizePage, overlayPage, framesPage, stickersPage, colorPage, textPage, colorEffectsPage, bgPage
    }

    private ConstraintLayout adjustPanel;
    private RecyclerView frameList;

    private Dialog loadingDialog;
    private Animation fadeOutAnim;
    private long elapsedTime;
    ImageView previewImage;
    private InputMethodManager inputMethodManager;

    private int defaultTextColor = Color.BLACK;
    private int textColor = Color.WHITE;
    private int shadowRadius = 1;
    private int shadowDx = 1;
    private int shadowDy = 1;
    private EditText textInput;
    private RecyclerView colorEffectsPanel, backgroundList;
    RecyclerView colorList;
    int pendingCount = 0;
    private Uri imageUri;
    private com.ralrodor.newyear.fireworks.colorpicker.ColorPicker colorPicker;
    private TextView contrastText, statusText;
    private CollageEditorFragment collageEditor;
    private CollageEditorFragment colorPreviewBinding;
    public PageType currentPage = PageType.homePage;
    LinearLayout.LayoutParams itemLayoutParams;
    private int backgroundColor = Color.WHITE;
    private int lastFilter = -1;
    private int optionIndex;
    private StickerView stickerView;

    AdView adView;
    /**
     * Closes the open tool panel: clears its button tint, greys its label, fades the panel out and
     * returns to homePage. On homePage, and on pages with no case here, it calls finishEditing
     * instead.
     */
    private void resetPage()
    {
        switch (currentPage)
        {
            case homePage:
                finishEditing();
                break;
            case sizePage:
                sizeButton.getDrawable().clearColorFilter();
                sizeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                sizePanel.startAnimation(fadeOutAnim);
                sizePanel.setVisibility(View.INVISIBLE);
                currentPage = PageType.homePage;
                break;
            case bgPage:
                backgroundButton.getDrawable().clearColorFilter();
                framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                backgroundList.startAnimation(fadeOutAnim);
                backgroundList.setVisibility(View.INVISIBLE);
                currentPage = PageType.homePage;
                break;
            case colorPage:
                bgColorButton.getDrawable().clearColorFilter();
                bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                colorList.startAnimation(fadeOutAnim);
                colorList.setVisibility(View.INVISIBLE);
                currentPage = PageType.homePage;
                break;
            case framesPage:
                framesButton.getDrawable().clearColorFilter();
                collageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                frameList.startAnimation(fadeOutAnim);
                frameList.setVisibility(View.INVISIBLE);
                currentPage = PageType.homePage;
                break;
            case overlayPage:
                overlayButton.getDrawable().clearColorFilter();
                bgLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                colorEffectsPanel.startAnimation(fadeOutAnim);
                colorEffectsPanel.setVisibility(View.INVISIBLE);
                currentPage = PageType.homePage;
                break;
            case colorEffectsPage:
                adjustButton.getDrawable().clearColorFilter();
                adjustLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                adjustPanel.startAnimation(fadeOutAnim);
                adjustPanel.setVisibility(View.INVISIBLE);
                currentPage = PageType.homePage;
                break;
            default:
                finishEditing();
                break;
        }

    }

    @Override
    public void onFontSelected(int pos)
    {
        // pos indexes fontFileNames; the file is loaded from the fonts/ asset folder.
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[pos]));

    }

    /**
     * Stores the choice both per activity and in the static filterIndex, so every instance sees
     * the last selection, then starts the loading task.
     */
    public void selectItem(int ix, ImageView view)
    {
        // set filter
        optionIndex = ix;
        filterIndex = ix;
        runLoadingTask();
    }

    public void showPreview(int previewIx, ImageView view)
    {
        if (previewIx == 0)
            previewImage.setImageResource(pendingCount);
        else
        {
            try
            {
                // Index 0 is handled above, so preview indices are shifted by one. For example,
                // previewIx 3 shows imageIds[2].
                previewImage.setImageResource(imageIds[previewIx - 1]);
            } catch (OutOfMemoryError e)
            {
                previewImage.setImageBitmap(decodeSampledBitmapRetry(2, imageIds[previewIx - 1]));
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void applyBackgroundColor(int pos)
    {
        // Picking a plain colour sets lastFilter back to -1.
        lastFilter = -1;
        // pos indexes materialColorIds, a colour resource that is resolved here to an ARGB value.
        backgroundColor = ContextCompat.getColor(getApplicationContext(), materialColorIds[pos]);
        colorPreviewBinding.bottomBar.setBackgroundColor(backgroundColor);
        colorPreviewBinding.bottomBar.invalidate();
    }

    @Override
    public void onColorSelected(FilterItem item)
    {
        // Only the item's mode is used.
        applyFilterByMode(item.getMode());
    }


    private int screenHeight;

    void showTextDialog()
    {

        // A new dialog and new views are built on each call. textInput is replaced, so earlier
        // text and shadow settings are not carried over.
        loadingDialog = null;
        {
            loadingDialog = new Dialog(this);

            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater layoutInflater =
                    (LayoutInflater) getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.text, null);
            loadingDialog.setContentView(v);
            // Width and height are written into the window attributes before show() so they take
            // effect when the window is added.
            loadingDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;

            loadingDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            loadingDialog.getWindow().setGravity(Gravity.BOTTOM);
            // The keyboard opens with the dialog, and the window pans instead of resizing.
            loadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // for transparent dialog
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
        final RelativeLayout bottomLayout = (RelativeLayout)
                loadingDialog.findViewById(R.id.bottom_relative);
        final RelativeLayout whiteLayout = (RelativeLayout)
                loadingDialog.findViewById(R.id.keyboard_layout);
        final RelativeLayout fontLayout = (RelativeLayout)
                loadingDialog.findViewById(R.id.font_layout);
        final RelativeLayout colorLayout = (RelativeLayout)
                loadingDialog.findViewById(R.id.color_layout);
        final RelativeLayout bgColorLayout = (RelativeLayout)
                loadingDialog.findViewById(R.id.bg_color_layout);

        final RelativeLayout fontCardView = (RelativeLayout) loadingDialog.findViewById(R.id.font_card_view);
        final RelativeLayout colorCardView = loadingDialog.findViewById(R.id.color_card_view);
        final LinearLayout shadowColorCardView = loadingDialog.findViewById(R.id.shadow_color_view);
        final RelativeLayout textLayout = (RelativeLayout)
                loadingDialog.findViewById(R.id.activity_my_tri_core_text);
        final RelativeLayout done = (RelativeLayout)
                loadingDialog.findViewById(R.id.done);

        final RecyclerView fontRecycleView = loadingDialog.findViewById(R.id.font_recycler_view);
        final RecyclerView colorsRecycleView = loadingDialog.findViewById(R.id.colors_recycle_view);
        final RecyclerView shadowColorRecycleView = loadingDialog.findViewById(R.id.shadow_color_recycle_view);
        final DiscreteSeekBar seekBarIntencity = loadingDialog.findViewById(R.id.seek_bar_intencity);
        final DiscreteSeekBar seekBarXShadow = loadingDialog.findViewById(R.id.seek_bar_x_shadow);
        final DiscreteSeekBar seekBarYShadow = loadingDialog.findViewById(R.id.seek_bar_y_shadow);

        textInput = (EditText) loadingDialog.findViewById(R.id.et_text);
        textInput.requestFocus();


        seekBarIntencity.setMax(25);
        seekBarIntencity.setProgress(0);
        seekBarIntencity.setOnProgressChangeListener(new DiscreteSeekBar.f_2() {
            @Override
            public void c(
                    DiscreteSeekBar seekBar, int value, boolean fromUser)
            {
                // A radius of 0 makes setShadowLayer drop the shadow, so 0 is raised to 1 to keep
                // a minimal shadow. The bar's range is 0..25. Every listener re-applies all three
                // current values, so moving one bar keeps the others. The shadow colour is always
                // defaultTextColor.
                if (value == 0)
                {
                    shadowRadius = 1;
                } else
                {
                    shadowRadius = value;
                }
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, defaultTextColor);
            }

            @Override
            public void a(DiscreteSeekBar seekBar)
            {

            }

            @Override
            public void b(DiscreteSeekBar seekBar)
            {

            }
        });
        seekBarXShadow.setMax(20);
        seekBarXShadow.setProgress(10);
        seekBarXShadow.setOnProgressChangeListener(new DiscreteSeekBar.f_2() {
            @Override
            public void c(
                    DiscreteSeekBar seekBar, int value, boolean fromUser)
            {
                // The bar runs 0..20 with 10 as the centre, so the offset is value - 10, in
                // -10..+10. For example, 13 gives 3 and 4 gives -6. All three branches give the
                // same result.
                if (value == 10)
                {
                    shadowDx = 0;
                } else if (value > 10)
                {
                    shadowDx = value - 10;
                } else
                {
                    shadowDx = value - 10;
                }
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, defaultTextColor);
            }

            @Override
            public void a(DiscreteSeekBar seekBar)
            {

            }

            @Override
            public void b(DiscreteSeekBar seekBar)
            {

            }
        });
        seekBarYShadow.setMax(20);
        seekBarYShadow.setProgress(10);
        seekBarYShadow.setOnProgressChangeListener(new DiscreteSeekBar.f_2() {
            @Override
            public void c(
                    DiscreteSeekBar seekBar, int value, boolean fromUser)
            {
                if (value == 10)
                {
                    shadowDy = 0;
                } else if (value > 10)
                {
                    shadowDy = value - 10;
                } else
                {
                    shadowDy = value - 10;
                }
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, defaultTextColor);
            }

            @Override
            public void a(DiscreteSeekBar seekBar)
            {

            }

            @Override
            public void b(DiscreteSeekBar seekBar)
            {

            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Empty text shows a toast and leaves the dialog open. Whitespace-only text passes
                // this check.
                if (textInput.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                } else
                {
                    textInput.setCursorVisible(false);

                    TextStickerBuilder textSticker = new TextStickerBuilder(getApplicationContext());
                    textSticker.setText(textInput.getText());
                    // The shadow is copied from what the seek bars last applied to textInput, not
                    // from the fields, so the sticker matches the preview exactly.
                    int shadowColor = textInput.getShadowColor();
                    float dx = textInput.getShadowDx();
                    float dy = textInput.getShadowDy();
                    textSticker.setShadowLayer(textInput.getShadowRadius(), dx, dy, shadowColor);
                    textSticker.setTypeface(textInput.getTypeface());
                    textSticker.setTextColor(textColor);

                    stickerView.z(true);
                    stickerView.setAlpha(textInput.getAlpha());
                    // resizeText runs after text, shadow and typeface are set, before the sticker
                    // is added.
                    textSticker.resizeText();
                    stickerView.a(textSticker);
                    stickerView.A(false);

                    loadingDialog.dismiss();
                }
            }
        });
        // Fonts are shown 4 per row, colours 10 per row.
        fontRecycleView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        OptionListAdapter f = new OptionListAdapter(this, fontFileNames, "FONTS");
        fontRecycleView.setAdapter(f);

        //colors list
        colorsRecycleView.setLayoutManager(new GridLayoutManager(this, 10, GridLayoutManager.VERTICAL, false));
        // The text-colour and shadow-colour grids share one array; only the list tag differs, and
        // that tag decides which callback a pick goes to.
        OptionListAdapter c = new OptionListAdapter(this, colorResourceIds, "COLOR LIST");
        colorsRecycleView.setAdapter(c);

        //shadow color list
        shadowColorRecycleView.setLayoutManager(new GridLayoutManager(this, 10, GridLayoutManager.VERTICAL, false));
        OptionListAdapter s = new OptionListAdapter(this, colorResourceIds, "BG LIST");
        shadowColorRecycleView.setAdapter(s);

        whiteLayout.setBackgroundColor(Color.BLACK);
        whiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Only one card is expected open at a time, so at most one is closed here. The
                // keyboard tab is then highlighted again and the keyboard re-shown.
                if (fontCardView.getVisibility() == View.VISIBLE)
                {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                } else if (colorCardView.getVisibility() == View.VISIBLE)
                {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                } else if (shadowColorCardView.getVisibility() == View.VISIBLE)
                {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorCardView.setVisibility(View.GONE);
                }
                whiteLayout.setBackgroundColor(Color.BLACK);
                textInput.requestFocus();
                inputMethodManager.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        // Opening a card hides the keyboard and closes whichever other card is open, so the
        // keyboard and the cards never share the bottom area. The colour and shadow-colour tabs
        // below follow the same rule.
        fontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(textLayout.getWindowToken(), 0);
                whiteLayout.setBackgroundColor(Color.TRANSPARENT);
                if (colorCardView.getVisibility() == View.VISIBLE)
                {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                } else if (shadowColorCardView.getVisibility() == View.VISIBLE)
                {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorCardView.setVisibility(View.GONE);
                }
                fontLayout.setBackgroundColor(Color.BLACK);
                fontCardView.setVisibility(View.VISIBLE);
            }
        });
        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(textLayout.getWindowToken(), 0);
                whiteLayout.setBackgroundColor(Color.TRANSPARENT);
                if (fontCardView.getVisibility() == View.VISIBLE)
                {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                } else if (shadowColorCardView.getVisibility() == View.VISIBLE)
                {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorCardView.setVisibility(View.GONE);
                }
                colorLayout.setBackgroundColor(Color.BLACK);
                colorCardView.setVisibility(View.VISIBLE);
            }
        });
        bgColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(textLayout.getWindowToken(), 0);
                whiteLayout.setBackgroundColor(Color.TRANSPARENT);
                if (fontCardView.getVisibility() == View.VISIBLE)
                {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                } else if (colorCardView.getVisibility() == View.VISIBLE)
                {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                }
                bgColorLayout.setBackgroundColor(Color.BLACK);
                shadowColorCardView.setVisibility(View.VISIBLE);
            }
        });
        textLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout()
                    {

                        Rect r = new Rect();
                        textLayout.getWindowVisibleDisplayFrame(r);
                        textLayout.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.bottom;


                        // Runs on every layout pass but acts only once per dialog: after
                        // bottomLayout becomes VISIBLE it is never resized again. The 100 px
                        // threshold separates a shown keyboard from small insets such as a
                        // navigation bar. For example, screenHeight 1920 and r.bottom 1100 give
                        // 820, so the panel under the tabs is sized 820 px to match the keyboard.
                        // If screenHeight is still 0, the result is negative and the panel never
                        // appears.
                        if (keypadHeight > 100 && bottomLayout.getVisibility() == View.INVISIBLE)
                        {
                            itemLayoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    keypadHeight);
                            bottomLayout.setLayoutParams(itemLayoutParams);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // Every new dialog starts with the first font, so fontFileNames must not be empty.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[0]);
        textInput.setTypeface(type);
        textInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if (fontCardView.getVisibility() == View.VISIBLE)
                {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                    whiteLayout.setBackgroundColor(Color.BLACK);
                } else if (colorCardView.getVisibility() == View.VISIBLE)
                {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                    whiteLayout.setBackgroundColor(Color.BLACK);
                } else if (shadowColorCardView.getVisibility() == View.VISIBLE)
                {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorCardView.setVisibility(View.GONE);
                    whiteLayout.setBackgroundColor(Color.BLACK);
                }
                // Returns false so the EditText still handles the touch itself (cursor placement,
                // keyboard).
                return false;
            }
        });
        // The dialog is cancelable, so this runs after done, back press or an outside tap alike.
        // Each path returns to homePage and clears the back button's highlight.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                currentPage = PageType.homePage;
                backButton.getDrawable().clearColorFilter();
                labelEffect.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
            }
        });


    }


    /**
     * stickerView may still be null if this runs before it is assigned.
     */
    public void deselectSticker()
    {
        if (stickerView != null)
        {
            stickerView.A(false);
            stickerView.m();
        }
    }

}
