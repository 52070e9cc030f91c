/*
 * Supplies emoji bitmaps scaled to a display width, either from a static in-memory cache or by
 * downloading a GIF in the background. getEmojiBitmap only reads the cache. startDownload renders
 * at once on a cache hit and otherwise starts one download per code-and-width key. When that
 * download finishes, the image is scaled, cached and passed to the renderer. The cache and the set
 * of keys being loaded are shared by all callers.
 */
package jp.brabemex.android.estarap1.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EmojiDownloader {
    @SuppressWarnings("unused")
    private static final String CLASSTAG = "estarap1." + EmojiDownloader.class.getSimpleName();

    /**
     * Entries stay in insertion order and are evicted oldest first. Soft references let the system
     * reclaim bitmaps under memory pressure, and a reclaimed entry then reads as null.
     */
    static private ConcurrentLinkedQueue<CacheEntry> sBmpCache = new ConcurrentLinkedQueue<CacheEntry>();
    /**
     * Keys of downloads in flight, used only as a set. The stored value is never read.
     */
    static private HashMap<String, Integer> sLoadingUrl = new HashMap<String, Integer>();

    static public interface Renderer {
        public void render(String code, int width, Bitmap bmp);
    }

    private static class CacheEntry {
        public String key; // 例. "dc00.16"
        public SoftReference<android.graphics.Bitmap> bmp;
        public CacheEntry(String k, SoftReference<android.graphics.Bitmap> b) {
            key = k;
            bmp = b;
        }
    }
    
    /** 絵文字画像のbitmapを取得(インターネットからではなく、キャッシュのみ) */
    static public android.graphics.Bitmap getEmojiBitmap(String code, int displayWidth) {
        android.graphics.Bitmap bmp = getCachedBitmap(code, displayWidth);
        return bmp;
    }

    /** 絵文字画像の非同期Bitmapのダウンロードを開始 */
    static public void startDownload(String code, final int displayWidth, final Renderer renderer) {
        android.graphics.Bitmap bmp = getCachedBitmap(code, displayWidth);
        if (bmp != null) {
            if (renderer != null) {
                renderer.render(code, displayWidth, bmp);
            }
            return;
        }
        // Only the first request for a key starts a download. Later requests return without
        // rendering, and their renderers are not called when it completes.
        final String k = code + "." + String.valueOf(displayWidth);
        if (sLoadingUrl.containsKey(k)) return;
        sLoadingUrl.put(k, 1);

        // 絵文字画像のURL作成
        String codePath = code.replaceAll(":", "/").toUpperCase();
        // Colons in the code become path separators and letters are upper-cased, so "dc:0a" yields
        // ".../pc/emoji/DC/0A.gif".
        String url = "http://" + MyUtil.getWebHostName()
                 + "/pc/emoji/" + codePath + ".gif";

        // 実際に絵文字ダウンロード開始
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
            public void render(Object sender, String url, int maxAge, int expires, android.graphics.Bitmap bmp) {
                if (bmp != null) {
                    // The scale factor is the target width over the source width, e.g. a 20-pixel
                    // source for width 16 gives 0.8. The source is recycled right away because
                    // only the scaled copy is kept.
                    android.graphics.Bitmap bmpDest = MyUtil.makeZoomedBitmap(bmp, (float)mWidth / (float)bmp.getWidth());
                    bmp.recycle();
                    if (bmpDest != null) {
                        setCachedBitmap(mCode, mWidth, bmpDest);
                    }
                    // The renderer is called even when scaling returned null, so it must accept a
                    // null bitmap.
                    if (mRenderer != null) {
                        mRenderer.render(mCode, mWidth, bmpDest);
                    }
                }
                // The key is removed whether or not a bitmap arrived, so a failed download can be
                // started again by the next call.
                String k = mCode + "." + String.valueOf(mWidth);
                sLoadingUrl.remove(k);
            }
        }
        EstarAPI.DownloadBitmap.execute("", null, url, 0, 0, 
                new DownloadBitmapRenderer(code, displayWidth, renderer));
    }

    static private Bitmap getCachedBitmap(String code, int displayWidth) {
        String k = code + "." + String.valueOf(displayWidth);
        android.graphics.Bitmap b = null;
        // キャッシュから探す
        for (CacheEntry e : sBmpCache) {
            // The search stops at the first matching key. A reclaimed soft reference yields null
            // and counts as a miss.
            if (e.key.equals(k)) {
                b = e.bmp.get();
                break;
            }
        }
        return b;
    }

    static private void setCachedBitmap(String code, int displayWidth, android.graphics.Bitmap bmp) {
        String k = code + "." + String.valueOf(displayWidth);
        SoftReference<android.graphics.Bitmap> ref = new SoftReference<android.graphics.Bitmap>(bmp);
        boolean bExists = false;
        // キャッシュに一度でも登録してあるなら上書きする
        for (CacheEntry e : sBmpCache) {
            // An existing entry is updated in place, so it keeps its position in eviction order.
            if (e.key.equals(k)) {
                e.bmp = ref;
                bExists = true;
            }
        }
        // キャッシュになければ新規登録
        if (!bExists) {
            final int MAX_EMOJI_COUNT = 130;
            // Drops the oldest entries until there is room, so the cache holds at most 130 keys.
            while (sBmpCache.size() >= MAX_EMOJI_COUNT) {
                sBmpCache.poll();
            }
            sBmpCache.add(new CacheEntry(k, ref));
        }
    }
}
