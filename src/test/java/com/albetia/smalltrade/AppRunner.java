/*
 * Runs the app's tests under Robolectric, customised at three points. The constructor starts the
 * backend server. createClassLoaderConfig keeps package backend out of the instrumented class
 * loader. afterTest stops leftover java.util.Timer threads by reflection and pauses 300 ms before
 * handing over to Robolectric's own teardown. The order in afterTest matters: timers are cancelled
 * first so that no new ticks get queued during the pause.
 */
package com.albetia.smalltrade;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the backend replacement (package backend) kept outside the Android sandbox:
 * one server for the whole test run, on the real clock.
 */
public class AppRunner extends RobolectricTestRunner {
	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// This runs for every test class that is built with this runner.
		backend.BackendServer.start();
	}

	/**
	 * Stops the countdowns (java.util.Timer) that a test's screens left running and lets the
	 * screens' background fetches answer before Robolectric resets the main looper, so that no
	 * answer or tick of one test lands in the next, before its application is set up.
	 */
	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		try {
			cancelTimers();
			// The fixed 300 ms is the only window given to pending background fetches; an answer
			// that takes longer can still arrive during the next test.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and still falls through to super.afterTest, so
			// Robolectric's reset happens even when the pause is cut short.
			Thread.currentThread().interrupt();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.afterTest(method, bootstrappedMethod);
	}

	/** Does Timer.cancel() for every timer thread of the form that `new Timer()` starts. */
	private static void cancelTimers() throws ReflectiveOperationException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Both the JDK class name and the default "Timer-N" thread name must match, so a timer
			// created with its own name is left running.
			if (thread.getClass().getName().equals("java.util.TimerThread") && thread.getName().matches("Timer-\\d+")) {
				// If these JDK internals are not found, NoSuchFieldException or
				// NoSuchMethodException is raised, and afterTest rethrows it as
				// IllegalStateException.
				Field queueField = thread.getClass().getDeclaredField("queue");
				Field newTasks = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
				Method clear = queueField.getType().getDeclaredMethod("clear");
				queueField.setAccessible(true);
				newTasks.setAccessible(true);
				clear.setAccessible(true);
				Object queue = queueField.get(thread);
				// Clearing the flag and the queue under the queue's monitor, then notifying, wakes
				// the waiting timer thread, which finds an empty queue with no new tasks allowed
				// and ends.
				synchronized (queue) {
					newTasks.setBoolean(thread, false);
					clear.invoke(queue);
					queue.notify();
				}
			}
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes of package backend are loaded by the ordinary test class path loader rather than
		// each sandbox's loader, so every test sees the same server and its static state.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("backend").build();
	}
}
