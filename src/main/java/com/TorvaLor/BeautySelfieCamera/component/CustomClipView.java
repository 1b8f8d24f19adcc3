/*
 * Clips its child views to a rounded rectangle the size of the view and, when marked selected,
 * draws a red 6 px outline along that same shape. The radius is a public field read at each draw,
 * so a change takes effect on the next redraw.
 */
package com.TorvaLor.BeautySelfieCamera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.TorvaLor.BeautySelfieCamera.model.Frame;

/**
 * Holds the picture of one collage cell, clipped to corners of RADIUS_IN_PIXELS; a selected cell
 * gets a border.
 */
public class CustomClipView extends FrameLayout {

    public int RADIUS_IN_PIXELS = 0;
    private final Frame frame;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint selectionPaint = new Paint();
    private boolean selected;

    public CustomClipView(Frame frame, Context context) {
        super(context);
        this.frame = frame;
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(6);
        selectionPaint.setColor(Color.RED);
        setWillNotDraw(false);
    }

    /**
     * Invalidates so the outline appears or disappears at once.
     */
    public void isSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // A radius of 0 gives square corners.
        path.addRoundRect(rect, RADIUS_IN_PIXELS, RADIUS_IN_PIXELS, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        // The outline is drawn after restore so it is not clipped by the path along with the
        // children.
        canvas.restore();
        if (selected)
            canvas.drawPath(path, selectionPaint);
    }
}
