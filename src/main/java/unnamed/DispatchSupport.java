/*
 * Passes the result straight to the continuation's resumeWith, on the calling thread.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class DispatchSupport {
    private DispatchSupport() {}

    public static void resumeCancellable(final Object result, final Continuation continuation) {
        continuation.resumeWith(result);
    }
}
