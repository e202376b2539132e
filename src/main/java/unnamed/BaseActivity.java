package unnamed;

import android.app.Activity;

/** The base of the app's activities; MainActivity needs nothing beyond Activity. */
public abstract class BaseActivity extends Activity {}
