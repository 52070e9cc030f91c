/*
 * Keeps a push-messaging token of this device in Realm, with a flag for whether it has been synced
 * and the times it was created and last updated. Realm uses the no-argument constructor, which
 * defaults all four fields through the masked constructor. The four-argument constructor rejects a
 * null token or date and then assigns each field through its setter. The token is the Realm
 * primary key, so each stored row has a distinct token. Getters read through the realmGet$
 * accessors so that a managed proxy can supply the persisted values.
 */
package jp.brabemex.android.estarap1.data.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.jp_brabemex_android_estarap1_data_entity_FcmTokenEntityRealmProxyInterface;

import java.util.Date;

public class FcmTokenEntity extends RealmObject implements jp_brabemex_android_estarap1_data_entity_FcmTokenEntityRealmProxyInterface {
    @PrimaryKey
    private String token;
    private boolean isSynced;
    private Date createdAt;
    private Date updatedAt;

    public FcmTokenEntity() {
        // Mask 15 sets bits 1, 2, 4 and 8, so the token becomes empty, isSynced becomes false and
        // both dates become the current time.
        this((String) null, false, (Date) null, (Date) null, 15, (DefaultConstructorMarker) null);
        // Managed proxies set up their Realm context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public FcmTokenEntity(String token, boolean isSynced, Date createdAt, Date updatedAt) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(createdAt, "createdAt");
        Intrinsics.checkNotNullParameter(updatedAt, "updatedAt");
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setToken(token);
        setSynced(isSynced);
        setCreatedAt(createdAt);
        setUpdatedAt(updatedAt);
    }

    // Each bit set in mask replaces the matching argument with its default value
    public FcmTokenEntity(String token, boolean isSynced, Date createdAt, Date updatedAt, int mask, DefaultConstructorMarker marker) {
        // isSynced is a primitive, so its default is false rather than null, and the two dates
        // come from separate calls and can differ by a few milliseconds.
        this((mask & 1) != 0 ? "" : token, (mask & 2) != 0 ? false : isSynced, (mask & 4) != 0 ? new Date() : createdAt, (mask & 8) != 0 ? new Date() : updatedAt);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    public String getToken() {
        return realmGet$token();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenProperty(String token) {
        Intrinsics.checkNotNullParameter(token, "<set-?>");
        setToken(token);
    }

    @Override
    public boolean realmGet$isSynced() {
        return isSynced;
    }

    public boolean isSynced() {
        return realmGet$isSynced();
    }

    public void setSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }

    public void setSyncedProperty(boolean isSynced) {
        setSynced(isSynced);
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public Date realmGet$updatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
