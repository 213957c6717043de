// Stand-in for the camera QR scanner library: the camera is a device, so the frame it would see is
// the image file named by the system property "scanner.frame", decoded with zxing (com.google.zxing:core).
// It raises `<prefix>_result` (format, text, image), `<prefix>_timedout` when the frame holds no
// code of ScanMode's formats, or `<prefix>_usercancelled` when there is no frame to read.
// The viewfinder, prompt, beep and vibration settings are only kept.
package ice.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class b4aZXingLib {
    public final String FORMATS_QR_CODE = "QR_CODE";
    public String ScanMode = FORMATS_QR_CODE;
    public boolean isportrait, useFrontCam, mustBeep, mustVibrate;
    public int timeoutDuration, theFrameColor, theLaserColor, theMaskColor, theResultColor, theResultPointColor;
    public double theViewFinderXfactor, theViewFinderYfactor;
    public String theTopPromptMessage, theBottomPromptMessage;
    public int theTopPromptTextSize, topPromptColor, topPromptDistanceFromTop;
    public int theBottomPromptTextSize, bottomPromptColor, bottomPromptDistanceFromBottom;
    public float textSkewnessTop, textSkewnessBottom;

    public void BeginScan(BA ba, String eventPrefix) throws IOException {
        String prefix = eventPrefix.toLowerCase(BA.cul);
        String frameSetting = System.getProperty("scanner.frame");
        File frame = frameSetting == null ? null : new File(frameSetting);
        BufferedImage image = frame != null && frame.isFile() ? ImageIO.read(frame) : null;
        if (image == null) {
            ba.raiseEventFromUI(this, prefix + "_usercancelled", true);
            return;
        }
        int width = image.getWidth(), height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        List<BarcodeFormat> formats = new ArrayList<>();
        for (String format : ScanMode.split(","))
            formats.add(BarcodeFormat.valueOf(format.trim()));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        Result result;
        try {
            result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            ba.raiseEventFromUI(this, prefix + "_timedout", true);
            return;
        }
        CanvasWrapper.BitmapWrapper picture = new CanvasWrapper.BitmapWrapper();
        picture.setObject(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        ba.raiseEventFromUI(this, prefix + "_result", result.getBarcodeFormat().toString(), result.getText(), picture);
    }
}
