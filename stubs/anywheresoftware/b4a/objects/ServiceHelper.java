// Part of gbmenu's replacement for the B4A runtime: the starter service, which this app does not
// have, so the activity goes on with its own start.
package anywheresoftware.b4a.objects;

import android.app.Activity;

import anywheresoftware.b4a.BA;

public class ServiceHelper {

    public static class StarterHelper {
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable onStarted, boolean isActivity) {
            return true;
        }
    }
}
