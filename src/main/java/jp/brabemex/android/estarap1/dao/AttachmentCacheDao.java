package jp.brabemex.android.estarap1.dao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jp.brabemex.android.estarap1.data.entity.AttachmentCacheEntity;

/**
 * アタッチメントキャッシュマネージャー
 */
public final class AttachmentCacheDao {

    /**
     * キャッシュを取得
     */
    public final AttachmentCacheEntity find(String url) {
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        AttachmentCacheEntity entity = realm.where(AttachmentCacheEntity.class).equalTo("url", url).findFirst();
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
        realm.executeTransaction((r) -> {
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
            io.realm.Realm.getDefaultInstance().executeTransaction((r) -> entity.setUrl(newUrl));
        }
    }

}
