/*
 * Owns one progress notification for the download, always posted under id 1. The constructor
 * creates the silent channel on Android 8+ and a single builder. Each updateNotification call
 * rewrites that shared builder's text and bar and reposts the result, so every post replaces the
 * previous one.
 */
package com.quatator.finance.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quatator.finance.R;

public class NotificationHelper {

    private NotificationManager manager;
    private NotificationCompat.Builder builder;

    public NotificationHelper(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = createBuilder(context);
        // Channels exist only from API 26. Low importance and a null sound keep frequent progress
        // posts silent. The id must equal the one createBuilder passes, or posts would target a
        // channel that doesn't exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "cid01";
            NotificationChannel channel = new NotificationChannel(channelId, "update", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
    }

    private NotificationCompat.Builder createBuilder(Context context) {
        String channelId = "cid01";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setOngoing(true);
        builder.setProgress(100, 0, false);
        return builder;
    }

    public void updateNotification(int maxProgress, int progress, boolean indeterminate, String msg, boolean completed) {
        // Both are set in the constructor, so this guard fails only if the system returned no
        // NotificationManager.
        if (manager != null && builder != null) {
            builder.setContentText(msg);
            builder.setProgress(maxProgress, progress, indeterminate);
            Notification notification = builder.build();
            if (completed) {
                // 下载完成后移除进度通知
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // notify then cancel under the same id means the completed message is removed as
                // soon as it is posted.
                manager.notify(1, notification);
                manager.cancel(1);
            } else {
                // A running download can't be cleared; a message without a bar (the failure) can.
                notification.flags = maxProgress > 0 ? Notification.FLAG_NO_CLEAR : Notification.FLAG_AUTO_CANCEL;
                manager.notify(1, notification);
            }
        }
    }
}
