/*
 * Freehand drawing view: touch events extend a single Path, onDraw strokes that path, and reset
 * empties it and redraws.
 */
package com.eltevio.dgc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 画板：手指画线，reset 清空
 */
public class PaintBoardView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PaintBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // 6 dp is converted to pixels, e.g. 6 × 3.0 density = 18 px.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF212121);
    }

    public void reset() {
        path.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
        } else {
            // Every action other than DOWN, including UP and CANCEL, adds a straight segment to
            // the touch point.
            path.lineTo(event.getX(), event.getY());
        }
        invalidate();
        // Returning true keeps the view receiving the rest of the gesture after DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
