package com.TorvaLor.BeautySelfieCamera.magic.helper;

import com.seu.magicfilter.filter.helper.MagicFilterType;

/**
 * The filters offered, in list order, and their shown names.
 */
public class FilterTypeHelper {

    public static final MagicFilterType[] types = MagicFilterType.values();

    public static String FilterType2Name(MagicFilterType filterType) {
        String name = filterType.name();
        return name.charAt(0) + name.substring(1).toLowerCase();
    }
}
