/*
 * Wraps the throwable that a job's onCompleted raised before cancelWith receives it.
 */
package unnamed;

public final class CoroutineFailure extends RuntimeException {
    public CoroutineFailure() {}

    public CoroutineFailure(final Throwable cause) {
        super(cause);
    }
}
