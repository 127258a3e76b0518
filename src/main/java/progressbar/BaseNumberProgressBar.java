package progressbar;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.ralrodor.newyear.fireworks.R;

/**
 * A determinate ProgressBar (max 100) that subclasses draw themselves, with the progress shown
 * as a number. It holds the shared paint, colours and stroke widths.
 */
public class BaseNumberProgressBar extends ProgressBar {
    protected Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int backgroundColor = 0xFFD3D6DA;
    protected int backgroundStrokeWidth = dpToPx(2);
    protected int progressColor;
    protected int progressStrokeWidth = dpToPx(4);
    protected int textColor;

    public BaseNumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressColor = ContextCompat.getColor(context, R.color.theme_color);
        textColor = progressColor;
        progressPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    protected int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
