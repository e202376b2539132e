/*
 * Holds one WindowInsets value, given at construction and held in a final field.
 */
package unnamed;

import android.view.WindowInsets;

public final class WindowInsetsHolder {
  public final WindowInsets windowInsets;

  public WindowInsetsHolder(WindowInsets windowInsets) {
    this.windowInsets = windowInsets;
  }
}
