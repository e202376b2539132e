package unnamed;

public final class ChannelSupport {
    /** The segment that stands for none. */
    public static final BufferSegment EMPTY_SEGMENT = new BufferSegment(-1L, null, null, 0);

    private ChannelSupport() {}
}
