// Stands in for com.heaven7.android.dragflowlayout.DragFlowLayout (DragFlowLayout library, served
// by no registry here): lays its item views out in rows, wrapping to a new row when one is full.
// The item views are made and bound by a DragAdapter and managed through getDragItemManager();
// a tap on an item reaches the OnItemClickListener. Nothing is dragged: the app's items are not
// draggable.
package com.heaven7.android.dragflowlayout;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DragFlowLayout extends ViewGroup {

    // The state handed to onBindData and performClick: items are only ever at rest.
    private static final int STATE_IDLE = 1;

    private DragAdapter adapter;
    private OnItemClickListener itemClickListener;
    private final DragItemManager itemManager = new DragItemManager();

    public interface OnItemClickListener {
        boolean performClick(DragFlowLayout dragFlowLayout, View child, MotionEvent event, int dragState);
    }

    public DragFlowLayout(Context context) {
        super(context);
    }

    public DragFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setDragAdapter(DragAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public DragItemManager getDragItemManager() {
        return itemManager;
    }

    public class DragItemManager {

        public int getItemCount() {
            return getChildCount();
        }

        // The data of every item, in order, as the adapter reads it back from the item views.
        @SuppressWarnings("unchecked")
        public <T> List<T> getItems() {
            List<T> items = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                items.add((T) adapter.getData(getChildAt(i)));
            }
            return items;
        }

        @SuppressWarnings("unchecked")
        public void addItem(Object data) {
            final View child = LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), DragFlowLayout.this, false);
            adapter.onBindData(child, STATE_IDLE, data);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tapped(child);
                }
            });
            addView(child);
        }

        public <T> void addItems(List<T> items) {
            for (T item : items) {
                addItem(item);
            }
        }

        public void clearItems() {
            removeAllViews();
        }
    }

    // Hands a tap on an item to the listener, as the touch that ends at the item's centre.
    private void tapped(View child) {
        if (itemClickListener == null) {
            return;
        }
        // The listener gets a made-up touch event: an ACTION_UP at the item's centre in this
        // layout's coordinates, timed now and recycled right after the call, so it must not be
        // kept. The library hands on the touch event it actually received instead.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                (child.getLeft() + child.getRight()) / 2f, (child.getTop() + child.getBottom()) / 2f, 0);
        itemClickListener.performClick(this, child, event, STATE_IDLE);
        event.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0, rowHeight = 0, widest = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (rowWidth > 0 && rowWidth + w > maxWidth) {
                height += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w;
            rowHeight = Math.max(rowHeight, h);
            widest = Math.max(widest, rowWidth);
        }
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            int left = x + lp.leftMargin, top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
