package jp.brabemex.android.estarap1.ui.editor.image;

import android.net.Uri;

/**
 * Told by NovelEditText when an image of its text has loaded and shows over its markup, which
 * stands at start..end of the text.
 */
public final class ImageLoadedEvent {
    private final Uri uri;
    private final int start;
    private final int end;

    public ImageLoadedEvent(Uri uri, int start, int end) {
        this.uri = uri;
        this.start = start;
        this.end = end;
    }

    public Uri getUri() {
        return uri;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
