package jp.brabemex.android.estarap1.style;

import android.widget.TextView;

import f.j0.d.k;
import f.o;

@o(d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0014\u0010\u0003\u001a\u00020\u0004*\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H\u0007\u00a8\u0006\b"}, d2 = {"Ljp/brabemex/android/estarap1/style/TextViewBindingAdapter;", "", "()V", "setBold", "", "Landroid/widget/TextView;", "isBold", "", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class TextStyleAdapter {
    public static final TextStyleAdapter INSTANCE = new TextStyleAdapter();

    private TextStyleAdapter() {
    }

    public static final void setBold(TextView $this$setBold, boolean isBold) {
        k.f($this$setBold, "<this>");
        $this$setBold.setTypeface(null, isBold ? 1 : 0);
    }
}
