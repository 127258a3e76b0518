package com.ralrodor.newyear.fireworks.videomaker;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.daimajia.androidanimations.library.YoYo;
import com.ralrodor.newyear.fireworks.DiscreteSeekBar;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;

import sticker.TextStickerBuilder;
import adapter.ItemAdapter;

import app.ui.OptionListAdapter;

public class VideoMakerPreviewActivity extends AppCompatActivity implements
        View.OnClickListener,
        ItemAdapter.OnItemClickListener,
        ItemAdapter.OnItemSelectListener,
        OptionListAdapter.FontSelectListener,
        OptionListAdapter.ColorSelectListener,
        OptionListAdapter.BackgroundSelectListener {
    ImageView placeholderView;
    private Handler handler;
    private ImageView effectImage;
    RelativeLayout loadingLayout;
    ImageView backImage;
    ImageView frontImage;
    private YoYo.YoYoString entryAnimation;
    private YoYo.YoYoString exitAnimation;
    private Thread effectPrepareThread;
    TextView progressLabel;
    private Thread playbackThread;
    private InputMethodManager imm;
    private EditText textInput;
    private Dialog progressDialog;
    LinearLayout.LayoutParams layoutParams;
    private StickerView stickerView;
    private CircleProgressBarWithNumber progressBar;
    private TextView audioText;
    private RelativeLayout overlayLayout;
    private Dialog progressDialog2;
    private int currentIndex = 0;
    private String defaultTransition = "Fade";
    private String currentTransition = "Fade";
    private boolean isMuted = false;
    private int frameIndex = 0;
    private Boolean isSaved = false;
    private int shadowColor;
    private String[] fontFileNames;
    private int[] colorList;
    private int textColor;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;

    /**
     * Builds and shows the bottom text-entry dialog and wires its tabs, seek bars and palettes. It
     * expects imm, stickerView, fontFileNames, colorList, effectImage and progressLabel to be set
     * already, since none of them is assigned here.
     */
    void showTextDialog() {

        progressDialog = null;
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(1);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.text, null);
        progressDialog.setContentView(customView);

        progressDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        progressDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        progressDialog.getWindow().setGravity(80);
        progressDialog.getWindow().setSoftInputMode(37);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(true);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        final RelativeLayout bottomLayout = (RelativeLayout) progressDialog.findViewById(R.id.bottom_relative);
        final RelativeLayout keyboardLayout = (RelativeLayout) progressDialog.findViewById(R.id.keyboard_layout);
        final RelativeLayout fontLayout = (RelativeLayout) progressDialog.findViewById(R.id.font_layout);
        final RelativeLayout colorLayout = (RelativeLayout) progressDialog.findViewById(R.id.color_layout);
        final RelativeLayout bgColorLayout = (RelativeLayout) progressDialog.findViewById(R.id.bg_color_layout);
        final RelativeLayout fontCardView = (RelativeLayout) progressDialog.findViewById(R.id.font_card_view);
        final RelativeLayout colorCardView = (RelativeLayout) progressDialog.findViewById(R.id.color_card_view);
        final LinearLayout shadowColorView = (LinearLayout) progressDialog.findViewById(R.id.shadow_color_view);
        final RelativeLayout textLayout = (RelativeLayout) progressDialog.findViewById(R.id.activity_my_tri_core_text);
        final RelativeLayout doneButton = (RelativeLayout) progressDialog.findViewById(R.id.done);
        RecyclerView fontRecyclerView = (RecyclerView) progressDialog.findViewById(R.id.font_recycler_view);
        RecyclerView colorsRecyclerView = (RecyclerView) progressDialog.findViewById(R.id.colors_recycle_view);
        RecyclerView shadowColorRecyclerView = (RecyclerView) progressDialog.findViewById(R.id.shadow_color_recycle_view);
        final DiscreteSeekBar seekBarIntensity = (DiscreteSeekBar) progressDialog.findViewById(R.id.seek_bar_intencity);
        DiscreteSeekBar seekBarXShadow = (DiscreteSeekBar) progressDialog.findViewById(R.id.seek_bar_x_shadow);
        DiscreteSeekBar seekBarYShadow = (DiscreteSeekBar) progressDialog.findViewById(R.id.seek_bar_y_shadow);
        textInput = (EditText) progressDialog.findViewById(R.id.et_text);
        textInput.requestFocus();
        // Radius progress runs 0..25 and starts at 0, but the listener below never applies a
        // radius below 1.
        seekBarIntensity.setMax(25);
        seekBarIntensity.setProgress(0);
        seekBarIntensity.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // A shadow radius of 0 removes the shadow layer on Android, so 0 is raised to 1 to
                // keep the X/Y offset changes visible.
                if (value == 0) {
                    shadowRadius = 1;
                } else {
                    shadowRadius = value;
                }

                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        // progress 0..20 maps to a shadow offset of -10..10
        seekBarXShadow.setMax(20);
        seekBarXShadow.setProgress(10);
        seekBarXShadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // All three branches come to shadowDx = value - 10. For example, progress 3 gives
                // -7, 10 gives 0 and 20 gives +10.
                if(value==10){
                    shadowDx = 0;
                }else if(value > 10){
                    shadowDx = value-10;
                }else if(value < 10){
                    shadowDx = value-10;
                }

                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        // Same 0..20 to -10..10 mapping as the X offset. It starts at 10, which means no vertical
        // offset.
        seekBarYShadow.setMax(20);
        seekBarYShadow.setProgress(10);
        seekBarYShadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // As with X, shadowDy = value - 10. For example, progress 15 gives +5.
                if(value==10){
                    shadowDy = 0;
                }else if(value > 10){
                    shadowDy = value-10;
                }else if(value < 10){
                    shadowDy = value-10;
                }

                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty string is rejected. Whitespace-only text still becomes a
                // sticker.
                if (textInput.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();

                } else {
                    textInput.setCursorVisible(false);
                    TextStickerBuilder builder = new TextStickerBuilder(getApplicationContext());
                    builder.setText(textInput.getText());
                    // The shadow is read back from the EditText, so the sticker matches the
                    // preview the seek bars last applied.
                    int shadowColor = textInput.getShadowColor();
                    float dx = textInput.getShadowDx();
                    float dy = textInput.getShadowDy();
                    float radius = textInput.getShadowRadius();
                    builder.setShadowLayer(radius, dx, dy, shadowColor);
                    builder.setTypeface(textInput.getTypeface());
                    // Text colour comes from the textColor field, not from the EditText.
                    builder.setTextColor(textColor);
                    stickerView.setShowBorder(true);
                    stickerView.setAlpha(textInput.getAlpha());
                    builder.prepare();
                    stickerView.addSticker(builder);
                    stickerView.setLocked(false);
                    // Dismissing here also runs the OnDismissListener set at the end of this
                    // method.
                    progressDialog.dismiss();
                }

            }
        });
        // Fonts use a 4-column grid. Text colour and shadow colour both use the same colorList in
        // 10 columns, and only the label string differs.
        fontRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        fontRecyclerView.setAdapter(new OptionListAdapter(this, fontFileNames, "FONTS"));
        colorsRecyclerView.setLayoutManager(new GridLayoutManager(this, 10, RecyclerView.VERTICAL, false));
        colorsRecyclerView.setAdapter(new OptionListAdapter(this, colorList, "COLOR LIST"));
        shadowColorRecyclerView.setLayoutManager(new GridLayoutManager(this, 10, RecyclerView.VERTICAL, false));
        shadowColorRecyclerView.setAdapter(new OptionListAdapter(this, colorList, "BG LIST"));

        // The keyboard tab starts highlighted because the EditText takes focus and the keyboard is
        // the first panel shown.
        keyboardLayout.setBackgroundColor(Color.BLACK);
        // At most one of the font, colour and shadow panels is visible at a time. Each else-if
        // chain hides only the first visible one and relies on that rule.
        keyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fontCardView.getVisibility() == View.VISIBLE) {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                } else if (colorCardView.getVisibility() == View.VISIBLE) {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                }else if (shadowColorView.getVisibility() == View.VISIBLE) {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorView.setVisibility(View.GONE);
                }
                keyboardLayout.setBackgroundColor(Color.BLACK);
                textInput.requestFocus();
                // Reopening the keyboard after hiding any open panel keeps the tab highlight and
                // the visible panel in step.
                imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Hides the keyboard first, so the font panel can take its place in the bottom area.
        fontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textInput.clearFocus();
                imm.hideSoftInputFromWindow(textLayout.getWindowToken(), 0);
                keyboardLayout.setBackgroundColor(Color.TRANSPARENT);
                if (colorCardView.getVisibility() == View.VISIBLE) {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                }
                else if (shadowColorView.getVisibility() == View.VISIBLE) {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorView.setVisibility(View.GONE);
                }
                fontLayout.setBackgroundColor(Color.BLACK);
                fontCardView.setVisibility(View.VISIBLE);
            }
        });

        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textInput.clearFocus();
                imm.hideSoftInputFromWindow(textLayout.getWindowToken(), 0);
                keyboardLayout.setBackgroundColor(Color.TRANSPARENT);
                if (fontCardView.getVisibility() == View.VISIBLE) {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                }
                else if (shadowColorView.getVisibility() == View.VISIBLE) {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorView.setVisibility(View.GONE);
                }
                colorLayout.setBackgroundColor(Color.BLACK);
                colorCardView.setVisibility(View.VISIBLE);
            }
        });




        // Shows the shadow-colour panel. bgColorLayout is the tab for the shadow palette.
        bgColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textInput.clearFocus();
                imm.hideSoftInputFromWindow(textLayout.getWindowToken(), 0);
                keyboardLayout.setBackgroundColor(Color.TRANSPARENT);
                if (fontCardView.getVisibility() == View.VISIBLE) {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                }
                else if (colorCardView.getVisibility() == View.VISIBLE) {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                }
                bgColorLayout.setBackgroundColor(Color.BLACK);
                shadowColorView.setVisibility(View.VISIBLE);
            }
        });
        // This listener is never removed, so it runs on every layout pass of the dialog.
        textLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                textLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                // Keyboard height is the screen height minus the bottom of the visible frame. For
                // example, 1920 - 1100 = 820 px.
                int keypadHeight = screenHeight - r.bottom;

                // size the bottom panel to the soft keyboard's height once it shows
                if (keypadHeight > 100) {
                    // The panel is sized only while it is still INVISIBLE, so it keeps the first
                    // keyboard height seen and later keyboard size changes do not resize it.
                    if (bottomLayout.getVisibility() == View.INVISIBLE) {
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keypadHeight);
                        bottomLayout.setLayoutParams(layoutParams);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The first font is the default typeface, so fontFileNames must not be empty or this
        // throws.
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[0]));
        // Touching the text closes whichever panel is open and moves the highlight back to the
        // keyboard tab.
        textInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( fontCardView.getVisibility() == View.VISIBLE) {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                    keyboardLayout.setBackgroundColor(Color.BLACK);
                }
                else if( colorCardView.getVisibility() == View.VISIBLE) {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                    keyboardLayout.setBackgroundColor(Color.BLACK);
                }
                else if (shadowColorView.getVisibility() == View.VISIBLE) {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorView.setVisibility(View.GONE);
                    keyboardLayout.setBackgroundColor(Color.BLACK);
                }
                // Returning false lets the EditText still handle the touch for cursor placement
                // and keyboard display.
                return false;
            }
        });
        // Runs on both Done and cancel (the dialog is cancelable), restoring the effect image's
        // colour filter and the progress label colour.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                effectImage.getDrawable().clearColorFilter();
                progressLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
            }
        });
    }


    /**
     * Resets playback to the start and shows a modal progress dialog over it. Ends with isMuted
     * and isSaved both set to true.
     */
    void showProgressDialog() {
        loadingLayout.setVisibility(View.VISIBLE);
        progressDialog2 = new Dialog(this);
        // A window feature must be requested before setContentView, so this order has to stay.
        progressDialog2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog2.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        progressDialog2.setContentView(R.layout.progress_layout);
        // Not cancelable, so back press cannot close the progress dialog.
        progressDialog2.setCancelable(false);
        progressDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // copyFrom keeps the window's existing attributes and overrides only the size and gravity.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(progressDialog2.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        progressDialog2.getWindow().setAttributes(layoutParams);
        progressBar = (CircleProgressBarWithNumber) progressDialog2.findViewById(R.id.progress_id);
        overlayLayout = (RelativeLayout) progressDialog2.findViewById(R.id.round_progress);
        audioText = (TextView) progressDialog2.findViewById(R.id.audio_textview);
        if (progressDialog2 != null) {
            progressDialog2.show();
        }
        // Both YoYo animations are stopped before the frames are cleared, so none keeps animating
        // the images being reset.
        if (entryAnimation != null) {
            entryAnimation.stop(true);
        }
        if (exitAnimation != null) {
            exitAnimation.stop(true);
        }
        // Pending runs are removed first, so only the single run posted below is queued.
        handler.removeCallbacks(playbackThread);
        handler.removeCallbacks(effectPrepareThread);
        placeholderView.setVisibility(View.INVISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                backImage.setImageBitmap(null);
                frontImage.setImageBitmap(null);
            }
        });
        // Both indexes go back to 0, so the run posted below starts from the first frame.
        frameIndex = 0;
        currentIndex = 0;
        // A delay of 0 still queues the run, so it starts after this method returns and the dialog
        // is shown.
        handler.postDelayed(playbackThread, 0L);
        isMuted = true;
        isSaved = true;

    }
}
