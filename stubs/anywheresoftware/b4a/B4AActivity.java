// Part of gbmenu's replacement for the B4A runtime: the mark of a B4A activity.
package anywheresoftware.b4a;

public interface B4AActivity {
}
