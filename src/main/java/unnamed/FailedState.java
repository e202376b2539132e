package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/** The completion state of a job that failed with cause. */
public final class FailedState {
    public static final AtomicIntegerFieldUpdater<FailedState> HANDLED_UPDATER =
        AtomicIntegerFieldUpdater.newUpdater(FailedState.class, "handled");

    public final Throwable cause;
    private volatile int handled;

    public FailedState(final Throwable cause, final boolean handled) {
        this.cause = cause;
        this.handled = handled ? 1 : 0;
    }
}
