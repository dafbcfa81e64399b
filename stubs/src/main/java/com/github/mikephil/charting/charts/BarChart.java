// Stand-in for MPAndroidChart 2.x's BarChart: a View drawing one bar per entry, in the data set's
// colours, scaled to the largest value, with its value above and its x label below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, BarData data) {
        // Only the first data set is drawn in this stub, whereas MPAndroidChart's BarChart draws
        // every data set in the chart data.
        BarDataSet set = data.getDataSetByIndex(0);
        List<String> labels = data.getXVals();
        int slots = labels.size();
        float max = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            slots = Math.max(slots, e.getXIndex() + 1);
            max = Math.max(max, e.getVal());
        }
        if (max <= 0f) max = 1f;
        float pad = dp(8);
        float top = pad + textRow();
        float bottom = getHeight() - 2 * textRow();
        float slot = (getWidth() - 2 * pad) / slots;

        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            float left = pad + e.getXIndex() * slot;
            float barTop = bottom - (bottom - top) * Math.max(0f, e.getVal()) / max;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawRect(left + slot * 0.15f, barTop, left + slot * 0.85f, bottom, paint);
            valuePaint(data);
            canvas.drawText(data.getValueFormatter().getFormattedValue(e.getVal()),
                    left + slot / 2f, barTop - dp(3), paint);
        }

        paint.setColor(Color.GRAY);
        canvas.drawLine(pad, bottom, getWidth() - pad, bottom, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(dp(11));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(labels.get(i), pad + slot * i + slot / 2f, bottom + dp(13), paint);
        }
    }
}
