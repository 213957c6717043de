// Part of gbmenu's replacement for the B4A runtime: the keywords that main and gbMenuHelper call.
package anywheresoftware.b4a.keywords;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    public static final File File = new File();
    public static final Object Null = null;
    public static float Density = 1;

    public static final class KeyCodes {
        public static final int KEYCODE_BACK = KeyEvent.KEYCODE_BACK;
    }

    public static final class Colors {
        public static final int Black = Color.BLACK, DarkGray = Color.DKGRAY, Yellow = Color.YELLOW, White = Color.WHITE,
                Transparent = Color.TRANSPARENT, Green = Color.GREEN, Red = Color.RED;

        public static int RGB(int r, int g, int b) {
            return Color.rgb(r, g, b);
        }
    }

    public static final class Typeface {
        public static final android.graphics.Typeface DEFAULT = android.graphics.Typeface.DEFAULT,
                DEFAULT_BOLD = android.graphics.Typeface.DEFAULT_BOLD;
    }

    public static final class Gravity {
        public static final int CENTER = android.view.Gravity.CENTER, LEFT = android.view.Gravity.LEFT,
                CENTER_VERTICAL = android.view.Gravity.CENTER_VERTICAL;
    }

    public static final class Regex {
        public static String[] Split(String pattern, String text) {
            return Pattern.compile(pattern).split(text);
        }
    }

    public static void LogImpl(String logId, String message, int color) {
        // The colour and logId are ignored here, unlike the B4A runtime, which uses the colour to
        // show the line in the IDE's log.
        Log.i("B4A", message);
    }

    public static Exception LastException(BA ba) {
        return ba.sharedProcessBA.lastException;
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Ends the process through the host, as Android's own kill does.
    public static void ExitApplication() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100);
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height, boolean keepAspectRatio) throws java.io.IOException {
        CanvasWrapper.BitmapWrapper bitmap = new CanvasWrapper.BitmapWrapper();
        bitmap.Initialize(dir, fileName);
        Bitmap source = bitmap.getObject();
        if (keepAspectRatio) {
            float scale = Math.min(width / (float) source.getWidth(), height / (float) source.getHeight());
            width = Math.round(source.getWidth() * scale);
            height = Math.round(source.getHeight() * scale);
        }
        bitmap.setObject(Bitmap.createScaledBitmap(source, Math.max(1, width), Math.max(1, height), true));
        return bitmap;
    }

    public static String BytesToString(byte[] data, int offset, int length, String charset) throws UnsupportedEncodingException {
        return new String(data, offset, length, charset);
    }
}
