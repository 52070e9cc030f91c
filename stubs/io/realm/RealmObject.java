/* STAND-IN for Realm's io.realm.RealmObject: the base class of stored entities. */
package io.realm;

/**
 * Empty here, where Realm's class offers isValid, isManaged and deleteFromRealm.
 */
public abstract class RealmObject {
}
