/*
 * Handles an alarm broadcast, guarded by the "workout_alarm" preferences. It acts only if the
 * alarm is marked armed and the intent's generation matches the stored one. It then disarms the
 * alarm and, depending on the stored flags, plays a tone, vibrates and posts a notification that
 * opens MainActivity.
 */
package dev.forma.forma;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import java.util.Objects;

import unnamed.AlarmNotifications;
import unnamed.PlatformApi;
import unnamed.ScheduledTask;

public final class WorkoutAlarm extends BroadcastReceiver {
    public static final int NONE = 0;

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(intent);
        SharedPreferences prefs = context.getSharedPreferences("workout_alarm", Context.MODE_PRIVATE);
        // The defaults differ (-1 stored, -2 in the extra), so a value missing on either side
        // never matches. Intents whose generation differs from the stored one are dropped.
        if (
            !prefs.getBoolean("armed", false)
                || prefs.getLong("generation", -1L) != intent.getLongExtra("generation", -2L)
        ) {
            return;
        }
        // Disarming comes before any sound or notification, so a repeated delivery of the same
        // intent is ignored.
        prefs.edit().putBoolean("armed", false).apply();

        if (prefs.getBoolean("sound", true)) {
            // Volume 70 on ToneGenerator's 0–100 scale.
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 70);
            tone.startTone(ToneGenerator.TONE_PROP_ACK, 700);
            // After 900 ms, which is past the end of the 700 ms tone, a ScheduledTask holding the
            // generator runs on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new ScheduledTask(6, tone), 900L);
        }
        if (prefs.getBoolean("vibration", true)) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(PlatformApi.createVibration());
        }
        // Notifications are off by default. From Android 13 they also need the POST_NOTIFICATIONS
        // runtime permission; without it, posting is skipped silently.
        if (prefs.getBoolean("notifications", false)
            && (
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    || context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED
            )) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            AlarmNotifications.initialize();
            NotificationChannel ch = AlarmNotifications.createChannel();
            PlatformApi.configureChannel(ch);
            AlarmNotifications.applyChannelSettings(ch);
            // Creating a channel whose id already exists does not duplicate it, so this can run on
            // every alarm.
            nm.createNotificationChannel(ch);
            // The fixed request code 82 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
            // alarms.
            PendingIntent openIntent = PendingIntent.getActivity(
                context,
                82,
                new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );
            // The notification id 81 is fixed, so a new alarm replaces an earlier one that is
            // still shown instead of stacking.
            nm.notify(
                81,
                AlarmNotifications.newBuilder(context)
                    .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                    .setContentTitle("Отдых завершён")
                    .setContentText("Можно продолжить тренировку")
                    .setContentIntent(openIntent)
                    .setAutoCancel(true)
                    .setVisibility(Notification.VISIBILITY_PRIVATE)
                    .build()
            );
        }
    }
}
