/*
 * Holds what a function reference names, with its receiver and arity.
 */
package unnamed;

/** A function reference: the method it names, its receiver and its arity. */
public abstract class MethodReferenceBase {
    /**
     * FunctionArity.ensureArity compares this value with the arity a caller expects and throws
     * ClassCastException on a mismatch.
     */
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;
    public final int extraFlags;

    public MethodReferenceBase(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }
}
