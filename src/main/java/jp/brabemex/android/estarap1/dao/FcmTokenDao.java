package jp.brabemex.android.estarap1.dao;

import io.realm.Realm;
import io.realm.Sort;

import jp.brabemex.android.estarap1.data.entity.FcmTokenEntity;

public final class FcmTokenDao {
    public static final jp.brabemex.android.estarap1.dao.FcmTokenDao.Companion Companion = new Companion();
    
    public FcmTokenDao() {
        super();
    }
    
    /**
     * 取得
     */
    public final jp.brabemex.android.estarap1.dao.FcmToken find(java.lang.String token) {
        FcmTokenEntity entity = Realm.getDefaultInstance().where(FcmTokenEntity.class).equalTo("token", token).findFirst();
        if (entity == null) {
            return null;
        }
        return Companion.convert(entity);
    }
    
    /**
     * 最後のトークンを取得
     */
    public final java.lang.String getLatestToken() {
        FcmTokenEntity entity = Realm.getDefaultInstance().where(FcmTokenEntity.class).sort("updatedAt", Sort.DESCENDING).findFirst();
        return entity != null ? entity.getToken() : null;
    }
    
    /**
     * 保存
     */
    public final void save(java.lang.String token, boolean isSynced) {
        Realm realm = Realm.getDefaultInstance();
        FcmTokenEntity entity = new FcmTokenEntity();
        entity.setToken(token);
        entity.setSynced(isSynced);
        realm.executeTransaction((r) -> r.insertOrUpdate(entity));
        realm.close();
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        public final jp.brabemex.android.estarap1.dao.FcmToken convert(jp.brabemex.android.estarap1.data.entity.FcmTokenEntity e) {
            return new FcmToken(e.getToken(), e.isSynced());
        }
    }
}
