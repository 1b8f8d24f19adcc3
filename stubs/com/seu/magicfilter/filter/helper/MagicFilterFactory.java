// Small stand-in for the unserved magicfilter library, written for this project.
package com.seu.magicfilter.filter.helper;

/** Holds the current filter type and applies a type to ARGB pixels. */
public class MagicFilterFactory {

    private static volatile MagicFilterType currentType = MagicFilterType.NONE;

    /** Returns the current filter type, never null. */
    public static MagicFilterType getCurrentFilterType() {
        return currentType;
    }

    /** Sets the current filter type; null means NONE. */
    public static void setCurrentFilterType(MagicFilterType type) {
        currentType = type == null ? MagicFilterType.NONE : type;
    }

    /** Sets the current filter type back to NONE. */
    public static void resetFilter() {
        currentType = MagicFilterType.NONE;
    }

    /**
     * Applies the colour transform of the given type to every ARGB pixel in place. Alpha is kept;
     * channels are clamped to 0..255. NONE and null leave the array untouched.
     */
    public static void apply(MagicFilterType type, int[] argb) {
        if (type == null || type == MagicFilterType.NONE) {
            return;
        }
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i];
            int r = (p >> 16) & 0xFF;
            int g = (p >> 8) & 0xFF;
            int b = p & 0xFF;
            int nr = r;
            int ng = g;
            int nb = b;
            switch (type) {
                case WARM:
                    nr = r + 20;
                    nb = b - 20;
                    break;
                case COOL:
                    nr = r - 20;
                    nb = b + 20;
                    break;
                case SEPIA:
                    nr = (393 * r + 769 * g + 189 * b) / 1000;
                    ng = (349 * r + 686 * g + 168 * b) / 1000;
                    nb = (272 * r + 534 * g + 131 * b) / 1000;
                    break;
                case GRAYSCALE:
                    nr = (299 * r + 587 * g + 114 * b) / 1000;
                    ng = nr;
                    nb = nr;
                    break;
                case SUNRISE:
                    nr = r + 30;
                    ng = g + 10;
                    nb = b - 10;
                    break;
                case ROMANCE:
                    nr = r + 25;
                    ng = g - 5;
                    nb = b + 15;
                    break;
                default: // VINTAGE: faded, lower contrast
                    nr = 40 + r * 3 / 4;
                    ng = 40 + g * 3 / 4;
                    nb = 40 + b * 3 / 4;
                    break;
            }
            argb[i] = (p & 0xFF000000) | (clamp(nr) << 16) | (clamp(ng) << 8) | clamp(nb);
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
