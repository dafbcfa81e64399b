// Stand-in for MPAndroidChart 2.x's PieChart: a View drawing one slice per entry, sized by its share
// of the total, in the data set's colours, each marked with its x label and its value. The app turns
// the hole off, so none is drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored in this stub, which never draws a hole, whereas MPAndroidChart's PieChart uses this
     * flag to decide whether the centre hole is drawn.
     */
    public void setDrawHoleEnabled(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas, PieData data) {
        PieDataSet set = data.getDataSetByIndex(0);
        List<String> labels = data.getXVals();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) total += Math.max(0f, set.getEntryForIndex(i).getVal());
        if (total <= 0f) return;

        float cx = getWidth() / 2f;
        float cy = (getHeight() - textRow()) / 2f;
        float radius = Math.min(getWidth(), getHeight() - textRow()) / 2f - dp(8);
        if (radius <= 0f) return;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float[] middle = new float[set.getEntryCount()];
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = 360f * Math.max(0f, set.getEntryForIndex(i).getVal()) / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            middle[i] = angle + sweep / 2f;
            angle += sweep;
        }

        valuePaint(data);
        float textRadius = radius * 0.6f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getVal() <= 0f) continue;
            double rad = Math.toRadians(middle[i]);
            float x = cx + textRadius * (float) Math.cos(rad);
            float y = cy + textRadius * (float) Math.sin(rad);
            if (e.getXIndex() >= 0 && e.getXIndex() < labels.size()) {
                canvas.drawText(labels.get(e.getXIndex()), x, y, paint);
            }
            canvas.drawText(data.getValueFormatter().getFormattedValue(e.getVal()), x,
                    y + paint.getTextSize() * 1.2f, paint);
        }
    }
}
