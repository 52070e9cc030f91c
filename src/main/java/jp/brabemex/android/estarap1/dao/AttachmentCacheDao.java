package jp.brabemex.android.estarap1.dao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jp.brabemex.android.estarap1.data.entity.AttachmentCacheEntity;

/**
 * アタッチメントキャッシュマネージャー
 */
@kotlin.Metadata(d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u0010\u0010\u0007\u001a\u0004\u0018\u00010\b2\u0006\u0010\u0005\u001a\u00020\u0006J\u0016\u0010\t\u001a\u00020\n2\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u000b\u001a\u00020\bJ\u0016\u0010\f\u001a\u00020\n2\u0006\u0010\r\u001a\u00020\u00062\u0006\u0010\u000e\u001a\u00020\u0006\u00a8\u0006\u000f", d2 = {"Ljp/brabemex/android/estarap1/data/dao/AttachmentCacheDao;", "", "()V", "find", "Ljp/brabemex/android/estarap1/data/entity/AttachmentCacheEntity;", "url", "", "getBitmap", "Landroid/graphics/Bitmap;", "save", "", "image", "update", "oldUrl", "newUrl", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class AttachmentCacheDao {

    /**
     * キャッシュを取得
     */
    public final AttachmentCacheEntity find(String url) {
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        AttachmentCacheEntity entity = realm.where(AttachmentCacheEntity.class).c("url", url).g();
        return entity;
    }

    /**
     * ビットマップを取得
     */
    public final Bitmap getBitmap(String url) {
        AttachmentCacheEntity entity = find(url);
        byte[] data = null;
        if (entity != null) {
            data = entity.getImageByte();
            if (data != null) return BitmapFactory.decodeStream(new ByteArrayInputStream((byte[])data));
        }
        return null;
    }

    /**
     * キャッシュを保存
     */
    public final void save(String url, Bitmap image) {
        if(find(url) != null) return;
        final io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        realm.w0((r) -> {
            AttachmentCacheEntity entity = r.createObject(AttachmentCacheEntity.class);
            entity.setUrl(url);
            entity.setImageByte(stream.toByteArray());
        });
        realm.close();
    }

    /**
     * キャッシュを更新
     */
    public final void update(String oldUrl, String newUrl) {
        final AttachmentCacheEntity entity = find(oldUrl);
        if (entity != null) {
            io.realm.Realm.getDefaultInstance().w0((r) -> entity.setUrl(newUrl));
        }
    }

}
