/*
 * Sets a TextView's typeface style to bold or normal based on a boolean.
 */
package jp.brabemex.android.estarap1.style;

import android.graphics.Typeface;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class TextStyleAdapter {
    public static final TextStyleAdapter INSTANCE = new TextStyleAdapter();

    private TextStyleAdapter() {
    }

    public static final void setBold(TextView textView, boolean isBold) {
        Intrinsics.checkNotNullParameter(textView, "<this>");
        // A null typeface with a style makes Android use the default font family in that style.
        textView.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
