/*
 * Starts activities through LaunchGate, either from a prepared Intent or from a simple class name
 * resolved against the app's package. A name that resolves to an Activity subclass gets an Intent
 * and goes through the same reset-then-launch sequence as launchIntent. Any other class is
 * instantiated, and its runIntent methods are called with the activity. A missing class or a
 * failed instantiation is caught, so such a name launches nothing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper to launch activities.
 */
public final class ActivityLauncher {

    /**
     * LaunchGate.reset() runs right before LaunchGate.launch here and in launchActivityByName, so
     * every launch is preceded by a reset.
     */
    public static void launchIntent(Activity activity, Intent intent) {
        LaunchGate.reset();
        LaunchGate.launch(activity, new IntentLauncher(activity, intent));
    }

    public static void launchActivityByName(Activity activity, String activityName, String intentLabel) {
        int i = 0;
        Intent intent;
        // The name is joined to the package with a dot, e.g. package "a.b" and name "Player" give
        // "a.b.Player"; a name with no such class ends in the ClassNotFoundException handler.
        String className = activity.getPackageName() + "." + activityName;
        try {
            Class clazz = Class.forName(className);
            if (Activity.class.isAssignableFrom(clazz)) {
                intent = new Intent(activity, clazz);
                intent.addFlags(67108864);
                LaunchGate.reset();
                LaunchGate.launch(activity, new IntentLauncher(activity, intent));
            } else {
                // Not an activity: call its runIntent methods instead
                Object classInst = clazz.newInstance();
                Method[] methods = clazz.getDeclaredMethods();
                int length = methods.length;
                while (i < length) {
                    Method method = methods[i];
                    // Each declared method named runIntent is invoked with the activity, in
                    // getDeclaredMethods order; an exception thrown inside one is dropped and the
                    // loop moves to the next.
                    if (method.getName().equals("runIntent")) {
                        try {
                            method.invoke(classInst, activity);
                        } catch (InvocationTargetException e) {
                        }
                    }
                    i++;
                }
            }
        } catch (ClassNotFoundException e2) {
            String message = "Unknown class '" + className + "' for '" + intentLabel + "' activity.";
        } catch (InstantiationException e3) {
        } catch (IllegalAccessException e4) {
        }
    }
}
