// Stand-in for the Kotlin standard library's kotlin.coroutines.Continuation.
package kotlin.coroutines;

public interface Continuation {
    Object getContext();

    void resumeWith(Object result);
}
