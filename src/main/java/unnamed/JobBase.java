package unnamed;

/**
 * A job, which is also a context holding itself under JOB_KEY. It completes only after
 * all its children have completed.
 */
public abstract class JobBase extends ContextMap {
    /** The key under which a coroutine context holds its job. */
    public static final Object JOB_KEY = new Object();

    private final boolean initParentJob;
    private JobBase parent;
    private int runningChildren;
    private boolean waitingChildren;
    private Object pendingState;

    public JobBase(final boolean initParentJob) {
        this.initParentJob = initParentJob;
        elements.put(JOB_KEY, this);
    }

    public final void attachParent(final JobBase parent) {
        if (initParentJob && parent != null) {
            this.parent = parent;
            synchronized (parent) {
                parent.runningChildren++;
            }
        }
    }

    /**
     * Completes the job with state, or, while children are still running, returns WAITING_CHILDREN
     * and completes it with state when the last child completes.
     */
    public final Object tryComplete(final Object state) {
        synchronized (this) {
            if (runningChildren > 0) {
                waitingChildren = true;
                pendingState = state;
                return CoroutineSupport.WAITING_CHILDREN;
            }
        }
        complete(state);
        return state;
    }

    private void complete(final Object state) {
        try {
            onCompleted(state);
        } catch (Throwable e) {
            cancelWith(new CoroutineFailure(e));
        }
        if (parent != null) {
            parent.childCompleted();
        }
    }

    private void childCompleted() {
        synchronized (this) {
            if (--runningChildren > 0 || !waitingChildren) {
                return;
            }
        }
        complete(pendingState);
    }

    public abstract void onCompleted(Object state);

    public void afterResume(final Object state) {}

    public void cancelWith(final CoroutineFailure exception) {
        throw exception;
    }

    public abstract String getCancellationMessage();
}
