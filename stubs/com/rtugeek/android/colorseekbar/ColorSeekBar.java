// Stand-in for the unserved ColorSeekBar library, written for this project: a horizontal hue bar
// that reports the colour under the finger.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue bar; touching it at x picks position x/width*maxPosition and the matching opaque hue.
 */
public class ColorSeekBar extends View {

    /**
     * Told about every colour picked by touch.
     */
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxPosition = 100;
    private int color = Color.RED;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxPosition(int max) {
        maxPosition = max;
    }

    /**
     * Returns the last picked colour (red until the bar is touched).
     */
    public int getColor() {
        return color;
    }

    public void setOnColorChangeListener(OnColorChangeListener l) {
        listener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int bar = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(bar, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only the hue gradient, so nothing marks the picked position, unlike the
        // ColorSeekBar library, whose bar shows a thumb.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        int width = getWidth();
        float x = Math.max(0f, Math.min(event.getX(), width));
        int position = width > 0 ? Math.round(x / width * maxPosition) : 0;
        float hue = maxPosition > 0 ? position * 360f / maxPosition : 0f;
        color = Color.HSVToColor(new float[] {Math.min(hue, 360f), 1f, 1f});
        if (listener != null) {
            listener.onColorChangeListener(position, 0, color);
        }
        return true;
    }
}
