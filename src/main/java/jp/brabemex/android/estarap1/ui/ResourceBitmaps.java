/*
 * Turns a drawable resource into a Bitmap through the shared companion instance. loadBitmap
 * resolves the resource with ContextCompat and returns a bitmap drawable's own bitmap. Either
 * vector drawable class is instead drawn at its intrinsic size into a new ARGB_8888 bitmap.
 */
package jp.brabemex.android.estarap1.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * リソースファイルを取り扱う便利クラス
 */
public final class ResourceBitmaps {

    /**
     * Single shared instance through which callers reach loadBitmap; it holds no state.
     */
    public static final Companion companion = new Companion(null);

    /**
     * コンパニオンオブジェクト
     */
    public static final class Companion {
        private Companion() {}

        /**
         * The marker argument is ignored; this only delegates to the private constructor.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker justMarker) {
            this();
        }

        /**
         * 画像リソースを Bitmap に変換して返す.
         * SVG(VectorDrawable) と通常画像の両方に対応.
         */
        public final Bitmap loadBitmap(Context context, int drawableResId) {
            Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
            if (drawable instanceof BitmapDrawable) {
                Bitmap _drawable = ((BitmapDrawable) drawable).getBitmap();
                // Bitmapをそのまま返す
                return _drawable;
            }
            else if (drawable instanceof VectorDrawableCompat) {
                // VectorDrawableの場合は描画してBitmapに変換
                return vectorToBitmap((VectorDrawableCompat) drawable);
            }
            else if (drawable instanceof VectorDrawable) {
                // VectorDrawableの場合は描画してBitmapに変換
                return vectorToBitmap((VectorDrawable) drawable);
            }
            // Reached for any other drawable type, and also when getDrawable returns null, since
            // null fails every instanceof test.
            throw new IllegalArgumentException("Unsupported drawable type");
        }

        private Bitmap vectorToBitmap(VectorDrawable vectorDrawable) {
            // The bitmap takes the drawable's intrinsic width and height, and createBitmap throws
            // IllegalArgumentException if either is zero or negative.
            Bitmap bitmap = Bitmap.createBitmap(
                    vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            // The bounds must cover the canvas, since a drawable draws only within its bounds,
            // which are empty by default, and would otherwise leave the bitmap blank.
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);

            return bitmap;
        }

        /**
         * Same rasterising steps as the overload above, for the support-library vector class.
         */
        private Bitmap vectorToBitmap(VectorDrawableCompat vectorDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(
                    vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);

            return bitmap;
        }
    }

}
