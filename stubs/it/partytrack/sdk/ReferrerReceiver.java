/*
 * STAND-IN: the PartyTrack install-tracking SDK's referrer receiver (an ad/tracking service) can't
 * be had here. A plain receiver that takes the install referrer and sends it nowhere.
 */
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
