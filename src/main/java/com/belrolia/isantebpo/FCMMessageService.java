/*
 * Turns each incoming Firebase message into a system notification and also hands its "extraData"
 * payload to native code through JavaNatives. Tapping the notification opens JavaActivity with
 * that same payload as an intent extra, where onCreate or onNewIntent picks it up. Title and body
 * come from the message's notification part when there is one.
 */
package com.belrolia.isantebpo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class FCMMessageService extends FirebaseMessagingService {

    private static final String TAG = "FCMMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();
        // A data-only message has no notification part: it is shown without title and body.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        sendNotification(data.get("extraData"), notification == null ? null : notification.getTitle(), notification == null ? null : notification.getBody());
        // The native callback runs only after the notification has been posted, and any exception
        // it throws is swallowed.
        try{
                JavaNatives.CALLBackReciveNotification(data.get("extraData"));
        }
        catch(Exception e){}

    }

    private void sendNotification(String extraData, String title, String body)
    {
        Intent intent = new Intent(this, JavaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extraData", extraData);
        // A random request code gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite the extraData of an earlier, still-visible
        // notification unless two codes collide; codes range from 0 to 99999998.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(99999999), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel id must equal the one passed to the builder below, because on Oreo and
            // later a notification is posted to a channel by id.
            NotificationChannel channel = new NotificationChannel("com.belrolia.isantebpo", "I-SanteBPO APP", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.belrolia.isantebpo")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        // A random notification id makes each message add a new entry instead of replacing the
        // previous one.
        notificationManager.notify(new Random().nextInt(99999999), builder.build());
    }
}
