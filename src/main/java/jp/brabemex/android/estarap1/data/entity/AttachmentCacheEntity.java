/*
 * Caches a downloaded image as a Realm object holding its source url, its raw bytes and when it
 * was created. Realm uses the public no-argument constructor, which fills every field with a
 * default through the masked constructor. The three-argument constructor rejects nulls and then
 * sets each field through its setter. Reads go through the realmGet$ accessors so that a managed
 * Realm proxy can answer them in place of the plain fields.
 */
package jp.brabemex.android.estarap1.data.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.jp_brabemex_android_estarap1_data_entity_AttachmentCacheEntityRealmProxyInterface;

import java.util.Date;

public class AttachmentCacheEntity extends RealmObject implements jp_brabemex_android_estarap1_data_entity_AttachmentCacheEntityRealmProxyInterface {
    private String url;
    private byte[] imageByte;
    private Date createdAt;

    public AttachmentCacheEntity() {
        // Mask 7 sets bits 1, 2 and 4, so all three arguments are defaulted: an empty url, a
        // zero-length byte array and the current time.
        this(null, null, null, 7, null);
        // Managed proxies set up their Realm context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public AttachmentCacheEntity(String url, byte[] imageByte, Date createdAt) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(imageByte, "imageByte");
        Intrinsics.checkNotNullParameter(createdAt, "createdAt");
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setUrl(url);
        setImageByte(imageByte);
        setCreatedAt(createdAt);
    }

    // Each bit set in mask replaces the matching argument with its default value
    public AttachmentCacheEntity(String url, byte[] imageByte, Date createdAt, int mask, DefaultConstructorMarker marker) {
        // The defaults are created on each call, so every instance gets its own empty array and
        // its own timestamp.
        this((mask & 1) != 0 ? "" : url, (mask & 2) != 0 ? new byte[0] : imageByte, (mask & 4) != 0 ? new Date() : createdAt);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public byte[] realmGet$imageByte() {
        return imageByte;
    }

    public byte[] getImageByte() {
        // Routed through realmGet$ rather than the field, so a managed proxy that overrides it
        // returns the stored bytes.
        return realmGet$imageByte();
    }

    public void setImageByte(byte[] imageByte) {
        this.imageByte = imageByte;
    }

    public void setImageByteProperty(byte[] imageByte) {
        Intrinsics.checkNotNullParameter(imageByte, "<set-?>");
        setImageByte(imageByte);
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlProperty(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        setUrl(url);
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
