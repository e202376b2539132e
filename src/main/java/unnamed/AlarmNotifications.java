package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class AlarmNotifications {
    public static final String CHANNEL_ID = "workout_alarm";

    private AlarmNotifications() {}

    /** Called before each channel is built; the channel and builder need no set-up. */
    public static void initialize() {}

    public static NotificationChannel createChannel() {
        return new NotificationChannel(CHANNEL_ID, "Таймер отдыха", NotificationManager.IMPORTANCE_HIGH);
    }

    /** The alarm vibrates by its own settings, so the channel adds no vibration. */
    public static void applyChannelSettings(final NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static Notification.Builder newBuilder(final Context context) {
        return new Notification.Builder(context, CHANNEL_ID);
    }
}
