/*
 * Writes Android MotionEvent pointers into a ByteBuffer as fixed records of 8-byte longs and
 * doubles for a FlutterRenderer. mapPointerChange turns the masked action into the change code
 * that packPointerData takes. A button-less SOURCE_MOUSE down stores its position in
 * pointerPositions. From then on, that device's events are written with change codes 7–9, kind 4,
 * the stored start position and deltas from it, until an up or cancel removes the entry. With
 * queueEnabled, each record gets an id from a shared counter, and a copy of the event is kept in
 * the shared EventCache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.nio.ByteBuffer;
import java.util.HashMap;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public final class PointerEventPacker {
  public static final Matrix identityMatrix = new Matrix();

  public final FlutterRenderer renderer;
  /**
   * Start positions keyed by device code. An entry lives from a button-less mouse down until an up
   * or cancel for the same device.
   */
  public final HashMap<Integer, float[]> pointerPositions = new HashMap<>();
  public final EventCache packetQueue;
  public final boolean queueEnabled;

  // Cache scroll factor for lower api versions.
  public int scrollFactorCache;

  public PointerEventPacker(FlutterRenderer renderer, boolean queueEnabled) {
    this.renderer = renderer;
    // EventCache is created once, with 11 as its constructor argument, and every packer shares
    // that instance.
    if (EventCache.instance == null) {
      EventCache.instance = new EventCache(11);
    }

    this.packetQueue = EventCache.instance;
    this.queueEnabled = queueEnabled;
  }

  /**
   * Any other action returns -1, for which packPointerData writes nothing.
   */
  public static int mapPointerChange(int eventActionMasked) {
    switch (eventActionMasked) {
      case MotionEvent.ACTION_MOVE:
        return 5;
      case MotionEvent.ACTION_HOVER_MOVE:
      case MotionEvent.ACTION_SCROLL:
        return 3;
      case MotionEvent.ACTION_CANCEL:
        return 0;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        return 6;
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
        return 4;
      default:
        return -1;
    }
  }

  public final void packPointerData(
      MotionEvent event,
      int pointerIndex,
      int pointerChange,
      int vcFactor,
      Matrix transformMatrix,
      ByteBuffer packet,
      Context context) {
    if (pointerChange == -1) {
      return;
    }

    int pointerId = event.getPointerId(pointerIndex);
    // Device code: the low 3 bits are the tool type and the pointer id sits above them. For
    // example, a finger (tool 1) with id 2 gives 1 | 16 = 17.
    int device = event.getToolType(pointerIndex) & 7 | (pointerId << 3);
    int kind;
    switch (event.getToolType(pointerIndex)) {
      case MotionEvent.TOOL_TYPE_FINGER:
        kind = 0;
        break;
      case MotionEvent.TOOL_TYPE_STYLUS:
        kind = 2;
        break;
      case MotionEvent.TOOL_TYPE_MOUSE:
        kind = 1;
        break;
      case MotionEvent.TOOL_TYPE_ERASER:
        kind = 3;
        break;
      default:
        kind = 5;
        break;
    }

    float[] pointerCoords = new float[] {event.getX(pointerIndex), event.getY(pointerIndex)};
    // Coordinates are mapped through transformMatrix first, so stored start positions and deltas
    // are in the transformed space.
    transformMatrix.mapPoints(pointerCoords);

    long buttons = 0;
    if (kind == 1) {
      // A mouse keeps the low 5 button bits.
      buttons = event.getButtonState() & 31;
      if (buttons == 0L
          && event.getSource() == InputDevice.SOURCE_MOUSE
          && pointerChange == 4) {
        pointerPositions.put(device, pointerCoords);
      }
    } else if (kind == 2) {
      // A stylus shifts the state right by 4 and keeps 4 bits. For example, BUTTON_STYLUS_PRIMARY
      // (32) becomes 2.
      buttons = event.getButtonState() >> 4 & 15;
    }

    boolean usePrevCoords = pointerPositions.containsKey(device);
    int previousPtChange = -1;
    if (usePrevCoords) {
      if (pointerChange == 4) {
        previousPtChange = 7;
      } else if (pointerChange == 5) {
        previousPtChange = 8;
      } else if (pointerChange == 6 || pointerChange == 0) {
        previousPtChange = 9;
      }

      // A tracked device with any other change, such as hover move or scroll (code 3), writes
      // nothing and leaves the buffer untouched.
      if (previousPtChange == -1) {
        return;
      }
    }

    long eventId = 0L;
    // When queueing is off, the id written is 0 and no copy is kept.
    if (queueEnabled) {
      eventId = EventIds.COUNTER.incrementAndGet();
      MotionEvent eventCopy = MotionEvent.obtain(event);
      packetQueue.events.put(eventId, eventCopy);
      packetQueue.pendingIds.add(eventId);
    }

    boolean isScroll = event.getActionMasked() == MotionEvent.ACTION_SCROLL;

    // Event time is in milliseconds; multiplying by 1000 gives microseconds.
    long timeStamp = 1000 * event.getEventTime();

    // The order of the puts below is the record layout; reordering, adding or dropping a field
    // shifts every field after it.
    packet.putLong(eventId);
    packet.putLong(timeStamp);
    if (usePrevCoords) {
      packet.putLong(previousPtChange);
      packet.putLong(4L);
    } else {
      packet.putLong(pointerChange);
      packet.putLong(kind);
    }
    packet.putLong(isScroll ? 1L : 0L);
    packet.putLong(device);
    packet.putLong(0L);
    if (usePrevCoords) {
      float[] prevCoords = pointerPositions.get(device);
      packet.putDouble(prevCoords[0]);
      packet.putDouble(prevCoords[1]);
    } else {
      packet.putDouble(pointerCoords[0]);
      packet.putDouble(pointerCoords[1]);
    }
    packet.putDouble(0.0D);
    packet.putDouble(0.0D);
    packet.putLong(buttons);
    packet.putLong(0L);
    packet.putLong(0L);
    packet.putDouble(event.getPressure(pointerIndex));

    // The pressure range defaults to 0..1 when the device or its pressure axis is unknown.
    double min;
    double max;
    if (event.getDevice() != null) {
      InputDevice.MotionRange pressureRange =
          event.getDevice().getMotionRange(MotionEvent.AXIS_PRESSURE);
      if (pressureRange != null) {
        min = pressureRange.getMin();
        max = pressureRange.getMax();
      } else {
        min = 0.0D;
        max = 1.0D;
      }
    } else {
      min = 0.0D;
      max = 1.0D;
    }

    packet.putDouble(min);
    packet.putDouble(max);
    if (kind == 2) {
      packet.putDouble(event.getAxisValue(MotionEvent.AXIS_DISTANCE, pointerIndex));
      packet.putDouble(0.0D);
    } else {
      packet.putDouble(0.0D);
      packet.putDouble(0.0D);
    }
    packet.putDouble(event.getSize(pointerIndex));
    packet.putDouble(event.getToolMajor(pointerIndex));
    packet.putDouble(event.getToolMinor(pointerIndex));
    packet.putDouble(0.0D);
    packet.putDouble(0.0D);
    packet.putDouble(event.getAxisValue(MotionEvent.AXIS_ORIENTATION, pointerIndex));
    if (kind == 2) {
      packet.putDouble(event.getAxisValue(MotionEvent.AXIS_TILT, pointerIndex));
    } else {
      packet.putDouble(0.0D);
    }

    packet.putLong(vcFactor);

    if (isScroll) {
      double scaledHorizontalScrollFactor;
      double scaledVerticalScrollFactor;
      if (context != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          scaledHorizontalScrollFactor =
              ViewConfiguration.get(context).getScaledHorizontalScrollFactor();
          scaledVerticalScrollFactor =
              ViewConfiguration.get(context).getScaledVerticalScrollFactor();
        } else {
          scaledHorizontalScrollFactor = getScrollFactor(context);
          scaledVerticalScrollFactor = getScrollFactor(context);
        }
      } else {
        // Without a context a fixed factor of 48 is used; below Android 8.0, getScrollFactor
        // supplies the factor instead.
        scaledHorizontalScrollFactor = 48.0F;
        scaledVerticalScrollFactor = 48.0F;
      }

      // The axes are negated. For example, VSCROLL 1.0 with factor 48 writes -48.0.
      double x = -event.getAxisValue(MotionEvent.AXIS_HSCROLL, pointerIndex);
      double y = -event.getAxisValue(MotionEvent.AXIS_VSCROLL, pointerIndex);
      packet.putDouble(x * scaledHorizontalScrollFactor);
      packet.putDouble(y * scaledVerticalScrollFactor);
    } else {
      packet.putDouble(0.0D);
      packet.putDouble(0.0D);
    }

    if (usePrevCoords) {
      float[] prevCoords = pointerPositions.get(device);
      // Deltas from the stored start: start (10,20) and current (25,20) write 15.0 and 0.0.
      packet.putDouble(pointerCoords[0] - prevCoords[0]);
      packet.putDouble(pointerCoords[1] - prevCoords[1]);
    } else {
      packet.putDouble(0.0D);
      packet.putDouble(0.0D);
    }

    packet.putDouble(0.0D);
    packet.putDouble(0.0D);
    packet.putDouble(1.0D);
    packet.putDouble(0.0D);
    packet.putLong(0L);

    // An up or cancel ends tracking, so the next down for this device starts fresh.
    if (usePrevCoords && previousPtChange == 9) {
      pointerPositions.remove(device);
    }
  }

  /**
   * Resolves listPreferredItemHeight from the theme and caches it as an int in pixels. If the
   * attribute is missing it returns 48 without caching, so later calls try again. A resolved size
   * of 0 is also recomputed on each call.
   */
  public final int getScrollFactor(Context context) {
    if (scrollFactorCache == 0) {
      TypedValue outValue = new TypedValue();
      boolean success =
          context
              .getTheme()
              .resolveAttribute(android.R.attr.listPreferredItemHeight, outValue, true);

      if (!success) {
        return 48;
      }

      scrollFactorCache =
          (int)
              outValue.getDimension(
                  context.getResources().getDisplayMetrics());
    }

    return scrollFactorCache;
  }
}
