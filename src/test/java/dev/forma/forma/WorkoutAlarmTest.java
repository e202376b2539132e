/*
 * Robolectric tests of the WorkoutAlarm broadcast receiver, driven through its workout_alarm
 * shared preferences. An alarm acts only when it is armed and the stored generation matches the
 * broadcast's, and it then clears armed. It plays a 700 ms tone and vibrates unless the sound or
 * vibration setting is false. It posts notification 81 only when notifications are on and
 * POST_NOTIFICATIONS is granted. The tone generator is released 900 ms later.
 */
package dev.forma.forma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.Vibrator;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * Installs the counting shadow for every ToneGenerator the receiver creates in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkoutAlarmTest.ReleaseCountingToneGenerator.class)
public class WorkoutAlarmTest {
    /** Counts released tone generators, which Robolectric does not record. */
    @Implements(ToneGenerator.class)
    public static class ReleaseCountingToneGenerator extends ShadowToneGenerator {
        /**
         * Static, so it carries over between tests; armedAlarmPlaysToneAndVibratesOnce resets it
         * before counting.
         */
        static int released;

        @Implementation
        protected void release() {
            released++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("workout_alarm", 0);

    private void arm(long generation) {
        // commit writes synchronously, so the state is stored before the broadcast is sent.
        prefs.edit().putBoolean("armed", true).putLong("generation", generation).commit();
    }

    private void deliver(long generation) {
        // An explicit intent to the receiver class; its generation extra must equal the armed
        // generation for the alarm to act.
        app.sendBroadcast(new Intent(app, WorkoutAlarm.class).putExtra("generation", generation));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean vibrated() {
        return shadowOf((Vibrator) app.getSystemService(Vibrator.class)).isVibrating();
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    @Test
    public void armedAlarmPlaysToneAndVibratesOnce() {
        ReleaseCountingToneGenerator.released = 0;
        arm(7L);
        deliver(7L);

        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(700, ShadowToneGenerator.getPlayedTones().get(0).duration().toMillis());
        assertTrue(vibrated());
        // No notification, because the notifications setting was never turned on.
        assertEquals(0, shadowOf(notifications()).size());
        // The default of true means a missing key would fail, so the receiver must write armed as
        // false.
        assertFalse(prefs.getBoolean("armed", true));

        // At 899 ms the generator is still unreleased; one more millisecond, at exactly 900 ms,
        // releases it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(899));
        assertEquals(0, ReleaseCountingToneGenerator.released);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
        assertEquals(1, ReleaseCountingToneGenerator.released);

        // The same generation delivered again plays no second tone, because the first delivery
        // disarmed the alarm.
        deliver(7L);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void notificationIsPostedOnlyWithPermission() throws Exception {
        prefs.edit().putBoolean("notifications", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        arm(1L);
        deliver(1L);

        Notification notification = shadowOf(notifications()).getNotification(81);
        assertEquals("workout_alarm", notification.getChannelId());
        // The channel carries no sound, since the alarm plays its own tone.
        assertNull(notifications().getNotificationChannel("workout_alarm").getSound());
        assertEquals("Отдых завершён", notification.extras.getString(Notification.EXTRA_TITLE));
        // Sending the content intent must start MainActivity.
        notification.contentIntent.send();
        assertEquals(MainActivity.class.getName(),
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Clearing the first notification makes the size check below reflect only the second
        // delivery.
        notifications().cancelAll();
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        arm(2L);
        deliver(2L);

        assertEquals(0, shadowOf(notifications()).size());
        // The count of 2 includes the tone from the first delivery in this test; a denied
        // permission silences only the notification.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(vibrated());
    }

    @Test
    public void staleOrDisarmedAlarmDoesNothing() {
        arm(3L);
        // The first pass is armed but carries the stale generation 2 against the stored 3. The
        // second carries the matching 3 but is disarmed. Both must leave every preference
        // unchanged.
        for (boolean armed : new boolean[] {true, false}) {
            prefs.edit().putBoolean("armed", armed).commit();
            Map<String, ?> before = prefs.getAll();
            deliver(armed ? 2L : 3L);

            assertEquals(before, prefs.getAll());
        }
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertFalse(vibrated());
    }

    @Test
    public void soundAndVibrationSettingsTurnTheirPartOff() {
        // Both settings off must silence the tone and the vibration, while the alarm still
        // disarms.
        prefs.edit().putBoolean("sound", false).putBoolean("vibration", false).commit();
        arm(4L);
        deliver(4L);

        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertFalse(vibrated());
        assertFalse(prefs.getBoolean("armed", true));
    }
}
