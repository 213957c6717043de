// Part of gbmenu's replacement for the B4A runtime: a button.
package anywheresoftware.b4a.objects;

import android.widget.Button;

import anywheresoftware.b4a.BA;

public class ButtonWrapper extends TextViewWrapper<Button> {

    public void Initialize(BA ba, String eventName) {
        initialize(ba, new Button(ba.context), eventName);
    }
}
