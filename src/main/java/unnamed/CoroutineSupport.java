package unnamed;

public final class CoroutineSupport {
    /** Returned by tryComplete while the job waits for its children. */
    public static final Object WAITING_CHILDREN = new Object();

    /** The context of the coroutine whose block runs on this thread, if any. */
    public static final ThreadLocal<ContextMap> THREAD_CONTEXT = new ThreadLocal<>();

    private CoroutineSupport() {}

    /** Installs context as this thread's and returns the one it replaces. */
    public static Object updateThreadContext(final ContextMap context, final Object countOrElement) {
        Object old = THREAD_CONTEXT.get();
        THREAD_CONTEXT.set(context);
        return old;
    }

    public static void restoreThreadContext(final ContextMap context, final Object oldState) {
        THREAD_CONTEXT.set((ContextMap) oldState);
    }
}
