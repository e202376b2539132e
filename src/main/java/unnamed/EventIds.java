package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class EventIds {
  /** Numbers the packed events. */
  public static final AtomicLong COUNTER = new AtomicLong();

  private EventIds() {}
}
