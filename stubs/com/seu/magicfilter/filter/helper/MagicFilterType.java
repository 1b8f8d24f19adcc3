// Small stand-in for the unserved magicfilter library, written for this project.
package com.seu.magicfilter.filter.helper;

/** Colour filters known to {@link MagicFilterFactory}; NONE leaves pixels unchanged. */
public enum MagicFilterType {
    NONE,
    WARM,
    COOL,
    SEPIA,
    GRAYSCALE,
    SUNRISE,
    ROMANCE,
    VINTAGE
}
