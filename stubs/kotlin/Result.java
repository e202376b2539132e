// Stand-in for the Kotlin standard library's kotlin.Result, whose inline-class members cannot be
// called from Java. A successful result is the value itself; a failed one is a Failure.
package kotlin;

public final class Result {
    private Result() {}

    public static Object constructor_impl(Object value) {
        return value;
    }

    public static Throwable exceptionOrNull_impl(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
