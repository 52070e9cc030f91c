/*
 * Supplies gaiji bitmaps scaled to a display width, either from a small static in-memory cache or
 * by downloading a PNG in the background. getGaijiBitmap only reads the cache. startDownload
 * renders at once on a hit and otherwise starts one download per code-and-width key. When that
 * download finishes, the image is scaled, cached and passed to the renderer. The cache and the
 * in-flight key set are shared by all callers.
 */
package jp.brabemex.android.estarap1.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GaijiDownloader {
    @SuppressWarnings("unused")
    private static final String CLASSTAG = "estarap1." + GaijiDownloader.class.getSimpleName();

    /**
     * Kept in insertion order and evicted oldest first. Soft references let bitmaps be reclaimed,
     * after which a lookup misses.
     */
    static private ConcurrentLinkedQueue<CacheEntry> sBmpCache = new ConcurrentLinkedQueue<CacheEntry>();
    /**
     * Keys currently being downloaded, used as a set. The value is never read.
     */
    static private HashMap<String, Integer> sLoadingUrl = new HashMap<String, Integer>();

    static public interface Renderer {
        public void render(String code, int width, Bitmap bmp);
    }

    private static class CacheEntry {
        public String key;
        public SoftReference<Bitmap> bmp;
        public CacheEntry(String k, SoftReference<Bitmap> b) {
            key = k;
            bmp = b;
        }
    }
    
    static public Bitmap getGaijiBitmap(String code, int displayWidth) {
        Bitmap bmp = getCachedBitmap(code, displayWidth);
        return bmp;
    }

    static public void startDownload(String code, final int displayWidth, final Renderer renderer) {
        Bitmap bmp = getCachedBitmap(code, displayWidth);
        if (bmp != null) {
            if (renderer != null) {
                renderer.render(code, displayWidth, bmp);
            }
            return;
        }
        final String k = code + "." + String.valueOf(displayWidth);
        // A repeat request for a key already in flight returns at once, and its renderer is never
        // called for that download.
        if (sLoadingUrl.containsKey(k)) return;
        sLoadingUrl.put(k, 1);

        // The code is inserted as given, e.g. code "abc" yields ".../i/magazine/gaiji/abc_16.png".
        String url = "http://" + MyUtil.getWebHostName()
                + "/i/magazine/gaiji/" + code + "_16.png";

        class DownloadBitmapRenderer implements EstarAPI.DownloadBitmap.Renderer {
            private Renderer mRenderer;
            private String mCode;
            private int mWidth;

            public DownloadBitmapRenderer(String code, int width, Renderer renderer) {
                mCode = code;
                mWidth = width;
                mRenderer = renderer;
            }
            
            @Override
            public void render(Object sender, String url, int maxAge, int expires, Bitmap bmp) {
                if (bmp != null) {
                    // The scale factor is target width over source width, e.g. a 16-pixel source
                    // for width 32 gives 2.0. The source is recycled because only the scaled copy
                    // is kept.
                    Bitmap bmpDest = MyUtil.makeZoomedBitmap(bmp, (float)mWidth / (float)bmp.getWidth());
                    bmp.recycle();
                    if (bmpDest != null) {
                        setCachedBitmap(mCode, mWidth, bmpDest);
                    }
                    // Runs even if scaling returned null, so renderers must accept a null bitmap.
                    if (mRenderer != null) {
                        mRenderer.render(mCode, mWidth, bmpDest);
                    }
                }
                // Cleared on success and failure alike, so a later call can retry a failed
                // download.
                String k = mCode + "." + String.valueOf(mWidth);
                sLoadingUrl.remove(k);
            }
        }
        EstarAPI.DownloadBitmap.execute("", null, url, 0, 0, 
                new DownloadBitmapRenderer(code, displayWidth, renderer));
    }

    static private Bitmap getCachedBitmap(String code, int displayWidth) {
        String k = code + "." + String.valueOf(displayWidth);
        Bitmap b = null;
        // キャッシュから探す
        for (CacheEntry e : sBmpCache) {
            // The first key match decides. A reclaimed reference yields null and counts as a miss.
            if (e.key.equals(k)) {
                b = e.bmp.get();
                break;
            }
        }
        return b;
    }

    static private void setCachedBitmap(String code, int displayWidth, Bitmap bmp) {
        String k = code + "." + String.valueOf(displayWidth);
        SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bmp);
        boolean bExists = false;
        for (CacheEntry e : sBmpCache) {
            // Updating in place keeps the entry's position in eviction order.
            if (e.key.equals(k)) {
                e.bmp = ref;
                bExists = true;
            }
        }
        if (!bExists) {
            final int MAX_GAIJI_COUNT = 10;
            // Evicts oldest entries until there is room, so at most 10 keys are held.
            while (sBmpCache.size() >= MAX_GAIJI_COUNT) {
                sBmpCache.poll();
            }
            sBmpCache.add(new CacheEntry(k, ref));
        }
    }
}
