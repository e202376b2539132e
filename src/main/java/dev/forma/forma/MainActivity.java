package dev.forma.forma;

import android.os.Build;
import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.DecorViewSupport;
import unnamed.PermissionResultCallback;

public final class MainActivity extends BaseActivity {
    public static final int NONE;
    public PermissionResultCallback permissionCallback;

    static {
        NONE = 0;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 29) {
            DecorViewSupport.configure(getWindow().getDecorView());
        }
    }

    @Override
    public final void onRequestPermissionsResult(
        final int requestCode,
        final String[] permissions,
        final int[] grantResults
    ) {
        permissions.getClass();
        grantResults.getClass();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 81 reaches the stored callback. The callback is cleared after every
        // such result, even when it was null, so one request fires it at most once.
        if (requestCode == 81) {
            PermissionResultCallback callback = permissionCallback;
            if (callback != null) {
                // An empty grantResults array, as from an interrupted request, counts as denied; 0
                // is PERMISSION_GRANTED.
                Integer intOrNull = grantResults.length == 0 ? null : grantResults[0];
                callback.onResult(intOrNull != null && intOrNull.intValue() == 0);
            }
            permissionCallback = null;
        }
    }
}
