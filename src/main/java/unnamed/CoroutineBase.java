/*
 * Base for a coroutine that is also a job. The constructor attaches it to the parent job found in
 * the given context and stores a context that includes the coroutine itself. startCoroutine
 * launches a block in the chosen start mode, and resumeWith turns the block's result into a
 * completion attempt. Completed states reach onCompleted, which sends failures to onCancelled and
 * everything else to onSuccess; both are empty hooks for subclasses.
 */
package unnamed;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class CoroutineBase extends JobBase implements Continuation {
    public final ContextMap coroutineContext;

    public CoroutineBase(final ContextMap parentContext, final boolean initParentJob) {
        super(initParentJob);
        // The parent is read from parentContext before this coroutine is added to the context
        // stored in the next line.
        attachParent((JobBase) parentContext.get(JobBase.JOB_KEY));
        this.coroutineContext = parentContext.plus(this);
    }

    @Override
    public final void onCompleted(final Object value) {
        if (value instanceof FailedState) {
            FailedState failed = (FailedState) value;
            Throwable cause = failed.cause;
            // The handled flag is read through an atomic field updater, so it reflects any
            // concurrent marking of the failure as handled.
            boolean handled = FailedState.HANDLED_UPDATER.get(failed) != 0;
            onCancelled(cause, handled);
            return;
        }
        onSuccess(value);
    }

    public void onCancelled(final Throwable cause, final boolean handled) {}

    public void onSuccess(final Object value) {}

    public final void startCoroutine(
        final StartMode start,
        final CoroutineBase receiver,
        final BinaryFunction block
    ) {
        // Dispatch is by ordinal. Ordinal 0 resumes through the interceptor with a cancellable
        // resume. Ordinal 1 does nothing. Ordinal 2 resumes through the interceptor directly.
        // Ordinal 3 runs the block on the calling thread. Any other ordinal throws
        // CoroutineFailure.
        int i = start.ordinal();
        if (i == 0) {
            try {
                Continuation continuation = CoroutineCreation.intercepted(
                    CoroutineCreation.createCoroutineUnintercepted(block, receiver, this));
                DispatchSupport.resumeCancellable(Result.constructor_impl(Unit.INSTANCE), continuation);
                return;
            } catch (Throwable e) {
                resumeWith(Result.constructor_impl(new Result.Failure(e)));
                throw e;
            }
        } else {
            if (i == 2) {
                CoroutineCreation.intercepted(CoroutineCreation.createCoroutineUnintercepted(block, receiver, this))
                    .resumeWith(Result.constructor_impl(Unit.INSTANCE));
                return;
            }
            if (i == 3) {
                // Runs the block right here with this coroutine's context installed.
                Object result;
                try {
                    ContextMap context = this.coroutineContext;
                    // The thread context is restored in finally, so it comes back even when the
                    // block throws.
                    Object oldValue = CoroutineSupport.updateThreadContext(context, null);
                    try {
                        FunctionArity.ensureArity(2, block);
                        result = block.invoke(receiver, this);
                    } finally {
                        CoroutineSupport.restoreThreadContext(context, oldValue);
                    }
                } catch (Throwable e) {
                    // Unlike ordinal 0, an exception from the block here is not rethrown; it only
                    // completes the coroutine as failed.
                    resumeWith(Result.constructor_impl(new Result.Failure(e)));
                    return;
                }
                // If the block suspended, it resumes this coroutine later by itself. Only an
                // immediate result completes the coroutine here.
                if (result != CoroutineMarkers.getCOROUTINE_SUSPENDED()) {
                    resumeWith(Result.constructor_impl(result));
                }
                return;
            }
            if (i != 1) {
                throw new CoroutineFailure();
            }
        }
    }

    @Override
    public final void cancelWith(final CoroutineFailure exception) {
        ExceptionHandling.handle(this.coroutineContext, exception);
    }

    @Override
    public final ContextMap getContext() {
        return this.coroutineContext;
    }

    @Override
    public final String getCancellationMessage() {
        String name = getClass().getSimpleName();
        return name.concat(" was cancelled");
    }

    @Override
    public final void resumeWith(final Object value) {
        Throwable exception = Result.exceptionOrNull_impl(value);
        // A failed Result becomes a FailedState not yet marked handled; a success value is passed
        // as is.
        Object state = tryComplete(exception != null ? new FailedState(exception, false) : value);
        // WAITING_CHILDREN means completion depends on child jobs, so afterResume is skipped here.
        if (state == CoroutineSupport.WAITING_CHILDREN) {
            return;
        }
        afterResume(state);
    }
}
