/*
 * Runnable that downloads one URL through its ImageLoader, shows the bitmap only if the
 * ImageView's tag still equals that URL, and stores any non-null result in the loader's cache
 * under the URL.
 */
package bririnor.isentech.com.bririnor.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapLoadTask implements Runnable {
    String url;
    ImageView imageView;
    ImageLoader loader;

    public void run() {
        Bitmap bitmap = loader.downloadBitmap(url);
        if (bitmap != null) {
            // Views rebound to a different URL are left alone, though the bitmap is still cached.
            if(imageView != null && url.equals(imageView.getTag()) ) {
                imageView.post(new Runnable() {
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
            loader.cache.putBitmap(url, bitmap);
        }
    }
}
