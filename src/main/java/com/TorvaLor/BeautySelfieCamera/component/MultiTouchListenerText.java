/*
 * Moves the view it is attached to by changing its translation as the finger moves, and tells a
 * listener whether a touch was a drag or a plain tap. A drag starts once the finger leaves a 10 px
 * square around where it went down; the listener gets onEdit once at that moment, and onClick on
 * release only if no drag began.
 */
package com.TorvaLor.BeautySelfieCamera.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the view it is set on. A touch that starts a drag is an edit; a touch that does not move
 * is a click.
 */
public class MultiTouchListenerText implements View.OnTouchListener {

    private static final int TOUCH_SLOP = 10;
    private OperationListener operationListener;
    private float downX, downY;
    private boolean moved;

    public interface OperationListener {
        void onEdit(MultiTouchListenerText bubbleTextView);

        void onClick(MultiTouchListenerText bubbleTextView);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view itself moves, and the start
                // point is reset after each step, so dx and dy are per event. E.g. down at (100,
                // 100) then a move to (105, 103) stays under the slop; a move to (112, 100) calls
                // onEdit and shifts the view 12 px right.
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                if (!moved && Math.abs(dx) < TOUCH_SLOP && Math.abs(dy) < TOUCH_SLOP)
                    break;
                if (!moved && operationListener != null)
                    operationListener.onEdit(this);
                moved = true;
                view.setTranslationX(view.getTranslationX() + dx);
                view.setTranslationY(view.getTranslationY() + dy);
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && operationListener != null)
                    operationListener.onClick(this);
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this listener.
        return true;
    }
}
