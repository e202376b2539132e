/*
 * Reads the insets of the current window metrics from the context's WindowManager and wraps them
 * in a WindowInsetsHolder. getCurrentWindowMetrics requires Android 11 or later.
 */
package unnamed;

import android.content.Context;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.Objects;

public final class WindowInsetsProvider {

    public static final WindowInsetsProvider INSTANCE = new WindowInsetsProvider();

    public final WindowInsetsHolder getWindowInsets(Context context) {
        Objects.requireNonNull(context);
        WindowInsets windowInsets = context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getWindowInsets();
        Objects.requireNonNull(windowInsets);
        return new WindowInsetsHolder(windowInsets);
    }
}
