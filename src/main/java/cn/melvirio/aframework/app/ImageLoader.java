/*
 * Loads images by URL into ImageViews, backed by an in-memory bitmap cache. loadImage tags the
 * view with the URL and serves a cache hit at once. On a miss it sets the placeholder and enqueues
 * a GET on OkGo's shared OkHttp client. The callback decodes on the network thread and posts to
 * the main looper, where the bitmap is cached and set only if the view's tag still matches.
 */
package cn.melvirio.aframework.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;

import java.io.IOException;

import cn.melvirio.miaomall.R;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches an image over HTTP off the main thread and sets it on the view on the main thread.
 * The placeholder shows first and stays on failure.
 */
public class ImageLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The budget is 8 MB, counted in bitmap bytes through sizeOf; for example, a 1000x1000
     * ARGB_8888 bitmap takes 4,000,000 bytes, so about two of them fit.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public void loadImage(String url, ImageView iv) {
        // A placeholder of zero means the view keeps its current image until the load finishes.
        loadImage(url, iv, 0);
    }

    public void loadImage(final String url, final ImageView iv, int placeholderResId) {
        // The view remembers its latest url: a recycled row must not get an older image.
        iv.setTag(R.id.af_image_url, url);
        // A null URL skips the cache lookup and, further down, the request.
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            iv.setImageBitmap(cached);
            return;
        }
        if (placeholderResId != 0) {
            iv.setImageResource(placeholderResId);
        }
        // HttpUrl.parse returns null for anything that is not an http or https URL, so such values
        // end with just the placeholder.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Decoding runs on OkHttp's callback thread, off the main thread; an error status
                // or an undecodable body gives null and leaves the placeholder.
                final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                response.close();
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cache is written on the main thread even when the view has moved on,
                        // so a later view asking for this URL gets a hit.
                        cache.put(url, bitmap);
                        if (url.equals(iv.getTag(R.id.af_image_url))) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
