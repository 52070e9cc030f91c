/*
 * An immutable value holding one offset: the end of the markup that the loaded picture covers.
 */
package jp.brabemex.android.estarap1.ui.editor.image;

/**
 * Told by NovelEditText when an image of its text has loaded and shows over its markup, which
 * ends at end in the text.
 */
public final class ImageLoadedEvent {
    private final int end;

    public ImageLoadedEvent(int end) {
        this.end = end;
    }

    public int getEnd() {
        return end;
    }
}
