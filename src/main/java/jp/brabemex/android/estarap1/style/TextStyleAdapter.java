package jp.brabemex.android.estarap1.style;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class TextStyleAdapter {
    public static final TextStyleAdapter INSTANCE = new TextStyleAdapter();

    private TextStyleAdapter() {
    }

    public static final void setBold(TextView $this$setBold, boolean isBold) {
        Intrinsics.checkNotNullParameter($this$setBold, "<this>");
        $this$setBold.setTypeface(null, isBold ? 1 : 0);
    }
}
