/*
 * Contract for storing and fetching bitmaps by string key or integer resource id.
 */
package bririnor.isentech.com.bririnor.util;

import android.graphics.Bitmap;

public interface ImageCache {

    public Bitmap getBitmap(int resId);

    public void putBitmap(String key, Bitmap bitmap);

    public void putBitmap(int resId, Bitmap bitmap);
}
