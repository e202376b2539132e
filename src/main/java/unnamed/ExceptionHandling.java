package unnamed;

public final class ExceptionHandling {
    private ExceptionHandling() {}

    /** The context's exception handler gets the exception, else the thread's uncaught one. */
    public static void handle(final ContextMap context, final Throwable exception) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler =
            (Thread.UncaughtExceptionHandler) context.get(Thread.UncaughtExceptionHandler.class);
        if (handler == null) {
            handler = thread.getUncaughtExceptionHandler();
        }
        handler.uncaughtException(thread, exception);
    }
}
