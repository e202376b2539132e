/*
 * Checks under Robolectric that the shared WindowInsetsProvider returns a holder whose insets
 * equal those reported by the application's WindowManager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WindowInsetsProviderTest {
  @Test
  public void givesTheWindowsCurrentInsets() {
    Context context = RuntimeEnvironment.getApplication();

    WindowInsetsHolder holder = WindowInsetsProvider.INSTANCE.getWindowInsets(context);

    // The expected value comes from a fresh query of the current window metrics, made after the
    // provider call.
    assertEquals(
        context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getWindowInsets(),
        holder.windowInsets);
  }
}
