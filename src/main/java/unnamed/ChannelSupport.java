/*
 * Has no members and cannot be instantiated; a test uses it as a reference owner.
 */
package unnamed;

public final class ChannelSupport {
    private ChannelSupport() {}
}
