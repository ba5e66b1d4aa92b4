/*
 * Draws a picker by hand. onMeasure sizes it to visibleItems rows of a fixed 40dp height, onDraw
 * paints the current item in the centre band with its neighbours above and below, and onTouchEvent
 * turns vertical drags into a new index. Until setAdapter is called, only the band lines are drawn
 * and touches are refused. Every index change goes through setCurrentItem, which ignores bad or
 * unchanged values and notifies the changing listeners.
 */
package cn.melvirio.aframework.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.aframework.widget.wheel.listener.OnWheelChangedListener;

/**
 * A vertical picker: the current item sits in the middle between two lines, with the label
 * beside it; dragging up or down moves one item per row height.
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    /**
     * Number of rows measured and drawn; an odd count keeps the current item centred with the same
     * number of rows on each side.
     */
    private int visibleItems = 5;
    private String label;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height in pixels, fixed at 40dp: 120px at density 3.
     */
    private final float itemHeight;
    /**
     * Finger position and index at ACTION_DOWN. Each move is measured from these, not from the
     * previous event, so rounding errors cannot build up during a slow drag.
     */
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
        paint.setStrokeWidth(density);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // A shorter list keeps the selection inside it.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out-of-range indexes are ignored; a change tells the listeners. */
    public void setCurrentItem(int index) {
        // Returns early for an equal index, so listeners hear only about real changes.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Iterating over a copy lets a listener add listeners during its callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps an exact height from the layout and otherwise asks for visibleItems
        // rows, capped by any AT_MOST limit: 5 rows of 120px ask for 600px.
        int height = resolveSize((int) (itemHeight * visibleItems), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        if (adapter == null) {
            return;
        }
        // ascent is negative, so half of descent plus ascent is the offset from baseline to text
        // middle; subtracting it centres each row's text on its y.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        // visibleItems 5 gives half 2, so rows -2..2 are drawn; an even count such as 4 also draws
        // -2..2, which is five rows.
        int half = visibleItems / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Rows past either end of the list stay blank, so the first item shows empty rows
            // above it.
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
            String text = adapter.getItemText(index);
            if (i == 0 && label != null) {
                text = text + " " + label;
            }
            canvas.drawText(text, centerX, centerY + i * itemHeight - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                // Keeps a scrolling parent from taking the drag away mid-gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Positive when the finger moves up: 130px up with 120px rows gives round(1.08) =
                // 1, one item further down the list.
                int moved = Math.round((downY - event.getY()) / itemHeight);
                // Clamping here keeps a long drag parked on the first or last item, so
                // setCurrentItem does not discard it.
                setCurrentItem(Math.max(0, Math.min(downItem + moved, adapter.getItemsCount() - 1)));
                break;
        }
        // Returning true for every action keeps the view receiving the rest of the gesture.
        return true;
    }
}
