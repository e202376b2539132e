package unnamed;

public final class FunctionArity {
    private FunctionArity() {}

    /** Throws ClassCastException where function is a function reference of another arity. */
    public static void ensureArity(final int arity, final Object function) {
        if (function instanceof MethodReferenceBase && ((MethodReferenceBase) function).arity != arity) {
            throw new ClassCastException(function.getClass().getName() + " cannot be cast to a function of arity " + arity);
        }
    }
}
