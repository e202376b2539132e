package unnamed;

import android.util.LongSparseArray;
import android.view.MotionEvent;

import java.util.PriorityQueue;

/** Copies of packed events by id, and the queue of their ids. */
public final class EventCache {
  public static EventCache instance;

  public final LongSparseArray<MotionEvent> events = new LongSparseArray<>();
  public final PriorityQueue<Long> pendingIds;

  public EventCache(int initialCapacity) {
    this.pendingIds = new PriorityQueue<>(initialCapacity);
  }
}
