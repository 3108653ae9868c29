// Stand-in for MPAndroidChart's PieChart: only the members this app calls. A View usable from XML
// that keeps the PieData it is given and draws one plain slice per entry, sized by its value, in
// the data set's colours, starting at the rotation angle and going clockwise; with the hole
// enabled it draws the hole and the centre text in it. A tap on a slice reports that entry to the
// OnChartValueSelectedListener (see ChartView). Legend, description, labels, offsets, rotation by
// touch and animation are not drawn or done: the setters for them are ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends ChartView {

    private PieData data;
    private float rotationAngle = 0f;
    private boolean drawHole = false;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private CharSequence centerText;
    private boolean drawCenterText = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** No highlight is drawn, so there is none to set or undo. */
    public void highlightValues(Highlight[] highs) {
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawSliceText(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
    }

    public void setEntryLabelTextSize(float size) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = total();
        if (total > 0f && getWidth() > 0 && getHeight() > 0) {
            PieDataSet set = data.getDataSet();
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = radius();
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            float angle = rotationAngle;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = set.getEntryForIndex(i).getY() / total * 360f;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, paint);
                angle += sweep;
            }
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius() * holeRadiusPercent / 100f, paint);
            if (drawCenterText && centerText != null && centerText.length() > 0) {
                String[] lines = centerText.toString().split("\n");
                float lineHeight = textPaint.getTextSize() * 1.2f;
                float y = getHeight() / 2f - (lines.length - 1) * lineHeight / 2f + textPaint.getTextSize() / 3f;
                for (String line : lines) {
                    canvas.drawText(line, getWidth() / 2f, y, textPaint);
                    y += lineHeight;
                }
            }
        }
    }

    @Override
    Entry entryAt(int dataSetIndex, int entryIndex) {
        return data.getDataSet().getEntryForIndex(entryIndex);
    }

    /** A slice has no x of its own: the highlight carries the slice's index. */
    @Override
    Highlight highlightFor(int dataSetIndex, int entryIndex) {
        return new Highlight(entryIndex, dataSetIndex);
    }

    @Override
    int[] findEntry(float px, float py) {
        float total = total();
        if (total <= 0f) {
            return null;
        }
        float dx = px - getWidth() / 2f;
        float dy = py - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        float radius = radius();
        if (distance > radius || (drawHole && distance < radius * holeRadiusPercent / 100f)) {
            return null;
        }
        // Degrees clockwise from the first slice's start.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360) + 360) % 360;
        PieDataSet set = data.getDataSet();
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f;
            if (angle >= start && angle < start + sweep) {
                return new int[] { 0, i };
            }
            start += sweep;
        }
        return null;
    }

    private float total() {
        if (data == null || data.getDataSet() == null) {
            return 0f;
        }
        PieDataSet set = data.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        return total;
    }

    private float radius() {
        return Math.max(0f, Math.min(getWidth(), getHeight()) / 2f - padding());
    }
}
