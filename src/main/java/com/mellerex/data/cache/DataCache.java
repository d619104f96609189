package com.mellerex.data.cache;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Memory-held data of a run; flush() (on leaving the app) drops the images held in memory.
 */
public final class DataCache {

    public static void flush() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
