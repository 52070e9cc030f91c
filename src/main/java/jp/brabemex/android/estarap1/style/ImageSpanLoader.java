/*
 * Loads an image from a URI with Picasso and returns the result as an RxJava subject. load creates
 * an AsyncSubject, stores it as the emitter and records this loader in a static map, which keeps a
 * reference to it while the request runs. Picasso then calls back through the Target methods,
 * which remove the map entry and pass the bitmap or an error to the subject. A "_r" query value of
 * 3, 6 or 8 turns into a rotation of 180, 90 or 270 degrees, and any "_r" value is removed from
 * the request URL. The callbacks do nothing with the subject unless load ran first.
 */
package jp.brabemex.android.estarap1.style;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.Observer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.brabemex.android.estarap1.util.AppLogger;

public final class ImageSpanLoader implements Target {
    public static final ImageSpanLoader.Registry registry = new ImageSpanLoader.Registry(null);
    private static final Map<Integer, ImageSpanLoader> loadingInstances = new LinkedHashMap<>();
    private final Uri url;
    /**
     * Null until load assigns it; every callback checks for null before it emits.
     */
    private io.reactivex.subjects.Subject<Bitmap> emitter;

    public ImageSpanLoader(Uri url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // The entry is removed first, so the loader is released even when no subject is set.
        loadingInstances.remove(this.hashCode());
        if (e != null) {
            Observer observer = emitter;
            if (observer != null) {
                observer.onError(e);
            }
        } else {
            Observer observer = emitter;
            if (observer != null) {
                // Picasso gave no exception, so a generic error is sent anyway and subscribers
                // still end.
                observer.onError(new Error("unknown"));
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        loadingInstances.remove(this.hashCode());
        if (bitmap != null) {
            Observer observer = emitter;
            if (observer != null) {
                observer.onNext(bitmap);
            }

            Observer completeObserver = emitter;
            if (completeObserver != null) {
                // An AsyncSubject only emits its last value once it completes, so without
                // onComplete subscribers would never receive the bitmap.
                completeObserver.onComplete();
            }
        } else {
            Observer observer = emitter;
            if (observer != null) {
                observer.onError(new Error("load failed because bitmap is null."));
            }
        }
    }

    public final io.reactivex.subjects.Subject<Bitmap> load() {
        // An AsyncSubject also replays the final bitmap or error to subscribers who arrive after
        // the load ends.
        io.reactivex.subjects.AsyncSubject<Bitmap> subject = io.reactivex.subjects.AsyncSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "create<Bitmap>()");
        emitter = subject;
        loadingInstances.put(this.hashCode(), this);

        Uri requestUri = this.url;
        float degrees = 0.0F;

        // The "_r" query parameter carries an orientation code; it becomes a rotation and is removed from the URL.
        try {
            String rotationParam = requestUri.getQueryParameter("_r");
            Integer orientation;
            if (rotationParam != null) {
                // A non-numeric value throws NumberFormatException; the catch below logs it and
                // the request goes ahead with the original URI and no rotation.
                orientation = Integer.parseInt(rotationParam);
            } else {
                orientation = null;
            }

            if (orientation != null) {
                // Any other number keeps 0 degrees, but "_r" is still removed below.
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

                // Rebuilds the query without "_r", for example ?a=1&_r=3 becomes ?a=1 with 180
                // degrees. getQueryParameter returns only the first value of each name, so
                // repeated parameters keep one value.
                android.net.Uri.Builder builder = requestUri.buildUpon().clearQuery();
                Iterator nameIterator = requestUri.getQueryParameterNames().iterator();

                while (nameIterator.hasNext()) {
                    String name = (String) nameIterator.next();
                    if (!Intrinsics.areEqual(name, "_r")) {
                        builder.appendQueryParameter(name, requestUri.getQueryParameter(name));
                    }
                }

                Uri newUri = builder.build();
                Intrinsics.checkNotNullExpressionValue(newUri, "newUri.build()");
                requestUri = newUri;
            }
        } catch (Exception e) {
            AppLogger.Companion.log(e.getMessage());
        }

        // Scales the image to fit within 2048 by 2048 while keeping its aspect ratio, rotates it,
        // and uses this loader as the callback target.
        Picasso.get().load(requestUri).resize(2048, 2048).centerInside().rotate(degrees).into(this);

        return subject;
    }

    public static final class Registry {
        private Registry() {
        }

        public Registry(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
