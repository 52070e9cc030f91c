package jp.brabemex.android.estarap1.dao;

import io.realm.Realm;
import io.realm.Sort;

import jp.brabemex.android.estarap1.data.entity.FcmTokenEntity;

@kotlin.Metadata(d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\u0018\0 \f2\u00020\u0001:\u0001\fB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\b\u0010\u0007\u001a\u0004\u0018\u00010\u0006J\u0016\u0010\b\u001a\u00020\t2\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\n\u001a\u00020\u000b\u00a8\u0006\r", d2 = {"Ljp/brabemex/android/estarap1/data/dao/FcmTokenDao;", "", "()V", "find", "Ljp/brabemex/android/estarap1/data/dao/FcmToken;", "token", "", "getLatestToken", "save", "", "isSynced", "", "Companion", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class FcmTokenDao {
    public static final jp.brabemex.android.estarap1.dao.FcmTokenDao.Companion Companion = new Companion();
    
    public FcmTokenDao() {
        super();
    }
    
    /**
     * 取得
     */
    public final jp.brabemex.android.estarap1.dao.FcmToken find(java.lang.String token) {
        FcmTokenEntity entity = Realm.getDefaultInstance().where(FcmTokenEntity.class).c("token", token).g();
        if (entity == null) {
            return null;
        }
        return Companion.convert(entity);
    }
    
    /**
     * 最後のトークンを取得
     */
    public final java.lang.String getLatestToken() {
        FcmTokenEntity entity = Realm.getDefaultInstance().where(FcmTokenEntity.class).sort("updatedAt", Sort.DESCENDING).g();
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
        realm.w0((r) -> r.q0(entity));
        realm.close();
    }
    
    @kotlin.Metadata(d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u000e\u0010\u0003\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\u0004\u00a8\u0006\b", d2 = {"Ljp/brabemex/android/estarap1/data/dao/FcmTokenDao$Companion;", "", "()V", "convert", "Ljp/brabemex/android/estarap1/data/entity/FcmTokenEntity;", "t", "Ljp/brabemex/android/estarap1/data/dao/FcmToken;", "e", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        public final jp.brabemex.android.estarap1.dao.FcmToken convert(jp.brabemex.android.estarap1.data.entity.FcmTokenEntity e) {
            return new FcmToken(e.getToken(), e.isSynced());
        }
    }
}
