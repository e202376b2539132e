/*
 * Sets up the app's screen and passes permission results on. On Android 10 and later it hands the
 * window's decor view to DecorViewSupport when the activity is created. It delivers the outcome of
 * permission request 81 to whatever callback is stored in permissionCallback.
 */
package dev.forma.forma;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Objects;

import unnamed.BaseActivity;
import unnamed.DecorViewSupport;
import unnamed.PermissionResultCallback;

public final class MainActivity extends BaseActivity {
    public static final int NONE = 0;
    /**
     * One-shot listener for request code 81. It is cleared after every result for that code, so
     * each new request must set it again.
     */
    public PermissionResultCallback permissionCallback;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DecorViewSupport.configure(getWindow().getDecorView());
        }
    }

    @Override
    public final void onRequestPermissionsResult(
        final int requestCode,
        final String[] permissions,
        final int[] grantResults
    ) {
        Objects.requireNonNull(permissions);
        Objects.requireNonNull(grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 81 reaches the callback; other codes go to the base class alone.
        if (requestCode == 81) {
            PermissionResultCallback callback = permissionCallback;
            if (callback != null) {
                // Reports true only if there is at least one result and the first is
                // PERMISSION_GRANTED. An empty array, as from a cancelled request, reports false.
                callback.onResult(
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
            permissionCallback = null;
        }
    }
}
