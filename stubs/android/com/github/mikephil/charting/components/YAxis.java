// Stand-in for MPAndroidChart 2.1 (not served): a chart keeps the data and settings it is given and draws its line.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends ComponentBase {
    private YAxisValueFormatter valueFormatter;
    private boolean startAtZero = true;
    private float axisMinValue = Float.NaN;
    private int labelCount = 6;

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }
}
