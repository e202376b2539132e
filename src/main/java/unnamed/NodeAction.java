package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/** An action applied to an accessibility node. */
public abstract class NodeAction {
  public final int actionId;

  public NodeAction(int actionId) {
    this.actionId = actionId;
  }

  public abstract void applyTo(AccessibilityNodeInfo node, NodeTree treeInfo);
}
