package unnamed;

import android.app.NotificationChannel;
import android.os.VibrationEffect;

public final class PlatformApi {
    private PlatformApi() {}

    /** One vibration as long as the alarm's 700 ms tone. */
    public static VibrationEffect createVibration() {
        return VibrationEffect.createOneShot(700L, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    /** The alarm plays its own tone, so the channel adds no sound. */
    public static void configureChannel(final NotificationChannel channel) {
        channel.setSound(null, null);
    }
}
