package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A coroutine's context: its elements by key. */
public class ContextMap {
    public final Map<Object, Object> elements = new HashMap<>();

    public final Object get(final Object key) {
        return elements.get(key);
    }

    /** A new context with the elements of this one and of other, where other's win. */
    public final ContextMap plus(final ContextMap other) {
        ContextMap sum = new ContextMap();
        sum.elements.putAll(elements);
        sum.elements.putAll(other.elements);
        return sum;
    }
}
