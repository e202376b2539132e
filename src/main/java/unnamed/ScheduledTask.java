package unnamed;

import android.media.ToneGenerator;

/** A task posted for later, chosen by its id: 6 releases the given ToneGenerator. */
public final class ScheduledTask implements Runnable {
    public final int id;
    public final Object target;

    public ScheduledTask(final int id, final Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void run() {
        if (id == 6) {
            ((ToneGenerator) target).release();
        }
    }
}
