/*
 * Builds the continuations that start and dispatch a coroutine. createCoroutineUnintercepted wraps
 * a two-argument block so that resuming the wrapper runs the block with the receiver and the
 * completion. intercepted wraps any continuation so that its resumes are handed to the Executor
 * that its context stores under Executor.class. Wrapping the first's result with the second makes
 * the block's first run happen on that dispatcher. Both wrappers report the context of the
 * continuation they wrap.
 */
package unnamed;

import java.util.concurrent.Executor;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public final class CoroutineCreation {
    private CoroutineCreation() {}

    /**
     * A continuation that, when resumed, runs the block and resumes completion with what it
     * returned or threw, unless the block suspended.
     */
    public static Continuation createCoroutineUnintercepted(
        final BinaryFunction block,
        final Object receiver,
        final Continuation completion
    ) {
        // The value this wrapper is resumed with is ignored. The block gets the completion itself
        // as its continuation, so a block that suspends later resumes the completion directly.
        return new Continuation() {
            @Override
            public Object getContext() {
                // Using the completion's context lets intercepted find the same dispatcher that
                // the completion would use.
                return completion.getContext();
            }

            @Override
            public void resumeWith(final Object ignored) {
                Object result;
                try {
                    result = block.invoke(receiver, completion);
                } catch (Throwable e) {
                    // A throw becomes a failure Result, and the return keeps the completion from
                    // also being resumed with a value.
                    completion.resumeWith(Result.constructor_impl(new Result.Failure(e)));
                    return;
                }
                // A suspended block now owns the completion and will resume it later, so resuming
                // it here as well would complete it twice.
                if (result != CoroutineMarkers.getCOROUTINE_SUSPENDED()) {
                    completion.resumeWith(Result.constructor_impl(result));
                }
            }
        };
    }

    /** The same continuation, resumed on the dispatcher of its context where it has one. */
    public static Continuation intercepted(final Continuation continuation) {
        // The cast requires the context to be a ContextMap; any other context throws
        // ClassCastException here.
        final Executor dispatcher = (Executor) ((ContextMap) continuation.getContext()).get(Executor.class);
        // Without a dispatcher in the context, resumes run on the caller's thread, unwrapped.
        if (dispatcher == null) {
            return continuation;
        }
        return new Continuation() {
            @Override
            public Object getContext() {
                return continuation.getContext();
            }

            @Override
            public void resumeWith(final Object result) {
                // Each resume becomes one task. An exception thrown by execute, such as a refusal,
                // reaches the caller of resumeWith.
                dispatcher.execute(() -> continuation.resumeWith(result));
            }
        };
    }
}
