package jp.brabemex.android.estarap1.style;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import d.a.e_2;

import f.j0.d.g_2;
import f.j0.d.k;
import f.o;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.brabemex.android.estarap1.util.AppLogger;

@o(d1 = {"\0>\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\0 \u00162\u00020\u0001:\u0001\u0016B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\f\u0010\b\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006J\"\u0010\t\u001a\u00020\n2\u000e\u0010\u000b\u001a\n\u0018\u00010\fj\u0004\u0018\u0001`\r2\b\u0010\u000e\u001a\u0004\u0018\u00010\u000fH\u0016J\u001c\u0010\u0010\u001a\u00020\n2\b\u0010\u0011\u001a\u0004\u0018\u00010\u00072\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0016J\u0012\u0010\u0014\u001a\u00020\n2\b\u0010\u0015\u001a\u0004\u0018\u00010\u000fH\u0016R\u0016\u0010\u0005\u001a\n\u0012\u0004\u0012\u00020\u0007\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0017"}, d2 = {"Ljp/brabemex/android/estarap1/style/ImageSpanLoader;", "Lcom/squareup/picasso/Target;", "url", "Landroid/net/Uri;", "(Landroid/net/Uri;)V", "eventEmitter", "Lio/reactivex/subjects/Subject;", "Landroid/graphics/Bitmap;", "load", "onBitmapFailed", "", "e", "Ljava/lang/Exception;", "Lkotlin/Exception;", "errorDrawable", "Landroid/graphics/drawable/Drawable;", "onBitmapLoaded", "bitmap", "from", "Lcom/squareup/picasso/Picasso$LoadedFrom;", "onPrepareLoad", "placeHolderDrawable", "Companion", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class ImageSpanLoader implements Target {
    public static final ImageSpanLoader.Registry registry = new ImageSpanLoader.Registry(null);
    private static final Map<Integer, ImageSpanLoader> loadingInstances = new LinkedHashMap<>();
    private final Uri url;
    private d.a.o.c_2<Bitmap> emitter;

    public ImageSpanLoader(Uri url) {
        k.f(url, "url");
        this.url = url;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        loadingInstances.remove(this.hashCode());
        if (e != null) {
            e_2 observer = emitter;
            if (observer != null) {
                observer.g(e);
            }
        } else {
            e_2 observer = emitter;
            if (observer != null) {
                observer.g(new Error("unknown"));
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        loadingInstances.remove(this.hashCode());
        if (bitmap != null) {
            e_2 observer = emitter;
            if (observer != null) {
                observer.h(bitmap);
            }

            e_2 completeObserver = emitter;
            if (completeObserver != null) {
                completeObserver.a();
            }
        } else {
            e_2 observer = emitter;
            if (observer != null) {
                observer.g(new Error("load failed because bitmap is null."));
            }
        }
    }

    public final d.a.o.c_2<Bitmap> load() {
        d.a.o.a<Bitmap> subject = d.a.o.a.w();
        k.e(subject, "create<Bitmap>()");
        emitter = subject;
        loadingInstances.put(this.hashCode(), this);

        Uri requestUri = this.url;
        float degrees = 0.0F;

        // The "_r" query parameter carries an orientation code; it becomes a rotation and is removed from the URL.
        try {
            String rotationParam = requestUri.getQueryParameter("_r");
            Integer orientation;
            if (rotationParam != null) {
                orientation = Integer.parseInt(rotationParam);
            } else {
                orientation = null;
            }

            if (orientation != null) {
                switch (orientation) {
                    case 3:
                        degrees = 180.0F;
                        break;
                    case 6:
                        degrees = 90.0F;
                        break;
                    case 8:
                        degrees = 270.0F;
                }

                android.net.Uri.Builder builder = requestUri.buildUpon().clearQuery();
                Iterator nameIterator = requestUri.getQueryParameterNames().iterator();

                while (nameIterator.hasNext()) {
                    String name = (String) nameIterator.next();
                    if (!k.a(name, "_r")) {
                        builder.appendQueryParameter(name, requestUri.getQueryParameter(name));
                    }
                }

                Uri newUri = builder.build();
                k.e(newUri, "newUri.build()");
                requestUri = newUri;
            }
        } catch (Exception e) {
            AppLogger.Companion.log(e.getMessage());
        }

        Picasso.h().j(requestUri).g(2048, 2048).a().h(degrees).f(this);

        return subject;
    }

    @o(d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010%\n\u0002\u0010\b\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u001d\u0010\u0003\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00060\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\b\u00a8\u0006\t"}, d2 = {"Ljp/brabemex/android/estarap1/style/ImageSpanLoader$Companion;", "", "()V", "loadingInstances", "", "", "Ljp/brabemex/android/estarap1/style/ImageSpanLoader;", "getLoadingInstances", "()Ljava/util/Map;", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Registry {
        private Registry() {
        }

        public Registry(g_2 $constructor_marker) {
            this();
        }
    }
}
