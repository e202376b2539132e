// Stand-in for the Kotlin standard library's kotlin.Unit.
package kotlin;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {}
}
