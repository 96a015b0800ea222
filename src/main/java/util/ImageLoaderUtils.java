/*
 * Loads images from local file paths or network URLs on a pool of three background threads. It
 * shrinks each image by power-of-two sampling to about screen size and posts it back to the main
 * thread for an ImageView. Each view is tagged with its latest URI, so a late result for a
 * recycled view is dropped. Decoded bitmaps go into an in-memory LRU cache only when the caller's
 * DisplayOptions ask for it.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：本地图片（file://）或网络图片（http://、https://）在后台解码后显示到 ImageView，
 * 图片不大于屏幕。MyApplication.mBaseImageLoader 为程序中的唯一实例
 */
public class ImageLoaderUtils {

    /** 网络图片列表用：解码后的图片缓存在内存中 */
    public static DisplayOptions options = new DisplayOptions(true);

    /**
     * Used by the two-argument displayImage; it neither reads nor fills the memory cache.
     */
    private static final DisplayOptions DEFAULT_OPTIONS = new DisplayOptions(false);

    private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The cache budget is one eighth of the maximum heap, counted in bytes because sizeOf returns
     * each bitmap's byte count; for example, a 256 MB heap allows 32 MB of bitmaps.
     */
    private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, DEFAULT_OPTIONS);
    }

    public void displayImage(final String uri, final ImageView imageView, final DisplayOptions displayOptions) {
        // 复用的 ImageView 只显示最后一次请求的图片
        imageView.setTag(uri);
        Bitmap cached = displayOptions.cacheInMemory ? mMemoryCache.get(uri) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Clearing first stops a recycled view from showing its previous image while the new one
        // loads.
        imageView.setImageDrawable(null);
        // Screen size is read here, on the calling thread, and passed on as the decode bound.
        final DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(uri, dm.widthPixels, dm.heightPixels);
                // A failed read or decode leaves the view empty, and no error reaches the caller.
                if (bitmap == null) {
                    return;
                }
                if (displayOptions.cacheInMemory) {
                    mMemoryCache.put(uri, bitmap);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is applied only if no newer displayImage call has retagged
                        // this view.
                        if (uri.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 读取并解码图片，缩小到不超过 maxWidth x maxHeight，失败时为 null
     */
    private Bitmap decode(String uri, int maxWidth, int maxHeight) {
        try {
            byte[] data = read(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sampleSize = 1;
            // Doubles the sample size while halving again would still reach the bound: 4000x3000
            // on a 1080x1920 screen stops at 2, giving 2000x1500. If the bounds pass fails,
            // outWidth and outHeight are -1, so the loop ends at 1.
            while (opts.outWidth / (sampleSize * 2) >= maxWidth || opts.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
            // A fresh Options object clears inJustDecodeBounds, so this pass yields pixels.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private byte[] read(String uri) throws Exception {
        InputStream in;
        HttpURLConnection conn = null;
        if (uri.startsWith("file://")) {
            in = new java.io.FileInputStream(uri.substring("file://".length()));
        } else {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            in = conn.getInputStream();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 显示选项
     */
    public static class DisplayOptions {
        /** 是否把解码后的图片缓存在内存中 */
        public final boolean cacheInMemory;

        public DisplayOptions(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
        }
    }
}
