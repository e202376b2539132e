/*
 * Declares a function of two arguments; CoroutineCreation calls a block through it, passing a
 * receiver and a continuation.
 */
package unnamed;

public interface BinaryFunction {
    Object invoke(Object p0, Object p1);
}
