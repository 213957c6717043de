// Part of gbmenu's replacement for the B4A runtime: a view, its id, and its click event
// `<eventname>_click` when an event name is given.
package anywheresoftware.b4a.objects;

import android.graphics.drawable.Drawable;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.ObjectWrapper;

public class ViewWrapper<T extends View> extends ObjectWrapper<T> {
    public static int lastId;

    /**
     * Only the click event is wired here; views in B4A also raise a `_longclick` event.
     */
    protected void initialize(BA ba, T view, String eventName) {
        view.setId(++lastId);
        setObject(view);
        if (eventName.length() > 0) {
            String event = eventName.toLowerCase(BA.cul) + "_click";
            view.setOnClickListener(v -> ba.raiseEvent(v, event));
        }
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackground(Drawable drawable) {
        getObject().setBackground(drawable);
    }
}
