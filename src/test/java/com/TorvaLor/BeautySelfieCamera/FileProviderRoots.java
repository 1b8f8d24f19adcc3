package com.TorvaLor.BeautySelfieCamera;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps the storage roots it first saw in a static cache; each Robolectric test has
 * its own storage folders, so a test that shares files forgets the roots of the tests before it.
 */
class FileProviderRoots {

    static void forget() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
