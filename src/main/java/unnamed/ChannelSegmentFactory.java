/*
 * Two-argument function object for a createSegment reference. Given a numeric id and the previous
 * BufferSegment, it builds a new BufferSegment with that id, linked to the previous one and
 * sharing its owner.
 */
package unnamed;

import java.util.Objects;

public final class ChannelSegmentFactory extends MethodReferenceBase implements BinaryFunction {
    public static final ChannelSegmentFactory CREATE_SEGMENT = new ChannelSegmentFactory(2, ReferenceDefaults.NO_RECEIVER, ChannelSupport.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1, 0);

    public ChannelSegmentFactory(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags) {
        super(arity, receiver, owner, name, signature, flags, extraFlags);
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        long id = ((Number) p0).longValue();
        BufferSegment previous = (BufferSegment) p1;
        // A previous segment without an owner fails here with NullPointerException.
        return new BufferSegment(id, previous, Objects.requireNonNull(previous.owner), 0);
    }
}
