package unnamed;

import android.view.View;

public final class DecorViewSupport {
    private DecorViewSupport() {}

    /** Needs API 29 or later: turns force-dark off for the window of the given decor view. */
    public static void configure(final View decorView) {
        decorView.setForceDarkAllowed(false);
    }
}
