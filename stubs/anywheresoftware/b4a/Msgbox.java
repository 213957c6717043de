// Part of gbmenu's replacement for the B4A runtime: message boxes (this app opens none).
package anywheresoftware.b4a;

public class Msgbox {
    public static boolean isDismissing;

    // No dialog is ever shown, so there is none to close.
    public static void dismiss(boolean onlyIfNotDismissing) {
    }
}
