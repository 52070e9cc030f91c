/*
 * Receives push messages, turns each data payload into a system notification and saves any newly
 * issued token through FcmTokenDao. onMessageReceived reads the title, body, deep-link url and
 * image url from the payload. It loads the image through loadImage or falls back to the app icon.
 * It then posts a notification whose tap opens HandleNotificationActivity with the deep link.
 */
package jp.brabemex.android.estarap1.data.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kotlin.jvm.internal.Intrinsics;

import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.dao.FcmTokenDao;
import jp.brabemex.android.estarap1.ui.handle_notification.HandleNotificationActivity;
import jp.brabemex.android.estarap1.util.AppLogger;

public final class PushNotificationService extends FirebaseMessagingService {
    /**
     * Returns null instead of throwing. A null url, a missing connection or any exception is
     * logged and gives null, and decodeStream also gives null when the bytes are not an image. The
     * download blocks the calling thread, for up to ten seconds to connect and up to ten seconds
     * for a stalled read.
     */
    private final Bitmap loadImage(String urlString) {
        if (urlString == null) {
            return null;
        }
        try {
            URLConnection conn = new URL(urlString).openConnection();
            if (conn == null) {
                return null;
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();
            return BitmapFactory.decodeStream(conn.getInputStream());
        } catch (Exception e) {
            AppLogger.INSTANCE.log(e.getLocalizedMessage());
            return null;
        }
    }

    /** A new token of this device: kept until the next login registers it with the server. */
    @Override
    public void onNewToken(String token) {
        new FcmTokenDao().save(token, false);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intrinsics.checkNotNullParameter(message, "message");

        Bitmap bitmap;
        String contentTitle;
        String contentText;
        String deepLinkUrl;
        String imageUrl;

        // Only the data payload is read, and a key that is absent leaves its local variable null.
        Map<String, String> data = message.getData();
        Intrinsics.checkNotNullExpressionValue(data, "message.data");

        contentTitle = data.get("title");
        contentText = data.get("body");
        deepLinkUrl = data.get("url");
        imageUrl = data.get("image_url");

        Bitmap loadedImage = loadImage(imageUrl);

        // Fall back to the app icon when no image could be loaded
        if (loadedImage == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_service_icon);
        } else {
            bitmap = loadedImage;
        }

        // A defaults value of -1 turns on sound, vibration and lights together, and priority 1 is
        // the high level. On newer Android versions the channel named by
        // default_notification_channel_id governs importance instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), getString(R.string.default_notification_channel_id))
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setAutoCancel(true)
                .setDefaults(-1)
                .setPriority(1)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.clear));
        Intrinsics.checkNotNullExpressionValue(builder, "Builder(applicationConte\u2026nContext, R.color.clear))");

        // The cast keeps the low 32 bits of the millisecond clock, so the id can be negative. The
        // same number serves as notification id and request code, so each message gets its own
        // notification and PendingIntent. With a fixed number, each message would replace the last
        // notification, and FLAG_UPDATE_CURRENT would overwrite its deep link.
        int id = (int) System.currentTimeMillis();

        Intent intent = HandleNotificationActivity.Companion.createIntent(this, deepLinkUrl);
        // The activity is started from a service, which has no task of its own, so it needs a new
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(),
                    id,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(),
                    id,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "builder.build()");

        Object obj = getSystemService(NOTIFICATION_SERVICE);
        NotificationManager notificationManager = obj instanceof NotificationManager
                ? (NotificationManager) obj
                : null;
        // If the notification service is unavailable, the notification is dropped without any log.
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
        }
    }

}
