/*
 * Attaches one user ID to both crash reports and analytics events, so that a crash and the
 * activity leading up to it can be matched to the same user.
 */
package jp.brabemex.android.estarap1.data.service;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.jvm.internal.Intrinsics;

import jp.brabemex.android.estarap1.App;

public final class AnalyticsService {
    public final void setUserID(String userID) {
        Intrinsics.checkNotNullParameter(userID, "userID");
        FirebaseCrashlytics.getInstance().setUserId(userID);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.Companion.getContext());
        firebaseAnalytics.setUserId(userID);
    }
}
