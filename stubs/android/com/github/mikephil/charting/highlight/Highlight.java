// Stand-in for MPAndroidChart 2.1 (not served): a chart keeps the data and settings it is given and draws its line.
package com.github.mikephil.charting.highlight;

/** The highlighted value a marker view is shown for. */
public class Highlight {
}
