/*
 * Draws a horizontal strip under each attached RecyclerView child except the last one, spanning
 * the parent's width minus its left and right padding. The colour and strip height are set once in
 * the constructor and reused on every draw pass.
 */
package com.oblero.oculus_hris.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;

/**
 * Draws a thin line along the bottom of every row but the last.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();
    private int height;

    public SimpleDividerItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.color_disable));
        // The height is one density unit rounded to whole pixels: a density of 2.75 gives 3 px.
        // Math.max keeps it at least 1 px if the density would round to 0.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The bound is childCount - 1, so the last attached child gets no line, and with 0 or 1
        // child nothing is drawn. The rect lies inside the child's bottom edge, from bottom -
        // height to bottom, and onDrawOver paints it on top of the row content.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(left, child.getBottom() - height, right, child.getBottom(), paint);
        }
    }
}
