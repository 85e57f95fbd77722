/*
 * Keeps a process-wide list of alive Activity instances in a lazily created singleton. Screens add
 * themselves on creation and remove themselves on destruction. Callers that want to act on all of
 * them, such as finishing every screen, take a snapshot copy so they can change the list while
 * going through it.
 */
package com.albetia.utils.tools;

import java.util.ArrayList;

import android.app.Activity;

/**
 * Keeps the screens that are alive, oldest first. Each screen adds itself when it is created and
 * removes itself when it is destroyed (BaseActivity does it for every screen).
 */
public class ActivityUtils {
	private static ActivityUtils instance;
	private final ArrayList<Activity> aliveActivities = new ArrayList<Activity>();

	private ActivityUtils() {
	}

	/**
	 * Synchronized so that two first calls cannot create two registries.
	 */
	public static synchronized ActivityUtils getInstance() {
		if (instance == null) {
			instance = new ActivityUtils();
		}
		return instance;
	}

	/** Records a screen that has just been created. */
	public void addActivity(Activity activity) {
		// Adding a screen twice leaves a single entry.
		if (!aliveActivities.contains(activity)) {
			aliveActivities.add(activity);
		}
	}

	/** Forgets a screen that is being destroyed. */
	public void removeActivity(Activity activity) {
		// Removing a screen that is not listed does nothing.
		aliveActivities.remove(activity);
	}

	/**
	 * @return a copy of the alive screens, oldest first; the caller may finish them while going
	 *         through it
	 */
	public ArrayList<Activity> getAliveActivity() {
		return new ArrayList<Activity>(aliveActivities);
	}
}
