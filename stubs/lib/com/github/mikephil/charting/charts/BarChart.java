// Stand-in for MPAndroidChart's BarChart: only the members this app calls. A View usable from XML
// that keeps the BarData it is given and draws each entry as a plain bar (a stacked entry as its
// coloured segments) from 0 up, in its data set's colours, the bars spread over the view by their
// x. A tap on a bar reports that entry to the OnChartValueSelectedListener (see ChartView).
// Axes, legend, description, value labels, zoom and animation are not drawn or done: the setters
// for them are ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends ChartView {

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Data bounds of the last layout: x across the bars, y the values.
    private float xMin, xMax, yMin, yMax;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Sets the data sets' bars side by side in groups (see BarData.groupBars). */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data != null) {
            data.groupBars(fromX, groupSpace, barSpace);
            invalidate();
        }
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void animateY(int durationMillis) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
    }

    /** Bars run up the view; HorizontalBarChart turns them to run across. */
    boolean isHorizontal() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!computeBounds()) {
            return;
        }
        float half = data.getBarWidth() / 2f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float[] stack = e.getYVals();
                if (stack == null) {
                    paint.setColor(set.getColor(i));
                    canvas.drawRect(toPixels(e.getX() - half, e.getX() + half, 0f, e.getY()), paint);
                } else {
                    float base = 0f;
                    for (int k = 0; k < stack.length; k++) {
                        paint.setColor(set.getColor(k));
                        canvas.drawRect(toPixels(e.getX() - half, e.getX() + half, base, base + stack[k]), paint);
                        base += stack[k];
                    }
                }
            }
        }
    }

    @Override
    Entry entryAt(int dataSetIndex, int entryIndex) {
        return data.getDataSetByIndex(dataSetIndex).getEntryForIndex(entryIndex);
    }

    @Override
    Highlight highlightFor(int dataSetIndex, int entryIndex) {
        return new Highlight(entryAt(dataSetIndex, entryIndex).getX(), dataSetIndex);
    }

    /** A tap anywhere in a bar's lane, from the bottom to the top of the chart, hits that bar. */
    @Override
    int[] findEntry(float px, float py) {
        if (!computeBounds()) {
            return null;
        }
        float half = data.getBarWidth() / 2f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                if (toPixels(x - half, x + half, yMin, yMax).contains(px, py)) {
                    return new int[] { s, i };
                }
            }
        }
        return null;
    }

    /** Finds the data bounds; false when there is nothing to draw. */
    private boolean computeBounds() {
        if (data == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float half = data.getBarWidth() / 2f;
        boolean any = false;
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = 0f;
        yMax = 0f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                any = true;
                xMin = Math.min(xMin, e.getX() - half);
                xMax = Math.max(xMax, e.getX() + half);
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (!any) {
            return false;
        }
        if (yMax == yMin) {
            yMax = yMin + 1f;
        }
        if (xMax == xMin) {
            xMax = xMin + 1f;
        }
        return true;
    }

    /** The screen rectangle of x from x0 to x1 and value from y0 to y1. */
    private RectF toPixels(float x0, float x1, float y0, float y1) {
        float pad = padding();
        float width = getWidth() - 2 * pad;
        float height = getHeight() - 2 * pad;
        float a0 = (x0 - xMin) / (xMax - xMin);
        float a1 = (x1 - xMin) / (xMax - xMin);
        float b0 = (y0 - yMin) / (yMax - yMin);
        float b1 = (y1 - yMin) / (yMax - yMin);
        RectF r;
        if (isHorizontal()) {
            // x runs down the view, values from the left.
            r = new RectF(pad + b0 * width, pad + a0 * height, pad + b1 * width, pad + a1 * height);
        } else {
            r = new RectF(pad + a0 * width, pad + (1 - b0) * height, pad + a1 * width, pad + (1 - b1) * height);
        }
        r.sort();
        return r;
    }
}
