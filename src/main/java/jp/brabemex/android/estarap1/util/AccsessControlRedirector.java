/*
 * Decides whether a user may view a work page or add a star, returning true when the caller may go
 * ahead and false when it must stop. When it refuses, a method may first open an intro screen or
 * show a dialog so the user sees why.
 */
package jp.brabemex.android.estarap1.util;

import android.content.Context;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.activity.EstarActivity;
import jp.brabemex.android.estarap1.android.activity.HomeActivity;

public class AccsessControlRedirector {
    /**
     * PV数カウントしてもいいのか判定
     * (ついでに、PV数をカウントできない時とかはページを開かせない)
     */
    static public boolean onViewWorkContent(Context activity, 
                                            int pageViewableType,
                                            String returnTo, boolean isProWork,
                                            int worksetId, int workId, int pageIndex) {
        boolean b = true;
        // Type 1 blocks the page without showing anything. Type 2 blocks it and opens the pay
        // intro, passing "premium" for pro works and "prerelease" otherwise. Any other value,
        // including 0, allows the page.
        if (pageViewableType == 1) {
            b = false;
        } else if (pageViewableType == 2) {
            // The last argument is built from the ids, e.g. worksetId 3 and workId 7 give
            // "page_scroll.3.7".
            HomeActivity.startPayIntro(activity, isProWork ? "premium" : "prerelease", returnTo, isProWork, worksetId, workId, pageIndex,
                        "page_scroll." +  worksetId + "." + workId);
            b = false;
        }
        return b;
    }

    /** お気に入り追加できるのか判定 */
    static public boolean onAddStar(Context activity, 
                                    String returnTo, boolean isProWork,
                                    int worksetId, int workId, int pageIndex) {
        boolean b = true;
        // Premium access is checked first, so a user without it gets the pay intro even when they
        // are also not a member.
        if (!EstarActivity.canUsePremiumContent()) {
            HomeActivity.startPayIntro(activity, "star", returnTo, isProWork, worksetId, workId, pageIndex,
                                        "star");
            b = false;
        } else if (!EstarActivity.isMemberUser()) {
            // Non-members are sent to the profile intro only when a device id is available.
            // Otherwise an error message is shown, and the star is refused either way.
            if (MyUtil.isDeviceIdAvailable(activity)) {
                HomeActivity.startProfIntro(activity, "star", returnTo, isProWork, worksetId, workId, pageIndex);
            } else {
                MyUtil.showMessageDialog(activity, null, 
                        activity.getResources().getString(R.string.error_device_id_not_available), null);
            }
            b = false;
        }
        return b;
    }
}
