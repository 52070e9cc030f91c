/*
 * Keeps the image markups in the body in step with the pictures drawn over them. After every text
 * change, loadImages finds each [image:URI] markup that has no ImageSpan and isn't already
 * loading, and starts a load for it. Later, showImage covers the first still-uncovered copy of
 * that markup with the picture, scaled to the input's width, and publishes where the markup ends.
 * The loading set keeps one markup from being fetched twice while its picture is on the way.
 */
package jp.brabemex.android.estarap1.ui.component.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import jp.brabemex.android.estarap1.style.ImageSpanLoader;
import jp.brabemex.android.estarap1.ui.editor.image.ImageLoadedEvent;
import jp.brabemex.android.estarap1.ui.extensions.EditTextExtKt;
import jp.brabemex.android.estarap1.util.AppLogger;

/**
 * The body input of a page. The body is plain text with markup: ruby as ｜text《reading》, emphasis
 * dots (bouten) as 《《text》》 and an image as [image:URI], over which the picture shows once
 * loaded.
 */
public class NovelEditText extends AppCompatEditText {
    /**
     * The URI runs up to the first closing bracket; group 1 captures it, and the whole match
     * serves as the loading key.
     */
    private static final Pattern IMAGE = Pattern.compile("\\[image:([^\\]]+)\\]");

    private final PublishSubject<ImageLoadedEvent> loadedImage = PublishSubject.create();
    /** Image markups whose picture is being loaded. */
    private final Set<String> loading = new HashSet<>();

    public NovelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loadImages();
            }
        });
    }

    /** Each image of the text that has loaded and shows. */
    public Observable<ImageLoadedEvent> getOnLoadedImage() {
        return loadedImage;
    }

    /** Puts the image's markup at position; the picture shows over it once loaded. */
    public void insertImage(Uri uri, int position) {
        // A negative position is treated as the start. The insertion fires afterTextChanged, which
        // starts loading the new picture.
        getText().insert(Math.max(position, 0), "[image:" + uri + "]");
    }

    /** Replaces the selection (or inserts at the cursor) with text carrying its reading. */
    public void setRubi(String text, String reading) {
        EditTextExtKt.insertText(this, "｜" + text + "《" + reading + "》");
    }

    /** Replaces the selection (or inserts at the cursor) with text marked for emphasis dots. */
    public void setBouten(String text) {
        EditTextExtKt.insertText(this, "《《" + text + "》》");
    }

    /** Lays the text out again, e.g. after an image came in. */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    /** Selects from (line, offset in line) to (line, offset in line). */
    public void selectRange(int startIndex, int startOffset, int endIndex, int endOffset) {
        setSelection(offsetOf(startIndex, startOffset), offsetOf(endIndex, endOffset));
    }

    private int offsetOf(int line, int offset) {
        String text = getText().toString();
        int position = 0;
        for (int i = 0; i < line; i++) {
            int next = text.indexOf('\n', position);
            if (next < 0) return text.length();
            position = next + 1;
        }
        return Math.min(position + offset, text.length());
    }

    private void loadImages() {
        Editable text = getText();
        if (text == null) return;
        Matcher matcher = IMAGE.matcher(text);
        while (matcher.find()) {
            String markup = matcher.group();
            // Skips a markup already covered by an ImageSpan, and one whose load is in flight (add
            // returns false); while the first of two identical markups loads, the second is
            // skipped.
            if (text.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length > 0 || !loading.add(markup)) continue;
            Uri uri = Uri.parse(matcher.group(1));
            // On failure the key is freed, so the next text change tries this markup again; the
            // error is only logged.
            new ImageSpanLoader(uri).load().subscribe(bitmap -> showImage(markup, bitmap), e -> {
                loading.remove(markup);
                AppLogger.Companion.log(e.getMessage());
            });
        }
    }

    private void showImage(String markup, Bitmap bitmap) {
        // The text may have changed while the picture loaded, so the markup is searched for again
        // instead of reusing the old match position.
        loading.remove(markup);
        Editable text = getText();
        String plain = text.toString();
        int start = plain.indexOf(markup);
        // Passes over copies that are already covered and takes the first bare one; if none is
        // left, for example because the markup was deleted meanwhile, nothing is shown.
        while (start >= 0 && text.getSpans(start, start + markup.length(), ImageSpan.class).length > 0) {
            start = plain.indexOf(markup, start + 1);
        }
        if (start < 0) return;
        int end = start + markup.length();
        // as wide as the input at most
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        int room = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the room is 0 or less, so the picture keeps its own width. For example,
        // with room 600 and a 1200x800 bitmap, the width is 600 and the height 800*600/1200 = 400,
        // keeping the aspect ratio; the max with 1 avoids dividing by zero.
        int width = room > 0 ? Math.min(room, bitmap.getWidth()) : bitmap.getWidth();
        drawable.setBounds(0, 0, width, bitmap.getHeight() * width / Math.max(bitmap.getWidth(), 1));
        text.setSpan(new ImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        loadedImage.onNext(new ImageLoadedEvent(end));
    }
}
