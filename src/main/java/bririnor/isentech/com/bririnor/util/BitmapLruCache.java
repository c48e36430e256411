package bririnor.isentech.com.bririnor.util;

import android.graphics.Bitmap;

class BitmapLruCache extends android.support.v4.e.g {
    final MemoryImageCache owner;

    BitmapLruCache(MemoryImageCache owner, int cacheSize) {
        super(cacheSize);
        this.owner = owner;
    }

    @Override
    protected int b(Object key, Object bitmap) {
        return sizeOf((String) key, (Bitmap) bitmap);
    }

    // The cache size is measured in bytes of bitmap pixel data.
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
