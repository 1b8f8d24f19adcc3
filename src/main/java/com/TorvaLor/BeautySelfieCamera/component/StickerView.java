/*
 * Draws a sticker drawable placed by its own translation matrix and lets the user drag it; the
 * drawable's intrinsic rectangle mapped through that matrix is both the hit area for touches and
 * the outline drawn in edit mode. A touch first checks the red delete handle, then whether it
 * lands on the sticker; a hit marks the sticker for edit, raises it to the top and starts a drag,
 * while a miss returns false so views below receive the touch.
 */
package com.TorvaLor.BeautySelfieCamera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * One sticker over the photo, dragged by touch. In edit it has a border and a delete handle at
 * its top left corner; touches outside the sticker pass to the views below.
 */
public class StickerView extends ImageView {

    private static final float HANDLE_RADIUS = 24;
    /**
     * Holds only the translation built up by dragging; it is applied with setImageMatrix and also
     * used to map the sticker's bounds.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private OperationListener operationListener;
    private boolean inEdit;
    private float lastX, lastY;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private RectF getStickerBounds() {
        Drawable drawable = getDrawable();
        // With no drawable the bounds are an empty rectangle at the translated origin, which
        // contains no point, so no touch lands on the sticker.
        bounds.set(0, 0, drawable == null ? 0 : drawable.getIntrinsicWidth(), drawable == null ? 0 : drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inEdit) {
            RectF rect = getStickerBounds();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            // The handle is centered on the sticker's top left corner, so part of it lies outside
            // the sticker.
            canvas.drawCircle(rect.left, rect.top, HANDLE_RADIUS, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF rect = getStickerBounds();
                // The handle is tested first, and only in edit mode; a touch within 24 px of the
                // corner deletes instead of dragging.
                if (inEdit && Math.hypot(x - rect.left, y - rect.top) <= HANDLE_RADIUS) {
                    if (operationListener != null)
                        operationListener.onDeleteClick();
                    return true;
                }
                // Returning false on the down event means this view gets no more of the gesture,
                // so it reaches the views underneath.
                if (!rect.contains(x, y))
                    return false;
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                bringToFront();
                break;
            case MotionEvent.ACTION_MOVE:
                // Coordinates are relative to this view, which stays put while only the matrix
                // moves, so they stay stable; e.g. last (50, 50) and now (60, 55) shift the
                // sticker by (10, 5).
                matrix.postTranslate(x - lastX, y - lastY);
                setImageMatrix(matrix);
                break;
        }
        // Updated on every event so each move applies only the step since the previous one.
        lastX = x;
        lastY = y;
        return true;
    }
}
