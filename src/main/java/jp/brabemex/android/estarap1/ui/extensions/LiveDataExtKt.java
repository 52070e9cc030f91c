package jp.brabemex.android.estarap1.ui.extensions;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin 風に LiveData を拡張
 */
public final class LiveDataExtKt {
    /**
     * LiveData#observe を呼び出す.
     * @param owner LiveData を監視する LifecycleOwner
     * @param observer 変化があったときに処理させたい ラムダ式
     */
    public static final <T> void observe(LiveData<T> liveData, LifecycleOwner owner, Function1<? super T, Unit> observer) {
        // A new Observer wraps the lambda on every call, so passing the lambda cannot remove it;
        // it ends with the owner's lifecycle.
        liveData.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                observer.invoke(t);
            }
        });
    }
}
