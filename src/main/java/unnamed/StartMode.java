package unnamed;

/** How startCoroutine starts a coroutine; it acts on the ordinal, so the order is fixed. */
public enum StartMode {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED
}
