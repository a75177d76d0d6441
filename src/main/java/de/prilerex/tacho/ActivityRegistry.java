/*
 * A static list shared by every activity: register() appends, duplicates included, and finishAll()
 * calls finish() on each in order, then empties the list for later registrations.
 */
package de.prilerex.tacho;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's activities, so that closing the app finishes all of them at once.
 */
public class ActivityRegistry {
	
	private static List<Activity> activities = new ArrayList<Activity>();
	
	public static void register(Activity activity)
	{
		activities.add(activity);
	}
	
	// Alle registrierten Activities beenden
	public static void finishAll()
	{
		for (Activity activity : activities)
		{
			activity.finish();
		}
		activities.clear();
	}
}
