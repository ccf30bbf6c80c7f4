// Stand-in for MPAndroidChart 2.1 (not served): a chart keeps the data and settings it is given and draws its line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private MarkerView markerView;
    private String description = "";
    private int gridBackgroundColor;
    private boolean drawGridBackground;
    private boolean highlightPerTap = true;
    private float zoom = 1;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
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

    public Legend getLegend() {
        return legend;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /**
     * These gesture setters do nothing here; in the library they switch those gestures on or off.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /**
     * Only the x spacing grows, measured from the left edge; the library zooms by 1.4 about the
     * chart's center.
     */
    public void zoomIn() {
        zoom *= 1.4f;
        invalidate();
    }

    public void zoomOut() {
        zoom = Math.max(1, zoom / 1.4f);
        invalidate();
    }

    /**
     * Only the background and each set's line are drawn; the axes, legend, description and marker
     * are kept but never shown, unlike the library.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (drawGridBackground) {
            canvas.drawColor(gridBackgroundColor);
        }
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }
        for (LineDataSet set : data.getDataSets()) {
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
            paint.setColor(set.getColor());
            float w = getWidth() * zoom / Math.max(1, data.getXVals().size() - 1), h = getHeight() / Math.max(1, max - min);
            Entry last = null;
            for (Entry e : set.getYVals()) {
                if (last != null) {
                    canvas.drawLine(last.getXIndex() * w, getHeight() - (last.getVal() - min) * h,
                            e.getXIndex() * w, getHeight() - (e.getVal() - min) * h, paint);
                }
                last = e;
            }
        }
    }
}
