// Small stand-in for the unserved magicfilter library, written for this project.
package com.seu.magicfilter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.seu.magicfilter.filter.helper.MagicFilterFactory;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.widget.MagicImageView;

/**
 * Holds the beauty level for one {@link MagicImageView} and refreshes that view when the filter
 * or level changes. Setters may be called from any thread; the view is only touched on the main
 * looper.
 */
public class MagicEngine {

    private static volatile MagicEngine instance;

    private final MagicImageView view;
    private volatile int beautyLevel;

    private MagicEngine(MagicImageView view) {
        this.view = view;
    }

    /** Returns the engine built last, or null if none was built. */
    public static MagicEngine getInstance() {
        return instance;
    }

    /** Makes the type current in {@link MagicFilterFactory} and refreshes the view. */
    public void setFilter(MagicFilterType type) {
        MagicFilterFactory.setCurrentFilterType(type);
        refresh();
    }

    /** Prepares beauty smoothing and refreshes the view with the current level. */
    public void initMagicBeautify() {
        refresh();
    }

    /** Sets the beauty level, clamped to 0..5 (0 = off), and refreshes the view. */
    public void setBeautyLevel(int level) {
        beautyLevel = Math.max(0, Math.min(5, level));
        refresh();
    }

    /** Returns the beauty level, 0..5. */
    public int getBeautyLevel() {
        return beautyLevel;
    }

    /** Turns beauty off (level 0) and refreshes the view. */
    public void uninitMagicBeauty() {
        beautyLevel = 0;
        refresh();
    }

    /** Re-renders the view's source on the main thread; a view without a source is left alone. */
    private void refresh() {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Bitmap rendered = view.getBitmap();
                if (rendered != null) {
                    view.setImageDrawable(new BitmapDrawable(view.getResources(), rendered));
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            view.post(show);
        }
    }

    /** Builds an engine for a view; the new engine becomes {@link #getInstance()}. */
    public static class Builder {

        public MagicEngine build(MagicImageView view) {
            MagicEngine engine = new MagicEngine(view);
            instance = engine;
            return engine;
        }
    }
}
