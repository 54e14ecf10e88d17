package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
	/**
	 * A continuation added while the task runs waits for it and then gets its result, on the thread
	 * that completes it; its own result completes the task continueWith returned.
	 */
	@Test
	public void continuationRunsWithTheResult() throws Exception {
		final List<String> seen = new ArrayList<String>();
		final TaskCompletionSource tcs = Task.newCompletionSource();
		@SuppressWarnings("unchecked")
		Task<Integer> task = tcs.task;
		Task<String> next = task.continueWith(new Continuation<Integer, String>() {
			@Override
			public String then(Task<Integer> done) {
				seen.add(Thread.currentThread().getName());
				return "got " + done.getResult();
			}
		});
		assertTrue(seen.isEmpty());
		Thread completer = Task.backgroundExecutor.submit(new Callable<Thread>() {
			@SuppressWarnings("unchecked")
			@Override
			public Thread call() {
				tcs.setResult(42);
				return Thread.currentThread();
			}
		}).get();
		assertEquals(1, seen.size());
		assertEquals(completer.getName(), seen.get(0));
		assertEquals("got 42", next.getResult());
		assertTrue(!next.isFaulted() && !next.isCancelled());
	}

	/**
	 * On a completed task a continuation runs at once; an error or a cancel reaches it, and what a
	 * continuation throws faults the next task. continueWithTask completes with the continuation's
	 * result.
	 */
	@Test
	public void completedFaultedAndCancelledTasks() throws Exception {
		final Exception failure = new IllegalStateException("offline");
		Task<Boolean> faulted = Task.<String>forException(failure).continueWith(new Continuation<String, Boolean>() {
			@Override
			public Boolean then(Task<String> done) {
				return done.isFaulted() && done.getError() == failure && done.getResult() == null;
			}
		});
		assertEquals(Boolean.TRUE, faulted.getResult());

		Task<Boolean> cancelled = Task.<String>forCanceled().continueWith(new Continuation<String, Boolean>() {
			@Override
			public Boolean then(Task<String> done) {
				return done.isCancelled();
			}
		});
		assertEquals(Boolean.TRUE, cancelled.getResult());

		Task<Object> thrown = Task.forResult("x").continueWith(new Continuation<String, Object>() {
			@Override
			public Object then(Task<String> done) throws Exception {
				throw failure;
			}
		});
		assertTrue(thrown.isFaulted());
		assertSame(failure, thrown.getError());
		assertNull(thrown.getResult());

		Task<Integer> length = Task.forResult("four").continueWithTask(new Continuation<String, Integer>() {
			@Override
			public Integer then(Task<String> done) {
				return done.getResult().length();
			}
		});
		assertEquals(Integer.valueOf(4), length.getResult());
	}
}
