package unnamed;

public final class CoroutineMarkers {
    private static final Object COROUTINE_SUSPENDED = new Object();

    private CoroutineMarkers() {}

    /** What a block returns when it has suspended and will resume its continuation later. */
    public static Object getCOROUTINE_SUSPENDED() {
        return COROUTINE_SUSPENDED;
    }
}
