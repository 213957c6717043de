// Part of gbmenu's replacement for the B4A runtime: a notification, which this app only creates.
package anywheresoftware.b4a.objects;

public class NotificationWrapper {
}
