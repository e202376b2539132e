package unnamed;

import android.content.Context;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class WindowInsetsProvider {

    public static final WindowInsetsProvider INSTANCE = new WindowInsetsProvider();

    public final WindowInsetsHolder getWindowInsets2(Context context) {
        context.getClass();
        // getCurrentWindowMetrics needs API 30 or later. A null context or null insets throws
        // NullPointerException here.
        WindowInsets windowInsets = context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getWindowInsets();
        windowInsets.getClass();
        return new WindowInsetsHolder(windowInsets);
    }
}
