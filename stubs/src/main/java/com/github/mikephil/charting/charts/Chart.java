// Stand-in for MPAndroidChart 2.x's Chart: the View that holds the data, the description and the
// legend; subclasses draw the bars or slices. Animations are not played, the chart is drawn at once.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T data;
    private String description = "";

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Height of one line of small text: the chart keeps one such row free at the bottom. */
    protected float textRow() {
        return dp(16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(dp(12));
        if (data == null || data.getDataSetByIndex(0).getEntryCount() == 0) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas, data);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(dp(12));
        float baseline = getHeight() - dp(4);
        paint.setTextAlign(Paint.Align.LEFT);
        // The legend here is the first set's label as plain text, without the colour shapes
        // MPAndroidChart's legend draws.
        canvas.drawText(data.getDataSetByIndex(0).getLabel(), dp(4), baseline, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - dp(4), baseline, paint);
    }

    /** Draws the data above the bottom text row. */
    protected abstract void drawData(Canvas canvas, T data);

    /** Sets the paint up for the value texts of the data, centred. */
    protected void valuePaint(T data) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
    }
}
