/*
 * Process-wide image helper, reached through getInstance, that decodes drawable resources with
 * down-sampling, caches the results by resource id in an in-memory cache, and fetches bitmaps over
 * HTTP. The cache is package-visible so BitmapLoadTask can store downloaded bitmaps keyed by URL.
 * Both loadBitmap variants check the cache before decoding and store only non-null results.
 */
package bririnor.isentech.com.bririnor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    ImageCache cache = new MemoryImageCache();
    /**
     * Fixed pool with one thread per available processor.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors());

    public static ImageLoader getInstance() {
        return ImageLoaderHolder.instance;
    }

    ImageLoader() {
    }

    public Bitmap decodeSampledBitmap(Context context, int resId, int w, int h) {
        if (resId == 0) return null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // Integer division: a 1000x800 image requested at 300x300 gives ws 3 and hs 2, so the
        // larger value, 3, is used; a target of 0 means no scaling along that axis.
        int hs = (h == 0) ? 1 : (options.outHeight / h);
        int ws = (w == 0) ? 1 : (options.outWidth / w);
        Log.v("ImageLoader", "ws = " + ws + " ; hs = " + hs);
        if (hs > ws) {
            options.inSampleSize = hs;
        } else {
            options.inSampleSize = ws;
        }
        // Both ratios are 0 when the image is smaller than the target, so the sample size is
        // clamped up to 1.
        if (options.inSampleSize == 0) {
            options.inSampleSize = 1;
        }
        Log.v("ImageLoader", "initImage inSampleSize = " + options.inSampleSize);
        options.inJustDecodeBounds = false;
        options.outHeight = options.outHeight / options.inSampleSize;
        options.outWidth = options.outWidth / options.inSampleSize;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public Bitmap decodeBitmap(Context context, int resId) {
        if (resId == 0) return null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // Always halves both dimensions, regardless of the image size.
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public Bitmap loadBitmap(Context context, int resid, int w, int h) {
        if (resid == 0) return null;
        // The resource id alone is the cache key, so a later call with a different w and h returns
        // the bitmap decoded at the first size.
        Bitmap bitmap = cache.getBitmap(resid);
        if (bitmap == null) {
            try {
                bitmap = decodeSampledBitmap(context, resid, w, h);
                if (bitmap != null) {
                    cache.putBitmap(resid, bitmap);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                AppLog.error("ImageLoader", CommonUtil.getStackTrace(e));
            }
        }
        return bitmap;
    }

    public Bitmap loadBitmap(Context context, int resid) {
        if (resid == 0) return null;
        Bitmap bitmap = cache.getBitmap(resid);
        if (bitmap == null) {
            try {
                bitmap = decodeBitmap(context, resid);
                if (bitmap != null) cache.putBitmap(resid, bitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                AppLog.error("ImageLoader", CommonUtil.getStackTrace(e));
            }
        }
        return bitmap;
    }

    /**
     * Returns null on any exception, including a malformed URL, a network failure or undecodable
     * data.
     */
    public Bitmap downloadBitmap(String url ) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            URL connectUrl = new URL(url);
            conn = (HttpURLConnection) connectUrl.openConnection();
            InputStream in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return bitmap;
    }
}
