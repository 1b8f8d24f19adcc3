// Small stand-in for the unserved magicfilter library, written for this project.
package com.seu.magicfilter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.filter.helper.MagicFilterFactory;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.utils.ICallBack;

/**
 * Image view that keeps a source bitmap and shows it with the current filter type and the
 * beauty level of {@link MagicEngine#getInstance()} applied.
 */
public class MagicImageView extends ImageView {

    private volatile Bitmap source;

    public MagicImageView(Context context) {
        super(context);
    }

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the source picture (null clears it) and shows it rendered. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        super.setImageBitmap(getBitmap());
    }

    /**
     * Returns a new bitmap: the source smoothed by the beauty level, then colour filtered. Returns
     * null when there is no usable source. Safe to call from any thread.
     */
    public Bitmap getBitmap() {
        Bitmap src = source;
        if (src == null || src.isRecycled()) {
            return null;
        }
        MagicEngine engine = MagicEngine.getInstance();
        int level = engine == null ? 0 : engine.getBeautyLevel();
        MagicFilterType type = MagicFilterFactory.getCurrentFilterType();
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        if (out == null || level == 0 && type == MagicFilterType.NONE) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        if (level > 0) {
            smooth(px, w, h, level);
        }
        MagicFilterFactory.apply(type, px);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Hands the rendered bitmap (or null) to the callback on the calling thread. */
    public void applyFilter(ICallBack callBack) {
        Bitmap rendered = getBitmap();
        if (callBack != null) {
            callBack.onComplete(rendered);
        }
    }

    /** Turns beauty off on the current engine, which refreshes the view it was built for. */
    public void uninitMagicBeauty() {
        MagicEngine engine = MagicEngine.getInstance();
        if (engine != null) {
            engine.uninitMagicBeauty();
        }
    }

    /**
     * Box blur of radius level, blended with the source at weight level/6. Alpha is kept.
     */
    private static void smooth(int[] px, int w, int h, int level) {
        int[] tmp = new int[px.length];
        int[] blur = new int[px.length];
        boxPass(px, tmp, w, h, level, true);
        boxPass(tmp, blur, w, h, level, false);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int q = blur[i];
            int out = p & 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int s = (p >> shift) & 0xFF;
                int b = (q >> shift) & 0xFF;
                out |= ((s * (6 - level) + b * level + 3) / 6) << shift;
            }
            px[i] = out;
        }
    }

    /** One direction of a box blur; the window is cut at the edges and averaged over what is left. */
    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            int sr = 0, sg = 0, sb = 0, n = 0;
            for (int i = -r; i < len; i++) {
                int add = i + r;
                if (add < len) {
                    int p = in[base + add * step];
                    sr += (p >> 16) & 0xFF;
                    sg += (p >> 8) & 0xFF;
                    sb += p & 0xFF;
                    n++;
                }
                int drop = i - r - 1;
                if (drop >= 0) {
                    int p = in[base + drop * step];
                    sr -= (p >> 16) & 0xFF;
                    sg -= (p >> 8) & 0xFF;
                    sb -= p & 0xFF;
                    n--;
                }
                if (i >= 0) {
                    int idx = base + i * step;
                    out[idx] = (in[idx] & 0xFF000000) | ((sr + n / 2) / n << 16)
                            | ((sg + n / 2) / n << 8) | ((sb + n / 2) / n);
                }
            }
        }
    }
}
