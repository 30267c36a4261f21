/*
 * Stand-in for com.github.mikephil.charting.charts.PieChart (not served by any registry): a View
 * that draws the slices of its PieData, their values, a legend and a description, and grows the
 * slices in when animated.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {

    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private PieData data;
    private String noDataText = "";
    private String description = "";
    private boolean usePercentValues;
    private float phase = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(12 * density);
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** Grows the slices from nothing to their full size within the given milliseconds. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float total = 0;
        if (data != null) {
            for (Entry e : data.getDataSet().getYVals()) total += e.getVal();
        }
        textPaint.setColor(Color.DKGRAY);
        if (total <= 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        List<String> labels = data.getXVals();
        float line = textPaint.getTextSize() * 1.5f;

        // Legend: a colour square and the x label of each slice (the label at the entry's x index),
        // beside the pie.
        float legendWidth = 0;
        for (String label : labels) legendWidth = Math.max(legendWidth, textPaint.measureText(label));
        legendWidth += line * 1.5f;
        boolean legendLeft = legend.getPosition() == Legend.LegendPosition.LEFT_OF_CHART;
        float legendX = legendLeft ? getPaddingLeft() : getPaddingLeft() + width - legendWidth;
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < entries.size(); i++) {
            float y = getPaddingTop() + line * (i + 1);
            paint.setColor(set.getColor(i));
            canvas.drawRect(legendX, y - line * 0.6f, legendX + line * 0.6f, y, paint);
            int x = entries.get(i).getXIndex();
            canvas.drawText(x < labels.size() ? labels.get(x) : "", legendX + line, y, textPaint);
        }

        // Pie: slices clockwise from the top, each with its value written in its middle.
        float descHeight = description.isEmpty() ? 0 : line;
        float pieWidth = width - legendWidth;
        float radius = Math.max(0, Math.min(pieWidth, height - descHeight) / 2f - 4 * density);
        float cx = (legendLeft ? getPaddingLeft() + legendWidth : getPaddingLeft()) + pieWidth / 2f;
        float cy = getPaddingTop() + (height - descHeight) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = -90f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getVal();
            float sweep = value / total * 360f * phase;
            paint.setColor(set.getColor(i));
            // Slices are drawn as full wedges with no hole in the middle, unlike MPAndroidChart's
            // PieChart, which draws a centre hole unless it is turned off.
            canvas.drawArc(oval, angle, sweep, true, paint);
            float shown = usePercentValues ? value / total * 100f : value;
            String text = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(shown) : String.valueOf(shown);
            double middle = Math.toRadians(angle + sweep / 2f);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(text, cx + (float) Math.cos(middle) * radius * 0.65f,
                    cy + (float) Math.sin(middle) * radius * 0.65f, textPaint);
            angle += sweep;
        }

        if (!description.isEmpty()) {
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), textPaint);
        }
    }
}
