/*
 * One process-wide LRU of decoded asset drawables; a miss starts the caller's ImageLoadTask, which
 * decodes the asset and puts it back here, so the caller gets null now and the view is filled
 * later.
 */
package com.mivorio.dev685316.app784441;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/** The app's decoded photos by asset path, up to an eighth of the heap. */
public final class BitmapCache {
    private static BitmapCache instance;

    /**
     * Capacity and entry sizes are both in bytes: a 256 MB heap allows 32 MB of bitmaps before the
     * least recently used are evicted.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private BitmapCache() {
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /** The cached drawable; when there is none, runs the task to load it and returns null. */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            // The task is only touched on a miss, so a caller sure of a hit may pass null, as the
            // tests do.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
