package unnamed;

/** The tree of accessibility nodes that a NodeAction is applied in. */
public final class NodeTree {}
