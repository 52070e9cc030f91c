/* STAND-IN for Realm's io.realm.internal.RealmObjectProxy, the interface of generated managed proxies (the stand-in makes none). */
package io.realm.internal;

/**
 * Declares one method here; Realm's interface also declares realmGet$proxyState.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
