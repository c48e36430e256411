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
            if(imageView != null && imageView.getTag().equals(url) ) {
                imageView.setImageBitmap(bitmap);
            }
            loader.cache.putBitmap(url, bitmap);
        }
    }
}
