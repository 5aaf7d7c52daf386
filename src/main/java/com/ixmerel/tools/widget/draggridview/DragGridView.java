/*
 * Turns a long press on a cell into a drag that reorders items live. Touching down on a cell
 * schedules startDrag after dragResponseMS; lifting or cancelling first removes it. While
 * dragging, each move over another cell asks the adapter to move the item there and hide it in its
 * new place. These moves are consumed, so the grid does not scroll, and release shows every item
 * again.
 */
package com.ixmerel.tools.widget.draggridview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 长按一格（默认 1 秒）后拖动它，经过别的格子时与之换位。adapter 要实现 DragGridBaseAdapter
 */
public class DragGridView extends GridView {

    /**
     * The grid's adapter must also implement this, since adapter() casts to it.
     */
    public interface DragGridBaseAdapter {
        /** 把 oldPosition 的项移到 newPosition */
        void reorderItems(int oldPosition, int newPosition);

        /** 拖动中的项不显示；-1 为都显示 */
        void setHideItem(int hidePosition);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Long-press delay in milliseconds before a drag starts.
     */
    private long dragResponseMS = 1000;
    /**
     * Cell the dragged item sits in now; it follows the item as it moves.
     */
    private int dragPosition = AdapterView.INVALID_POSITION;
    /**
     * Cell under the finger at touch down, or INVALID_POSITION over a gap.
     */
    private int downPosition = AdapterView.INVALID_POSITION;
    private boolean dragging;

    /**
     * Runs on the main thread after the delay: it marks the drag as started and hides the pressed
     * cell.
     */
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            dragging = true;
            dragPosition = downPosition;
            adapter().setHideItem(dragPosition);
        }
    };

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragResponseMS(long ms) {
        dragResponseMS = ms;
    }

    /**
     * Throws ClassCastException if the adapter does not implement the interface.
     */
    private DragGridBaseAdapter adapter() {
        return (DragGridBaseAdapter) getAdapter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (downPosition != AdapterView.INVALID_POSITION) {
                    // The down event still reaches super, so normal presses work until the drag
                    // starts.
                    handler.postDelayed(startDrag, dragResponseMS);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int over = pointToPosition((int) ev.getX(), (int) ev.getY());
                    // For example, dragging item 2 over cell 5 calls reorderItems(2, 5).
                    // dragPosition then becomes 5, so the next cell is compared with 5.
                    if (over != AdapterView.INVALID_POSITION && over != dragPosition) {
                        adapter().reorderItems(dragPosition, over);
                        dragPosition = over;
                        adapter().setHideItem(dragPosition);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the pending start on each up or cancel means a short press never starts
                // a drag.
                handler.removeCallbacks(startDrag);
                if (dragging) {
                    dragging = false;
                    adapter().setHideItem(AdapterView.INVALID_POSITION);
                    // Consuming the release keeps the end of a drag from acting as a click.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
