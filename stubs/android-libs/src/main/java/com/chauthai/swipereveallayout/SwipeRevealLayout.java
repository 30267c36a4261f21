/*
 * Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (not served by any registry): a
 * layout of two children, the secondary layer (first child, lying at the right edge) and the main
 * layer (second child, on top). Dragging the main layer to the left, or open(), uncovers the
 * secondary layer; dragging it back, or close(), covers it again.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRevealLayout extends ViewGroup {

    /** Told when a drag or a call opens or closes the layout (ViewBinderHelper keeps the state). */
    interface StateListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private final int touchSlop;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startTranslation;
    StateListener stateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes go only to ViewGroup. This stub reads no drag edge or mode, so the
        // secondary layer always lies at the right and is uncovered by sliding the main layer
        // left. The library's SwipeRevealLayout instead uses its app:dragEdge and app:mode
        // attributes to choose the edge and whether both layers move together.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View secondary() {
        return getChildAt(0);
    }

    private View main() {
        return getChildAt(1);
    }

    public void open(boolean animation) {
        setOpened(true, animation);
    }

    public void close(boolean animation) {
        setOpened(false, animation);
    }

    void setOpened(boolean open, boolean animation) {
        boolean changed = opened != open;
        opened = open;
        float target = open ? -secondary().getWidth() : 0f;
        main().animate().cancel();
        if (animation) {
            main().animate().translationX(target).start();
        } else {
            main().setTranslationX(target);
        }
        if (changed && stateListener != null) stateListener.onStateChanged(this, open);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the children that do not match the parent (from all, if every one does).
        int width = 0;
        int height = 0;
        int anyWidth = 0;
        int anyHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = child.getLayoutParams();
            if (lp.width != LayoutParams.MATCH_PARENT) width = Math.max(width, child.getMeasuredWidth());
            if (lp.height != LayoutParams.MATCH_PARENT) height = Math.max(height, child.getMeasuredHeight());
            anyWidth = Math.max(anyWidth, child.getMeasuredWidth());
            anyHeight = Math.max(anyHeight, child.getMeasuredHeight());
        }
        if (width == 0) width = anyWidth;
        if (height == 0) height = anyHeight;
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Children that match the parent take the size just settled.
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            if (lp.width == LayoutParams.MATCH_PARENT || lp.height == LayoutParams.MATCH_PARENT) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(lp.width == LayoutParams.MATCH_PARENT ? innerWidth : child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(lp.height == LayoutParams.MATCH_PARENT ? innerHeight : child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        View secondary = secondary();
        secondary.layout(right - secondary.getMeasuredWidth(), getPaddingTop(),
                right, getPaddingTop() + secondary.getMeasuredHeight());
        View main = main();
        main.layout(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + main.getMeasuredWidth(), getPaddingTop() + main.getMeasuredHeight());
        if (!dragging) main.setTranslationX(opened ? -secondary.getWidth() : 0f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return true;
    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = main().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    float width = secondary().getWidth();
                    main().setTranslationX(Math.max(-width, Math.min(0f, startTranslation + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Past half of the secondary layer's width it opens, else it closes.
                    setOpened(-main().getTranslationX() > secondary().getWidth() / 2f, true);
                }
                break;
        }
    }
}
