// Part of gbmenu's replacement for the B4A runtime: a text field.
package anywheresoftware.b4a.objects;

import android.text.InputType;
import android.widget.EditText;

import anywheresoftware.b4a.BA;

public class EditTextWrapper extends TextViewWrapper<EditText> {
    public static final int INPUT_TYPE_NUMBERS = InputType.TYPE_CLASS_NUMBER;

    public void Initialize(BA ba, String eventName) {
        initialize(ba, new EditText(ba.context), eventName);
    }

    public void setInputType(int inputType) {
        getObject().setInputType(inputType);
    }

    public void setSingleLine(boolean singleLine) {
        getObject().setSingleLine(singleLine);
    }
}
