/*
 * Declares one callback taking an enable flag; DefaultImpls supplies a static default body that
 * ignores the flag.
 */
package jp.brabemex.android.estarap1;

public abstract interface AppInterface {
    
    public abstract void leakCanaryNotification(boolean enable);
    
    public final class DefaultImpls {
        // Default body of leakCanaryNotification: does nothing.
        public static void leakCanaryNotification(AppInterface appInterface, boolean enable) {}
    }
}
