/*
 * Robolectric tests of PointerEventPacker, which writes one pointer of a MotionEvent into a packet
 * of 36 eight-byte slots. The action is first mapped with mapPointerChange, and positions are
 * transformed by a matrix. The tests read slots back by index to check transformed positions, axis
 * values carried over, the ids given to queued events, and a mouse drag tracked from a button-less
 * down until up. They also check that scroll amounts are negated and scaled, by the view
 * configuration or by 48 when no context is given.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Matrix;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PointerEventPackerTest {
  private static final int MOUSE = InputDevice.SOURCE_MOUSE;

  /**
   * Scales both axes by 2, so each packed position is twice the event's; x 30 becomes 60.
   */
  private final Matrix doubling = new Matrix();

  public PointerEventPackerTest() {
    doubling.setScale(2f, 2f);
  }

  /** An event at 1234 ms whose pointer i has id 2i, the given tool type and position. */
  private static MotionEvent event(int action, int source, int buttons, int[] toolTypes, float... xy) {
    int count = toolTypes.length;
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      // Ids of 2i make index 1 carry id 2, so a slot reading 2 shows the id rather than the index.
      properties[i].id = 2 * i;
      properties[i].toolType = toolTypes[i];
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
      coords[i].pressure = 0.5f;
      // Set axis values let the test find distance, tilt and scroll in the packet.
      coords[i].setAxisValue(MotionEvent.AXIS_DISTANCE, 3f);
      coords[i].setAxisValue(MotionEvent.AXIS_TILT, 0.25f);
      coords[i].setAxisValue(MotionEvent.AXIS_HSCROLL, 0.5f);
      coords[i].setAxisValue(MotionEvent.AXIS_VSCROLL, 1f);
    }
    // Down time 1000 ms, event time 1234 ms, the given button state and source, and precision 1 on
    // both axes.
    return MotionEvent.obtain(
        1000L, 1234L, action, count, properties, coords, 0, buttons, 1f, 1f, 0, 0, source, 0);
  }

  private ByteBuffer pack(PointerEventPacker packer, MotionEvent event, int index, Context context) {
    // 36 slots of 8 bytes give 288 bytes. A packer that writes nothing leaves the position at 0.
    ByteBuffer packet = ByteBuffer.allocate(36 * 8);
    int change = PointerEventPacker.mapPointerChange(event.getActionMasked());
    packer.packPointerData(event, index, change, 1, doubling, packet, context);
    return packet;
  }

  private static long field(ByteBuffer packet, int index) {
    // An absolute read does not move the position, so the position still shows how much was
    // written.
    return packet.getLong(index * 8);
  }

  private static double number(ByteBuffer packet, int index) {
    return packet.getDouble(index * 8);
  }

  @Test
  public void touchDownAndMoveOfTwoPointers() {
    // With false as the second argument no queue is kept, and slot 0 stays 0, as the last check of
    // the queued test shows.
    PointerEventPacker packer = new PointerEventPacker(null, false);
    int[] fingerAndStylus = {MotionEvent.TOOL_TYPE_FINGER, MotionEvent.TOOL_TYPE_STYLUS};

    // Pointer index 1 in bits 8 and up of the action makes the stylus the pointer going down.
    MotionEvent down = event(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 0, 0x20, fingerAndStylus, 10, 20, 30, 40);
    ByteBuffer stylus = pack(packer, down, 1, null);
    // The full 288 bytes are written for one pointer.
    assertEquals(288, stylus.position());
    // The event time of 1234 ms times 1000 gives 1234000 in slot 1.
    assertEquals(1234000L, field(stylus, 1));
    assertEquals(4L, field(stylus, 2));
    assertEquals(2L, field(stylus, 3));
    assertEquals(2 | 2 << 3, field(stylus, 5));
    // The stylus at (30, 40) is doubled to (60, 80).
    assertEquals(60.0, number(stylus, 7), 0);
    assertEquals(80.0, number(stylus, 8), 0);
    assertEquals(2L, field(stylus, 11));
    assertEquals(0.5, number(stylus, 14), 0);
    assertEquals(0.0, number(stylus, 15), 0);
    assertEquals(1.0, number(stylus, 16), 0);
    // The stylus distance of 3 appears in slot 17, while the finger's slot 17 reads 0 below.
    assertEquals(3.0, number(stylus, 17), 0);
    assertEquals(0.25, number(stylus, 25), 0);
    assertEquals(1L, field(stylus, 26));

    MotionEvent move = event(MotionEvent.ACTION_MOVE, 0, 0, fingerAndStylus, 11, 21, 30, 40);
    ByteBuffer finger = pack(packer, move, 0, null);
    assertEquals(5L, field(finger, 2));
    assertEquals(0L, field(finger, 3));
    assertEquals(1L, field(finger, 5));
    // The finger moved to x 11, doubled to 22.
    assertEquals(22.0, number(finger, 7), 0);
    assertEquals(0.0, number(finger, 17), 0);

    MotionEvent hover = event(MotionEvent.ACTION_HOVER_ENTER, 0, 0, fingerAndStylus, 1, 2, 3, 4);
    // A hover enter of a touch pointer writes nothing.
    assertEquals(0, pack(packer, hover, 0, null).position());
  }

  @Test
  public void queuedEventsGetNewIdsAndKeptCopies() {
    MotionEvent touch = event(MotionEvent.ACTION_DOWN, 0, 0, new int[] {MotionEvent.TOOL_TYPE_FINGER}, 1, 2);
    // true keeps a queue, and slot 0 then carries each event's id.
    PointerEventPacker queued = new PointerEventPacker(null, true);

    long first = field(pack(queued, touch, 0, null), 0);
    long second = field(pack(queued, touch, 0, null), 0);

    // Each pack takes a fresh, larger id, even for the same event.
    assertTrue(first > 0 && second > first);
    // The queue keeps a copy of the event under its id, not the event object itself.
    MotionEvent copy = queued.packetQueue.events.get(second);
    assertNotSame(touch, copy);
    assertEquals(touch.getEventTime(), copy.getEventTime());
    // The first id stays pending after the second pack.
    assertTrue(queued.packetQueue.pendingIds.contains(first));
    assertEquals(0L, field(pack(new PointerEventPacker(null, false), touch, 0, null), 0));
  }

  @Test
  public void mouseDownWithoutButtonsTracksTheDeltaUntilUp() {
    PointerEventPacker packer = new PointerEventPacker(null, false);
    int[] mouse = {MotionEvent.TOOL_TYPE_MOUSE};

    // A mouse down with no button pressed starts the tracked drag.
    ByteBuffer start = pack(packer, event(MotionEvent.ACTION_DOWN, MOUSE, 0, mouse, 10, 20), 0, null);
    assertEquals(7L, field(start, 2));
    assertEquals(4L, field(start, 3));

    ByteBuffer moved = pack(packer, event(MotionEvent.ACTION_MOVE, MOUSE, 0, mouse, 15, 30), 0, null);
    assertEquals(8L, field(moved, 2));
    assertEquals(20.0, number(moved, 7), 0);
    // Slots 29 and 30 hold the delta from the down point, (15-10, 30-20) = (5, 10), doubled to
    // (10, 20). Slot 7 keeps the down x of 10, doubled to 20.
    assertEquals(10.0, number(moved, 29), 0);
    assertEquals(20.0, number(moved, 30), 0);

    ByteBuffer hover = pack(packer, event(MotionEvent.ACTION_HOVER_MOVE, MOUSE, 0, mouse, 15, 30), 0, null);
    // A hover during the drag writes nothing.
    assertEquals(0, hover.position());

    ByteBuffer up = pack(packer, event(MotionEvent.ACTION_UP, MOUSE, 0, mouse, 15, 30), 0, null);
    assertEquals(9L, field(up, 2));

    // After the up, the same move packs plainly again: slot 7 reads 15 doubled to 30.
    ByteBuffer after = pack(packer, event(MotionEvent.ACTION_MOVE, MOUSE, 0, mouse, 15, 30), 0, null);
    assertEquals(5L, field(after, 2));
    assertEquals(1L, field(after, 3));
    assertEquals(30.0, number(after, 7), 0);
  }

  @Test
  public void scrollIsNegatedAndScaled() {
    PointerEventPacker packer = new PointerEventPacker(null, false);
    MotionEvent scroll = event(MotionEvent.ACTION_SCROLL, MOUSE, 0, new int[] {MotionEvent.TOOL_TYPE_MOUSE}, 1, 2);

    // Without a context, scroll uses a factor of 48: hscroll 0.5 gives -24 and vscroll 1 gives
    // -48.
    ByteBuffer plain = pack(packer, scroll, 0, null);
    assertEquals(3L, field(plain, 2));
    assertEquals(1L, field(plain, 4));
    assertEquals(-24.0, number(plain, 27), 0);
    assertEquals(-48.0, number(plain, 28), 0);

    Context context = RuntimeEnvironment.getApplication();
    ViewConfiguration configuration = ViewConfiguration.get(context);
    ByteBuffer scaled = pack(packer, scroll, 0, context);
    // With a context, hscroll 0.5 is multiplied by the scaled horizontal factor and negated.
    assertEquals(-0.5 * configuration.getScaledHorizontalScrollFactor(), number(scaled, 27), 1e-6);
    assertEquals(-configuration.getScaledVerticalScrollFactor(), number(scaled, 28), 1e-6);
  }
}
