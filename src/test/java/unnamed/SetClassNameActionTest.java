/*
 * Checks under Robolectric that applying a SetClassNameAction to a freshly obtained accessibility
 * node stores the given class name on it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetClassNameActionTest {
  @Test
  public void setsTheNodesClassName() {
    AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();

    // A new NodeTree fills the second argument; the assertion looks only at the node.
    new SetClassNameAction("android.widget.Button").applyTo(node, new NodeTree());

    assertEquals("android.widget.Button", node.getClassName());
  }
}
