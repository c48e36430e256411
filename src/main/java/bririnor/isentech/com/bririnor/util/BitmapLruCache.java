package bririnor.isentech.com.bririnor.util;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final MemoryImageCache owner;

    BitmapLruCache(MemoryImageCache owner, int cacheSize) {
        super(cacheSize);
        this.owner = owner;
    }

    // The cache size is measured in bytes of bitmap pixel data.
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
