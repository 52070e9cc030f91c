/* STAND-IN for the accessor interface Realm's annotation processor generates for FcmTokenEntity. */
package io.realm;

import java.util.Date;

/**
 * Declares getters only; the interfaces Realm generates also declare realmSet$ setters.
 */
public interface jp_brabemex_android_estarap1_data_entity_FcmTokenEntityRealmProxyInterface {
    String realmGet$token();

    boolean realmGet$isSynced();

    Date realmGet$createdAt();

    Date realmGet$updatedAt();
}
