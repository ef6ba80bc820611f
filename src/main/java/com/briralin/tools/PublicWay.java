/*
 * Keeps one static list of Activity instances that any code in the process can change.
 */
package com.briralin.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
