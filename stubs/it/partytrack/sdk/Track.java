/*
 * STAND-IN: the PartyTrack install-tracking SDK (an ad/tracking service) can't be had here. Starting
 * it does nothing: no install or event is tracked or sent anywhere.
 */
package it.partytrack.sdk;

import android.content.Context;

public class Track {
    public static void start(Context context, int appId, String appKey) {
    }
}
