/*
 * Registers the app package's own binding mapper with the merged mapper, so every binding lookup
 * is delegated to it.
 */
package androidx.databinding;

/**
 * DataBindingUtil's static initializer does "new androidx.databinding.DataBinderMapperImpl()";
 * the data-binding compiler normally generates this class in the app. It registers the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new jp.brabemex.android.estarap1.DataBinderMapperImpl());
    }
}
