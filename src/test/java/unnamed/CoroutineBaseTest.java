/*
 * Tests CoroutineBase through a Recorder subclass that logs each completion. The contexts store
 * their dispatcher under Executor.class and their exception handler under
 * UncaughtExceptionHandler.class, the keys that CoroutineCreation.intercepted and
 * ExceptionHandling.handle read. The tests check where each StartMode runs the block, and that a
 * throw, a wrong-arity reference, a suspension or a refused dispatch all complete the coroutine.
 * They also check that a parent completes only after its child, that an exception from onSuccess
 * reaches the handler wrapped in CoroutineFailure, and how CREATE_SEGMENT links a new segment.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import kotlin.coroutines.Continuation;

import org.junit.Test;

public class CoroutineBaseTest {
    /** A coroutine as a caller writes one: it records how it completed. */
    static class Recorder extends CoroutineBase {
        final List<Object> completions = new ArrayList<>();

        Recorder(ContextMap parentContext) {
            super(parentContext, true);
        }

        @Override
        public void onSuccess(Object value) {
            completions.add(value);
        }

        @Override
        public void onCancelled(Throwable cause, boolean handled) {
            // A handled failure is logged as the string "handled" and an unhandled one as its
            // cause, so assertions can compare the throwable itself.
            completions.add(handled ? "handled" : cause);
        }
    }

    /**
     * Tasks the recording dispatcher has received but not yet run.
     */
    private final List<Runnable> dispatched = new ArrayList<>();
    /**
     * Throwables passed to the context's exception handler.
     */
    private final List<Throwable> handled = new ArrayList<>();

    private ContextMap context(Executor dispatcher) {
        ContextMap context = new ContextMap();
        context.elements.put(Executor.class, dispatcher);
        context.elements.put(Thread.UncaughtExceptionHandler.class,
            (Thread.UncaughtExceptionHandler) (thread, e) -> handled.add(e));
        return context;
    }

    @Test
    public void startModesRunTheBlockWhereTheySay() {
        // Both modes post the block to the dispatcher rather than running it. Nothing is recorded
        // until the queued task runs.
        for (StartMode mode : new StartMode[] {StartMode.DEFAULT, StartMode.ATOMIC}) {
            Recorder coroutine = new Recorder(context(dispatched::add));
            coroutine.startCoroutine(mode, coroutine, (receiver, continuation) -> "dispatched");
            assertTrue(coroutine.completions.isEmpty());
            dispatched.remove(0).run();
            assertEquals(List.of("dispatched"), coroutine.completions);
        }

        // LAZY must neither dispatch nor run the block.
        Recorder lazy = new Recorder(context(dispatched::add));
        lazy.startCoroutine(StartMode.LAZY, lazy, (receiver, continuation) -> "started");
        assertTrue(dispatched.isEmpty());
        assertTrue(lazy.completions.isEmpty());

        ContextMap outer = new ContextMap();
        // A distinct outer context lets the test see that it is restored after the undispatched
        // run.
        CoroutineSupport.THREAD_CONTEXT.set(outer);
        Recorder inline = new Recorder(context(dispatched::add));
        inline.startCoroutine(StartMode.UNDISPATCHED, inline,
            (receiver, continuation) -> CoroutineSupport.THREAD_CONTEXT.get());
        // While the block runs undispatched, the thread context is the coroutine's own, which
        // holds the coroutine under JOB_KEY.
        assertEquals(List.of(inline.coroutineContext), inline.completions);
        assertSame(inline, inline.coroutineContext.get(JobBase.JOB_KEY));
        assertSame(outer, CoroutineSupport.THREAD_CONTEXT.get());
        // Removing the value keeps it from reaching later tests that run on this thread.
        CoroutineSupport.THREAD_CONTEXT.remove();
    }

    @Test
    public void failuresAndSuspensionsCompleteTheCoroutine() {
        RuntimeException boom = new RuntimeException("boom");
        // The Runnable::run dispatcher runs each task at once on the calling thread, so
        // completions are visible on return.
        Recorder thrower = new Recorder(context(Runnable::run));
        thrower.startCoroutine(StartMode.DEFAULT, thrower, (receiver, continuation) -> {
            throw boom;
        });
        // CoroutineCreation turns the throw into a failure Result, and the coroutine records boom
        // as an unhandled cause.
        assertEquals(List.of(boom), thrower.completions);

        Recorder wrongArity = new Recorder(context(Runnable::run));
        wrongArity.startCoroutine(StartMode.UNDISPATCHED, wrongArity,
            new ChannelSegmentFactory(3, ReferenceDefaults.NO_RECEIVER, ChannelSupport.class, "f", "f()", 0, 0));
        assertTrue(wrongArity.completions.get(0) instanceof ClassCastException);

        List<Continuation> suspended = new ArrayList<>();
        Recorder later = new Recorder(context(Runnable::run));
        later.startCoroutine(StartMode.UNDISPATCHED, later, (receiver, continuation) -> {
            suspended.add((Continuation) continuation);
            // Returning the marker leaves completion to whoever later resumes the continuation
            // handed in.
            return CoroutineMarkers.getCOROUTINE_SUSPENDED();
        });
        assertTrue(later.completions.isEmpty());
        // Resuming that continuation completes the coroutine with "resumed".
        suspended.get(0).resumeWith("resumed");
        assertEquals(List.of("resumed"), later.completions);
    }

    @Test
    public void refusedDispatchFailsTheCoroutineAndIsRethrown() {
        RejectedExecutionException refused = new RejectedExecutionException();
        // The dispatcher refuses every task.
        Recorder coroutine = new Recorder(context(task -> {
            throw refused;
        }));
        try {
            coroutine.startCoroutine(StartMode.DEFAULT, coroutine, (receiver, continuation) -> "never");
            fail();
        } catch (RejectedExecutionException e) {
            assertSame(refused, e);
        }
        // The same exception, besides being rethrown, is recorded as the coroutine's completion.
        assertEquals(List.of(refused), coroutine.completions);
    }

    @Test
    public void parentCompletesAfterItsChild() {
        Recorder parent = new Recorder(context(Runnable::run));
        // Built from the parent's context, the child is counted as the parent's running child.
        Recorder child = new Recorder(parent.coroutineContext);

        // JobBase.tryComplete returns WAITING_CHILDREN while the child runs, so nothing is
        // recorded yet.
        parent.resumeWith("parent");
        assertTrue(parent.completions.isEmpty());
        // The last child's completion calls childCompleted, which completes the parent with its
        // pending "parent".
        child.resumeWith("child");

        assertEquals(List.of("child"), child.completions);
        assertEquals(List.of("parent"), parent.completions);
    }

    @Test
    public void exceptionFromOnSuccessReachesTheHandler() {
        IllegalStateException broken = new IllegalStateException();
        Recorder coroutine = new Recorder(context(Runnable::run)) {
            @Override
            public void onSuccess(Object value) {
                throw broken;
            }
        };
        // JobBase.complete catches the throw from onCompleted and hands a CoroutineFailure to
        // cancelWith. The test expects that failure to reach the context's handler with broken as
        // its cause.
        coroutine.resumeWith("value");

        assertTrue(handled.get(0) instanceof CoroutineFailure);
        assertSame(broken, handled.get(0).getCause());
    }

    @Test
    public void createSegmentFollowsThePreviousOneInItsOwner() {
        Object channel = new Object();
        BufferSegment previous = new BufferSegment(4L, null, channel, 0);

        // The new segment gets id 5, follows the previous one and takes its owner.
        BufferSegment next = (BufferSegment) ChannelSegmentFactory.CREATE_SEGMENT.invoke(5L, previous);

        assertEquals(5L, next.id);
        assertSame(previous, next.prev);
        assertSame(channel, next.owner);
        try {
            // A previous segment with a null owner must make creation fail with
            // NullPointerException.
            ChannelSegmentFactory.CREATE_SEGMENT.invoke(6L, new BufferSegment(5L, null, null, 0));
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
