/*
 * Stand-in for the Circle-Progress-View library's CircleProgressView (at.grabner.circleprogress),
 * which is not served to this build. It is a small View, usable from a layout XML with the
 * standard android: attributes only, that draws a ring, an arc for value / maxValue and its text
 * in the middle. It has no spinning mode, so the text is always shown; the "show text while
 * spinning" setting is kept for when it would matter.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircleProgressView extends View {

    private static final float RIM_WIDTH_DP = 4f;
    private static final float BAR_WIDTH_DP = 6f;
    private static final float TEXT_SIZE_SP = 20f;
    /** Share of the inner diameter the text may take when its size is automatic. */
    private static final float AUTO_TEXT_SHARE = 0.5f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private final float fixedTextSize;

    private float value = 0f;
    private float maxValue = 100f;
    private String text;
    private boolean autoTextSize = true;
    private boolean showTextWhileSpinning = true;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        fixedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());

        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(RIM_WIDTH_DP * density);
        rimPaint.setColor(Color.argb(0x40, 0x00, 0x00, 0x00));

        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(BAR_WIDTH_DP * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.rgb(0x53, 0x98, 0xFF));

        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(fixedTextSize);
    }

    public void setShowTextWhileSpinning(boolean showTextWhileSpinning) {
        this.showTextWhileSpinning = showTextWhileSpinning;
        invalidate();
    }

    /** When false, the text keeps its fixed size instead of being fitted into the circle. */
    public void setAutoTextSize(boolean autoTextSize) {
        this.autoTextSize = autoTextSize;
        invalidate();
    }

    /** Text drawn in the middle; null shows the value as a whole number. */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /** The value is kept within 0..maxValue. */
    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(maxValue, value));
        invalidate();
    }

    /** A value above the new maximum is lowered to it. */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue) {
            value = maxValue;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(rimPaint.getStrokeWidth(), barPaint.getStrokeWidth());
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(contentWidth, contentHeight) - stroke;
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft() + (contentWidth - diameter) / 2f;
        float top = getPaddingTop() + (contentHeight - diameter) / 2f;
        circleBounds.set(left, top, left + diameter, top + diameter);

        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        if (maxValue > 0 && value > 0) {
            canvas.drawArc(circleBounds, -90, 360f * value / maxValue, false, barPaint);
        }

        String shown = text != null ? text : String.valueOf(Math.round(value));
        if (autoTextSize) {
            // Fits the text into a square taking part of the inner diameter.
            textPaint.setTextSize(fixedTextSize);
            float textWidth = textPaint.measureText(shown);
            float room = (diameter - 2 * stroke) * AUTO_TEXT_SHARE;
            float size = room;
            if (textWidth > 0) {
                size = Math.min(size, fixedTextSize * room / textWidth);
            }
            textPaint.setTextSize(Math.max(1f, size));
        } else {
            textPaint.setTextSize(fixedTextSize);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = circleBounds.centerY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(shown, circleBounds.centerX(), baseline, textPaint);
    }
}
