/*
 * Robolectric tests of MainActivity. The first checks that the package's launch intent opens it
 * with force-dark turned off on its window. The second checks that permission results reach the
 * stored callback only for request code 81, and then only once, because that code clears the
 * callback.
 */
package dev.forma.forma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.PermissionResultCallback;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launchIntentOpensMainActivityWithForceDarkOff() throws Exception {
        // Resolving the launcher activity through the package manager, rather than naming the
        // class, makes the test also depend on the manifest's launch entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("dev.forma.forma");
        Class<? extends Activity> activityClass =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();

        assertEquals(MainActivity.class, activity.getClass());
        // isForceDarkAllowed exists only from API 29, so this check needs a runtime at that level
        // or later.
        assertFalse(activity.getWindow().getDecorView().isForceDarkAllowed());
    }

    @Test
    public void permissionResultReachesCallbackOnceForRequestCode81() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        PermissionResultCallback callback = results::add;
        String[] permissions = {"android.permission.POST_NOTIFICATIONS"};

        activity.permissionCallback = callback;
        // Code 80 is not the notification request, so the callback must stay in place.
        activity.onRequestPermissionsResult(80, permissions, new int[] {0});
        assertSame(callback, activity.permissionCallback);

        // A grant of 0 (PERMISSION_GRANTED) reports true. A -1 (PERMISSION_DENIED) and an empty
        // array both report false. Each pass must leave the callback null.
        for (int[] grantResults : new int[][] {{0}, {-1}, {}}) {
            activity.permissionCallback = callback;
            activity.onRequestPermissionsResult(81, permissions, grantResults);
            assertNull(activity.permissionCallback);
        }
        // The callback is null after the loop, so this result must reach nothing and the list
        // keeps its three entries.
        activity.onRequestPermissionsResult(81, permissions, new int[] {0});

        assertEquals(List.of(true, false, false), results);
    }
}
