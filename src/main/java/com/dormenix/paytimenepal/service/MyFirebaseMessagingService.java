/*
 * Receives Firebase Cloud Messaging events and turns them into app actions. onNewToken hands each
 * new token to sendRegistrationToServer, which only logs it. onMessageReceived routes by the
 * notification_type data field: to showNotification for plain notification payloads, to a
 * broadcast, or to sendRequestNotification. sendRequestNotification updates the stored balance and
 * KYC state in UserSession and posts a notification whose actions lead to DashActivity. Both
 * posting methods take the channel id from a string resource and the notification id from the
 * current time.
 */
package com.dormenix.paytimenepal.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dormenix.paytimenepal.R;
import com.dormenix.paytimenepal.apiclass.Receiver;
import com.dormenix.paytimenepal.dash.DashActivity;

import java.util.Map;

import moc.spn.sbil.lellaw.kyc.model.KycState;
import moc.spn.sbil.lellaw.session.UserSession;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Routing: no notification_type shows the notification payload, if any; "del_add_image"
        // sends a broadcast; any other type builds a notification from data fields.
        String type = message.getData().get("notification_type");
        if (type == null) {
            // getNotification() is null for data-only messages, which then show nothing.
            if (message.getNotification() != null) {
                showNotification(message.getNotification().getTitle(), message.getNotification().getBody());
            }
        } else {
            if (type.equalsIgnoreCase("del_add_image")) {
                // An implicit broadcast with action "BROADCAST" and no extras. On Android O and
                // later, manifest-declared receivers do not get implicit broadcasts, so only
                // receivers registered at runtime for this action see it.
                Intent intent = new Intent("BROADCAST");
                sendBroadcast(intent);
            } else {
                // Passes the full data map; the method reads notification_type again itself.
                sendRequestNotification(message.getData());
            }
        }
    }

    private void showNotification(String title, String message) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id from R.string.default_notification_channel_id is also used as the
        // channel's name below.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplication(), getResources().getString(R.string.default_notification_channel_id))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setProgress(0, 0, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.default_notification_channel_id), getResources().getString(R.string.default_notification_channel_id), importance);
            nm.createNotificationChannel(channel);
        }
        // The cast keeps the low 32 bits of the millisecond clock, so ids can be negative. Two
        // messages that arrive in the same millisecond share an id, and the second replaces the
        // first.
        int id = (int) System.currentTimeMillis();
        nm.notify(id, notificationBuilder.build());

    }

    private void sendRequestNotification(Map<String, String> data) {
        String type = data.get("notification_type");
        String subject = data.get("notification_subject");
        String body = data.get("notification_body");

        // All three fields are required; if any is missing, the message changes nothing and shows
        // nothing.
        if (type != null && subject != null && body != null) {
            String available_balance = data.get("available_balance");
            // Stored as the raw string sent; nothing is parsed or checked here.
            if (available_balance != null) {
                UserSession session = new UserSession(this);
                session.setUserBalance(available_balance);
            }

            boolean isKyc = type.equalsIgnoreCase("KYC_Transaction");

            UserSession session = new UserSession(this);
            if (isKyc) {
                // Only the text before the first ", " is checked. "KYC Rejected, blurry photo"
                // gives Rejected, while any other body, such as "KYC Approved" or "kyc rejected",
                // gives Approved, because equals is case-sensitive.
                if (body.split(", ")[0].equals("KYC Rejected")) {
                    session.setKycState(KycState.Rejected);
                } else {
                    session.setKycState(KycState.Approved);
                }
            }

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id))
                            .setSmallIcon(R.mipmap.ic_paytime_launcher)
                            .setContentTitle(subject)
                            .setContentText(body)
                            .setNumber(3)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setPriority(NotificationCompat.PRIORITY_HIGH);
            int id = (int) System.currentTimeMillis();
            // Balance requests get ACCEPT and DISMISS actions; every other type opens DashActivity
            // when the notification is tapped.
            if (!type.equalsIgnoreCase("Balance_Request")) {
                Intent intent = new Intent(this, DashActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("body", body);
                intent.putExtra("id", id);
                // Extras don't count when PendingIntents are matched, so the notification's id as
                // request code keeps each notification's own.
                PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(pIntent);
            } else {
                String reqAmount = data.get("amount");
                String subscriber_no = data.get("subscriber_no");

                Intent intent = new Intent(getApplicationContext(), DashActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("body", body);
                intent.putExtra("amt", reqAmount);
                intent.putExtra("id", id);
                intent.putExtra("subscriber_no", subscriber_no);
                // CLEAR_TASK together with NEW_TASK starts DashActivity as the root of a fresh
                // task and finishes any activities already in it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // With the notification's id as request code, FLAG_UPDATE_CURRENT only touches this
                // notification's own ACCEPT.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                Intent declineIntent = new Intent(this, Receiver.class);
                declineIntent.putExtra("notificationId", id);
                // Shares the request code with ACCEPT, but activity and broadcast PendingIntents
                // never match each other, so both stay separate.
                PendingIntent dp = PendingIntent.getBroadcast(this, id, declineIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Declining the invitation will invoke the receiver, other actions will start the app
                notificationBuilder.addAction(android.R.drawable.ic_menu_view, "ACCEPT", pendingIntent);
                notificationBuilder.addAction(android.R.drawable.ic_delete, "DISMISS", dp);
            }

            Notification notification = notificationBuilder.build();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel takes the subject as its name. Recreating an existing id updates its
                // name and description, but the importance stays as first created.
                NotificationChannel notificationChannel = new NotificationChannel(
                        getResources().getString(R.string.default_notification_channel_id),
                        subject,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(getString(R.string.channel_description));
                notificationChannel.setShowBadge(true);
                // VISIBILITY_PUBLIC lets the full content show on the lock screen.
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                    notificationManager.notify(id, notification);
                }
            } else {
                // Before Android O there are no channels, so the builder's PRIORITY_HIGH decides
                // how prominently the notification shows.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(id, notification);
                }
            }
        }
    }

    private void sendRegistrationToServer(String token) {
        Log.i("ContentValues", "sendRegistrationToServer: " + token);
    }
}
