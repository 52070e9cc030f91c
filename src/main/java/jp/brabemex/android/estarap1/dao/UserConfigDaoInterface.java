/*
 * Storage contract for the auto-save flag. Implementations supply the getter and setter, and
 * isAutoSaveEnabled only forwards to the getter.
 */
package jp.brabemex.android.estarap1.dao;

public interface UserConfigDaoInterface {
    boolean getIsAutoSaveOn();

    void setIsAutoSaveOn(boolean isOn);

    /** getIsAutoSaveOn under the name the editor calls. */
    default boolean isAutoSaveEnabled() {
        return getIsAutoSaveOn();
    }
}
