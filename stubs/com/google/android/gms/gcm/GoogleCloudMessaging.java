/*
 * STAND-IN: Google Cloud Messaging (play-services-gcm) can't be had here. The app only names the
 * type (an unused field of HomeActivity); push tokens come from the InstanceID stand-in.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
