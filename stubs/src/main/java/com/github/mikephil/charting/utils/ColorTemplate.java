// Stand-in for MPAndroidChart 2.x's ColorTemplate: only the colour list the app hands to its data sets.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** Five clearly different colours; data sets use them in turn, one per bar or slice. */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(33, 150, 243), Color.rgb(255, 152, 0), Color.rgb(76, 175, 80),
            Color.rgb(233, 30, 99), Color.rgb(156, 39, 176)
    };
}
