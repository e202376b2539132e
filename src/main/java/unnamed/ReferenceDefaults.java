package unnamed;

public final class ReferenceDefaults {
    /** The receiver of a function reference that is bound to none. */
    public static final Object NO_RECEIVER = new Object();

    private ReferenceDefaults() {}
}
