/*
 * Keeps bitmaps in an LRU map whose capacity defaults to a tenth of the heap limit; integer
 * resource ids are keyed by their decimal string, so id 5 and key "5" share an entry.
 */
package bririnor.isentech.com.bririnor.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryImageCache implements ImageCache {
    private LruCache<String, Bitmap> bitmapCache;

    public MemoryImageCache() {
        initCache(0);
    }

    private void initCache(int cacheSize) {
        if (cacheSize <= 0) {
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            // For example, a maxMemory of 268435456 gives 26843545.
            cacheSize = maxMemory / 10;
        }
        bitmapCache = new BitmapLruCache(this, cacheSize);
    }

    @Override
    public Bitmap getBitmap(int resId) {
        if (bitmapCache == null) return null;
        return bitmapCache.get(String.valueOf(resId));
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        bitmapCache.put(url, bitmap);
    }

    @Override
    public void putBitmap(int resId, Bitmap bitmap) {
        bitmapCache.put(String.valueOf(resId), bitmap);
    }
}
