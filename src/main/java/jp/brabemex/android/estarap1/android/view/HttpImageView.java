/*
 * Loads the bitmap for a URL through EstarAPI.DownloadBitmap and shows it when it arrives. setUrl
 * and the download callback share mUrl: setUrl clears the current bitmap and records the new URL
 * before requesting, and the callback compares its own URL with mUrl, so only the latest request
 * is shown. setImageType works on its own and sets only scaling and background.
 */
package jp.brabemex.android.estarap1.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.brabemex.android.estarap1.util.EstarAPI;

/**
 * URLの画像を非同期に読み込んで表示するImageView。
 * 読み込み中と画像のない間は種類ごとの地の色を表示する。
 */
public class HttpImageView extends ImageView {

    /** 画像の種類 (表示の仕方と地の色を決める) */
    public enum ImageType {
        IMAGE_PROWORK_LIST_THUMBNAIL,
        IMAGE_UGCWORK_LIST_THUMBNAIL,
        IMAGE_UGCWORK_LIST_THUMBNAIL_NOVELDESIGN,
    }

    private String mUrl = null;

    public HttpImageView(Context context) {
        super(context);
    }

    public HttpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageType(ImageType type) {
        // ノベルデザインの画像は全体を見せ、それ以外は枠いっぱいに切り取って見せる
        setScaleType(type == ImageType.IMAGE_UGCWORK_LIST_THUMBNAIL_NOVELDESIGN ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
        // Only the pro-work thumbnail gets light grey; both UGC types share the pale blue.
        setBackgroundColor(type == ImageType.IMAGE_PROWORK_LIST_THUMBNAIL ? Color.LTGRAY : Color.rgb(0xE3, 0xF2, 0xFD));
    }

    /**
     * 表示する画像のURLを設定する。nullなら画像を消す。
     */
    public void setUrl(String url) {
        // Setting the same non-null URL again returns at once, keeping the shown bitmap and
        // starting no new download; null always goes on to clear the image.
        if (url != null && url.equals(mUrl)) {
            return;
        }
        mUrl = url;
        setImageBitmap(null);
        if (url == null) {
            return;
        }
        EstarAPI.DownloadBitmap.execute("", null, url, 0, 0, new EstarAPI.DownloadBitmap.Renderer() {
            @Override
            public void render(Object obj, String url, int arg1, int arg2, Bitmap bmp) {
                // 読み込み中に別のURLが設定された場合 (行の再利用) は捨てる
                if (bmp != null && url.equals(mUrl)) {
                    setImageBitmap(bmp);
                }
            }
        });
    }
}
