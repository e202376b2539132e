/*
 * Accessibility node action that sets its stored class name on the node it is applied to; the tree
 * argument is ignored.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class SetClassNameAction extends NodeAction {
  public final String className;

  public SetClassNameAction(String className) {
    super(12);
    this.className = className;
  }

  @Override
  public final void applyTo(AccessibilityNodeInfo node, NodeTree treeInfo) {
    node.setClassName(this.className);
  }
}
