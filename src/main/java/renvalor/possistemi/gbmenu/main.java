/*
 * Runs a single full-screen Android activity that scans QR codes and forwards them over UDP to a
 * server on the device's own subnet. The lifecycle callbacks in the lower part create one
 * process-wide BA, wait for the first layout pass, and then raise the event subs above by name:
 * globals, activity_create and activity_resume. activity_create opens the two UDP sockets and
 * loads settings into the shared _appconfig helper. It then picks one of three screens, recorded
 * in _screenstate: the splash/QR screen, the setup screen for the server's last octet, or the main
 * menu. A result from the scanner's myzx events is wrapped with the device id and host address and
 * sent by _sendqrcode, and replies arrive in _udpin_packetarrived.
 */
package renvalor.possistemi.gbmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.Accessibility;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4j.object.JavaObject;

import ice.zxing.b4aZXingLib;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity{
	/**
	 * Points at the instance that last ran onCreate or onResume, and onPause sets it to null. The
	 * static event subs reach the views and activityBA only through it.
	 */
	public static main mostCurrent;
	/**
	 * Set once WaitForLayout sees a non-zero layout width. It stops further polling and is reset
	 * on each onCreate.
	 */
	static boolean afterFirstLayout;
	/**
	 * Passed as the firsttime argument of activity_create and cleared right afterwards, so only
	 * the first creation in a process gets true.
	 */
	static boolean isFirst = true;
    /**
     * Makes initializeProcessGlobals run its body once per process, so the sockets and the splash
     * flag survive activity recreation.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = false;
    /**
     * Holds a paused instance that is not finishing, so the next onCreate can finish it. It is
     * weak so it does not keep a dead screen alive.
     */
    public static WeakReference<Activity> previousOne = null;
    /**
     * Null until the first key event checks whether the sub exists; the answer is then reused.
     */
    private Boolean onKeyUpSubExist = null;
    private Boolean onKeySubExist = null;

public Common __c = null;
public static boolean _showingsplash = false;
public static Timer _splashtimer = null;
/**
 * 0 for the splash/QR screen, 1 for setup and 2 for the main menu; only _titolo_click reads it.
 */
public static int _screenstate = 0;
public static SocketWrapper.UDPSocket _udpinsocket = null;
public static SocketWrapper.UDPSocket _udpoutsocket = null;
public static int _udpsendport = 0;
public static int _udplistenport = 0;
public static double _idletimeoutseconds = 0;
public static NotificationWrapper _notification = null;
public b4aZXingLib _scanner = null;
public LabelWrapper _titlelabel = null;
public LabelWrapper _ippromptlabel = null;
public LabelWrapper _iplabel = null;
public LabelWrapper _namelabel = null;
public LabelWrapper _versionlabel = null;
public EditTextWrapper _lastoctetedit = null;
public ButtonWrapper _cancelbutton = null;
public ButtonWrapper _savebutton = null;
public ButtonWrapper _newqrbutton = null;
public ButtonWrapper _titolobutton = null;
public httputils2service _httputils2service = null;
public gbMenuHelper _appconfig = null;
/**
 * The order matters: sockets first, then the device id, then screen measurement, because every
 * show method sizes its text and views from the measured factors. For example, with serverIp 0
 * after loadSettings the setup screen appears. With serverIp 5 and the splash flag still true, the
 * QR screen shows for 2000 ms until _ti_tick switches to the menu.
 */
public static String _activity_create(boolean _firsttime) throws Exception{
try { 
// These sockets are process globals that outlive a recreated activity, so the IsInitialized checks
// keep the existing ones.
if (!_udpoutsocket.IsInitialized()) { 
_udpoutsocket.Initialize(processBA,"UDPOut",(int) (0),(int) (0));
 };
if (!_udpinsocket.IsInitialized()) { 
// Incoming packets raise the UDPIN event handled by _udpin_packetarrived; 4096 is the receive
// buffer size in bytes.
_udpinsocket.Initialize(processBA,"UDPIN",_udplistenport,(int) (4096));
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// A socket error is only logged, and startup goes on with the remaining steps.
Common.LogImpl("1196617",Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
 // Only on the first start: use the Wi-Fi MAC address as device id
if ((_firsttime)) { 
try { 
// getWifiMacAddress is static, so the JavaObject wraps main.class and calls it by reflection. A
// result such as "0A:FF:12" becomes "0AFF12" after the two replace calls.
JavaObject _adapter = new JavaObject();
_adapter.setObject((java.lang.Object)(getObject()));
mostCurrent._appconfig.overrideDeviceId = BA.ObjectToString(_adapter.RunMethod("getWifiMacAddress",(Object[])(Common.Null)));
mostCurrent._appconfig.overrideDeviceId = mostCurrent._appconfig.overrideDeviceId.replace(":","");
mostCurrent._appconfig.overrideDeviceId = mostCurrent._appconfig.overrideDeviceId.replace(",","");
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// Any failure leaves an empty override id instead of stopping startup.
mostCurrent._appconfig.overrideDeviceId = "";
 };
 };
mostCurrent._appconfig.storageDirectory = Common.File.getDirInternal();
// Offset 0 makes DateTime work in UTC for the rest of the process.
DateTime.SetTimeZone((int) (0));
_measurescreen();
mostCurrent._appconfig.loadSettings(mostCurrent.activityBA);
mostCurrent._appconfig.isNetworkReady(mostCurrent.activityBA);
// A server octet of 0 or less means none has been saved, so the user has to set one first.
if (mostCurrent._appconfig.serverIp <=0) { 
_showsetupscreen();
 }else 
{if ((_showingsplash)) { 
// The timer is created once per process, and its "Ti" prefix routes the tick to _ti_tick, which
// ends the splash.
if (!_splashtimer.IsInitialized()) { 
_splashtimer.Initialize(processBA,"Ti",(long) (2000));
_splashtimer.setEnabled(true);
 };
_showqrscreen();
 }else {
_showmainmenu();
 }}
;
return "";
}
public static boolean _activity_keypress(int _keycode) throws Exception{
// Back ends the whole process rather than only this screen. Other keys get false, so the system
// handles them.
if (_keycode==Common.KeyCodes.KEYCODE_BACK) { 
mostCurrent._appconfig.isCrashed = true;
mostCurrent._activity.Finish();
Common.ExitApplication();
 };
return false;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
// Once the splash has ended, the menu button is shown again on each resume, because _showmainmenu
// builds it hidden.
if ((!_showingsplash)) { 
mostCurrent._newqrbutton.setVisible(true);
 };
return "";
}
public static String  _annulla_click() throws Exception{
int _serveroctet = 0;
// Decimal text such as "12.7" passes IsNumber and is truncated to 12, while non-numeric text
// leaves the octet at 0.
if (Common.IsNumber(mostCurrent._lastoctetedit.getText())) { 
_serveroctet = (int) (Double.parseDouble(mostCurrent._lastoctetedit.getText()));
 };
// The typed text is checked here, not the saved serverip, and nothing is saved. An octet from 1 to
// 253 that differs from this device's own octet returns to the menu. Any other value exits the
// app, because no usable server is set. ipHostOctet must parse as a number.
if (((_serveroctet>0) && (_serveroctet<254) && (_serveroctet!=Double.parseDouble(mostCurrent._appconfig.ipHostOctet)))) { 
_showmainmenu();
mostCurrent._newqrbutton.setVisible(true);
 }else {
mostCurrent._activity.Finish();
Common.ExitApplication();
 };
return "";
}
/**
 * Derives layout factors from the activity size measured against a 480 by 800 reference. For a 720
 * by 1280 activity, spacingX is 1.5 and spacingY is 1.6. A view placed at y 715 with height 80
 * then starts at 1144 and ends at 1272, inside the 1280 height.
 */
public static String  _measurescreen() throws Exception{
mostCurrent._appconfig.screenWidth = mostCurrent._activity.getWidth();
mostCurrent._appconfig.screenHeight = mostCurrent._activity.getHeight();
mostCurrent._appconfig.scalingFactor = mostCurrent._activity.getHeight()/(double)800.0;
mostCurrent._appconfig.spacingX = (float) ((mostCurrent._appconfig.screenWidth)/(double)480.0);
mostCurrent._appconfig.spacingY = (float) ((mostCurrent._appconfig.screenHeight)/(double)800.0);
Accessibility.Accessibility2 _a = new Accessibility.Accessibility2();
float _fontscale = _a.GetUserFontScale();
// A near-zero font scale would make the factor huge, or divide by zero, so 1 is used instead.
if (_fontscale<0.1) { 
_fontscale = (float) (1);
 };
// The final text factor is the inverse of the user font scale. A scale of 1.25 gives 0.8, so a
// size of 32 becomes 25.6, offsetting the system enlargement.
mostCurrent._appconfig.scalingFactor = 1/(double)_fontscale;
return "";
}
public static String  _showsetupscreen() throws Exception{
// Every show method removes all views first, so each screen is rebuilt from scratch and its
// wrappers are initialized again.
_screenstate = (int) (1);
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.setColor(Common.Colors.Black);
mostCurrent._titlelabel.Initialize(mostCurrent.activityBA,"");
mostCurrent._titlelabel.setColor(Common.Colors.DarkGray);
mostCurrent._titlelabel.setTextSize((float) (32*mostCurrent._appconfig.scalingFactor));
mostCurrent._titlelabel.setTypeface(Common.Typeface.DEFAULT_BOLD);
mostCurrent._titlelabel.setTextColor(Common.Colors.Yellow);
mostCurrent._titlelabel.setGravity(Common.Gravity.CENTER);
mostCurrent._titlelabel.setText(BA.ObjectToCharSequence("SetUp Parametri"));
mostCurrent._ippromptlabel.Initialize(mostCurrent.activityBA,"");
mostCurrent._ippromptlabel.setColor(Common.Colors.Transparent);
mostCurrent._ippromptlabel.setTextSize((float) (22*mostCurrent._appconfig.scalingFactor));
mostCurrent._ippromptlabel.setTypeface(Common.Typeface.DEFAULT_BOLD);
mostCurrent._ippromptlabel.setTextColor(Common.Colors.White);
mostCurrent._ippromptlabel.setGravity(Common.Gravity.LEFT);
mostCurrent._ippromptlabel.setText(BA.ObjectToCharSequence("Indirizzo IP del Server"));
mostCurrent._iplabel.Initialize(mostCurrent.activityBA,"");
mostCurrent._iplabel.setColor(Common.Colors.Transparent);
mostCurrent._iplabel.setTextSize((float) (36*mostCurrent._appconfig.scalingFactor));
mostCurrent._iplabel.setTypeface(Common.Typeface.DEFAULT_BOLD);
mostCurrent._iplabel.setTextColor(Common.Colors.Yellow);
// ipAddress holds the address without its last part. The trailing dot lets the edit field beside
// it complete the address with the server octet.
mostCurrent._iplabel.setText(BA.ObjectToCharSequence(mostCurrent._appconfig.ipAddress+"."));
mostCurrent._iplabel.setGravity((int) (Common.Gravity.LEFT+Common.Gravity.CENTER_VERTICAL));
mostCurrent._lastoctetedit.Initialize(mostCurrent.activityBA,"");
mostCurrent._lastoctetedit.setTextSize((float) (32*mostCurrent._appconfig.scalingFactor));
mostCurrent._lastoctetedit.setTypeface(Common.Typeface.DEFAULT_BOLD);
mostCurrent._lastoctetedit.setGravity(Common.Gravity.CENTER);
// Input is restricted to numbers, but the text is still checked with IsNumber when it is saved or
// cancelled.
mostCurrent._lastoctetedit.setInputType(mostCurrent._lastoctetedit.INPUT_TYPE_NUMBERS);
mostCurrent._lastoctetedit.setSingleLine(true);
mostCurrent._lastoctetedit.setText(BA.ObjectToCharSequence(mostCurrent._appconfig.serverIp));
mostCurrent._namelabel.Initialize(mostCurrent.activityBA,"");
mostCurrent._namelabel.setTextColor(Common.Colors.White);
mostCurrent._namelabel.setTextSize((float) (24*mostCurrent._appconfig.scalingFactor));
mostCurrent._namelabel.setTypeface(Common.Typeface.DEFAULT_BOLD);
mostCurrent._namelabel.setGravity(Common.Gravity.CENTER);
mostCurrent._namelabel.setText(BA.ObjectToCharSequence(mostCurrent._appconfig.deviceId));
mostCurrent._versionlabel.Initialize(mostCurrent.activityBA,"");
mostCurrent._versionlabel.setTextColor(Common.Colors.Yellow);
mostCurrent._versionlabel.setTextSize((float) (24*mostCurrent._appconfig.scalingFactor));
mostCurrent._versionlabel.setTypeface(Common.Typeface.DEFAULT_BOLD);
mostCurrent._versionlabel.setGravity(Common.Gravity.CENTER);
mostCurrent._versionlabel.setText(BA.ObjectToCharSequence("Versione "+mostCurrent._appconfig.versionText));
// The event names Annulla and Salva route the clicks to _annulla_click and _salva_click.
mostCurrent._cancelbutton.Initialize(mostCurrent.activityBA,"Annulla");
mostCurrent._cancelbutton.setText(BA.ObjectToCharSequence("Annulla"));
mostCurrent._cancelbutton.setTextColor(Common.Colors.Black);
mostCurrent._cancelbutton.setColor(Common.Colors.RGB((int) (255),(int) (255),(int) (0)));
mostCurrent._cancelbutton.setTypeface(Common.Typeface.DEFAULT);
mostCurrent._cancelbutton.setTextSize((float) (28*mostCurrent._appconfig.scalingFactor));
mostCurrent._savebutton.Initialize(mostCurrent.activityBA,"Salva");
mostCurrent._savebutton.setText(BA.ObjectToCharSequence("Salva"));
mostCurrent._savebutton.setTextColor(Common.Colors.White);
mostCurrent._savebutton.setColor(Common.Colors.RGB((int) (0),(int) (200),(int) (0)));
mostCurrent._savebutton.setTypeface(Common.Typeface.DEFAULT);
mostCurrent._savebutton.setTextSize((float) (28*mostCurrent._appconfig.scalingFactor));
// Positions are given on the 480 by 800 reference grid and multiplied by spacingX and spacingY, so
// the layout stretches with the screen.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._titlelabel.getObject()),(int) (0),(int) (0),mostCurrent._appconfig.screenWidth,(int) (50f*mostCurrent._appconfig.spacingY));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._ippromptlabel.getObject()),(int) (10f*mostCurrent._appconfig.spacingX),(int) (90f*mostCurrent._appconfig.spacingY),mostCurrent._appconfig.screenWidth,(int) (30f*mostCurrent._appconfig.spacingY));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._iplabel.getObject()),(int) (10f*mostCurrent._appconfig.spacingX),(int) (120f*mostCurrent._appconfig.spacingY),(int) (270f*mostCurrent._appconfig.spacingX),(int) (80f*mostCurrent._appconfig.spacingY));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lastoctetedit.getObject()),(int) (250f*mostCurrent._appconfig.spacingX),(int) (120f*mostCurrent._appconfig.spacingY),(int) (90f*mostCurrent._appconfig.spacingX),(int) (80f*mostCurrent._appconfig.spacingY));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._cancelbutton.getObject()),(int) (10f*mostCurrent._appconfig.spacingX),(int) (715f*mostCurrent._appconfig.spacingY),(int) (220f*mostCurrent._appconfig.spacingX),(int) (80f*mostCurrent._appconfig.spacingY));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._namelabel.getObject()),(int) (10f*mostCurrent._appconfig.spacingX),(int) (320f*mostCurrent._appconfig.spacingY),(int) (460f*mostCurrent._appconfig.spacingX),(int) (150f*mostCurrent._appconfig.spacingY));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._versionlabel.getObject()),(int) (10f*mostCurrent._appconfig.spacingX),(int) (470f*mostCurrent._appconfig.spacingY),(int) (460f*mostCurrent._appconfig.spacingX),(int) (150f*mostCurrent._appconfig.spacingY));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._savebutton.getObject()),(int) (250f*mostCurrent._appconfig.spacingX),(int) (715f*mostCurrent._appconfig.spacingY),(int) (220f*mostCurrent._appconfig.spacingX),(int) (80f*mostCurrent._appconfig.spacingY));
return "";
}
/**
 * Builds the splash/QR screen from percentages of the activity size rather than from the reference
 * grid.
 */
public static String  _showqrscreen() throws Exception{
anywheresoftware.b4a.objects.ImageViewWrapper _theimage = null;
anywheresoftware.b4a.objects.LabelWrapper _qrlabel = null;
_theimage = new anywheresoftware.b4a.objects.ImageViewWrapper();
_theimage.Initialize(mostCurrent.activityBA,"");
// State 0 keeps _titolo_click from opening setup while this screen is up.
_screenstate = (int) (0);
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.setColor(Common.Colors.White);
_qrlabel = new anywheresoftware.b4a.objects.LabelWrapper();
_qrlabel.Initialize(mostCurrent.activityBA,"");
_qrlabel.setTextColor(Common.Colors.RGB((int) (0),(int) (105),(int) (179)));
_qrlabel.setTextSize((float) (36*mostCurrent._appconfig.scalingFactor));
_qrlabel.setGravity(Common.Gravity.CENTER);
_qrlabel.setText(BA.ObjectToCharSequence("QRCode Fattura"));
mostCurrent._versionlabel.Initialize(mostCurrent.activityBA,"");
mostCurrent._versionlabel.setTextColor(Common.Colors.RGB((int) (0),(int) (105),(int) (179)));
mostCurrent._versionlabel.setTextSize((float) (22*mostCurrent._appconfig.scalingFactor));
mostCurrent._versionlabel.setTypeface(Common.Typeface.DEFAULT_BOLD);
mostCurrent._versionlabel.setGravity(Common.Gravity.CENTER);
mostCurrent._versionlabel.setText(BA.ObjectToCharSequence("Versione "+mostCurrent._appconfig.versionText));
mostCurrent._activity.AddView((android.view.View)(_theimage.getObject()),Common.PerXToCurrent((float) (2),mostCurrent.activityBA),Common.PerYToCurrent((float) (3),mostCurrent.activityBA),Common.PerXToCurrent((float) (96),mostCurrent.activityBA),Common.PerYToCurrent((float) (26),mostCurrent.activityBA));
mostCurrent._activity.AddView((android.view.View)(_qrlabel.getObject()),(int) (0),Common.PerYToCurrent((float) (50),mostCurrent.activityBA),Common.PerXToCurrent((float) (100),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._versionlabel.getObject()),(int) (0),Common.PerYToCurrent((float) (70),mostCurrent.activityBA),Common.PerXToCurrent((float) (100),mostCurrent.activityBA),Common.PerYToCurrent((float) (30),mostCurrent.activityBA));
// The bitmap is loaded at the same 96% by 26% box as its view, keeping its aspect ratio.
_theimage.setBitmap((android.graphics.Bitmap)(Common.LoadBitmapResize(Common.File.getDirAssets(),"zucchettihoreca.png",Common.PerXToCurrent((float) (96),mostCurrent.activityBA),Common.PerYToCurrent((float) (26),mostCurrent.activityBA),true).getObject()));
return "";
}
/**
 * Raised as the globals event by initializeGlobals on every creation, so each new instance gets
 * fresh view wrappers before activity_create uses them.
 */
public static String  _globals() throws Exception{
mostCurrent._scanner = new b4aZXingLib();
mostCurrent._titlelabel = new LabelWrapper();
mostCurrent._ippromptlabel = new LabelWrapper();
mostCurrent._iplabel = new LabelWrapper();
mostCurrent._namelabel = new LabelWrapper();
mostCurrent._versionlabel = new LabelWrapper();
mostCurrent._lastoctetedit = new EditTextWrapper();
mostCurrent._cancelbutton = new ButtonWrapper();
mostCurrent._savebutton = new ButtonWrapper();
mostCurrent._newqrbutton = new ButtonWrapper();
mostCurrent._titolobutton = new ButtonWrapper();
return "";
}
public static String  _myzx_timedout(boolean _timedout) throws Exception{
Common.LogImpl("1786433","timedOut "+BA.ObjectToString(_timedout),0);
return "";
}
public static String  _myzx_result(String _codeformat,String _thecontents,anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _thebitmap) throws Exception{
// Any other format restarts the scanner at once. The user stays in scan mode until a QR code is
// read or the scan times out or is cancelled.
if ((_codeformat.equals("QR_CODE"))) { 
_sendqrcode(_thecontents);
 }else {
mostCurrent._scanner.BeginScan(mostCurrent.activityBA,"myzx");
 };
return "";
}
public static String  _myzx_usercancelled(boolean _usercancelled) throws Exception{
Common.LogImpl("1851970","userCancelled "+BA.ObjectToString(_usercancelled),0);
return "";
}
/**
 * Sets every scanner option before each scan. Prompt sizes and distances are percentages of the
 * current activity height, so they follow the device.
 */
public static String  _nuovo_click() throws Exception{
mostCurrent._scanner.isportrait = true;
mostCurrent._scanner.useFrontCam = false;
mostCurrent._scanner.timeoutDuration = (int) (30);
mostCurrent._scanner.theViewFinderXfactor = 0.8;
mostCurrent._scanner.theViewFinderYfactor = 0.7;
mostCurrent._scanner.theFrameColor = Common.Colors.RGB((int) (0),(int) (105),(int) (179));
mostCurrent._scanner.theLaserColor = Common.Colors.Yellow;
mostCurrent._scanner.theMaskColor = Common.Colors.RGB((int) (0),(int) (105),(int) (179));
mostCurrent._scanner.theResultColor = Common.Colors.Green;
mostCurrent._scanner.theResultPointColor = Common.Colors.Red;
mostCurrent._scanner.theTopPromptMessage = "Inquadra il QRCode...";
mostCurrent._scanner.theTopPromptTextSize = (int) (Common.PerYToCurrent((float) (4),mostCurrent.activityBA));
mostCurrent._scanner.topPromptColor = Common.Colors.White;
mostCurrent._scanner.topPromptDistanceFromTop = (int) (Common.PerYToCurrent((float) (1),mostCurrent.activityBA));
mostCurrent._scanner.textSkewnessTop = (float) (0);
mostCurrent._scanner.theBottomPromptMessage = "ed acquisisci il Cliente...";
mostCurrent._scanner.theBottomPromptTextSize = (int) (Common.PerYToCurrent((float) (4),mostCurrent.activityBA));
mostCurrent._scanner.bottomPromptColor = Common.Colors.White;
mostCurrent._scanner.bottomPromptDistanceFromBottom = (int) (Common.PerYToCurrent((float) (5),mostCurrent.activityBA));
mostCurrent._scanner.textSkewnessBottom = (float) (0);
mostCurrent._scanner.mustBeep = true;
mostCurrent._scanner.mustVibrate = true;
// Restricts decoding to QR codes; _myzx_result still checks the reported format.
mostCurrent._scanner.ScanMode = mostCurrent._scanner.FORMATS_QR_CODE;
// The "myzx" prefix routes the outcome to the three myzx subs.
mostCurrent._scanner.BeginScan(mostCurrent.activityBA,"myzx");
return "";
}
/**
 * Called from afterFirstLayout on every creation, but the flag lets the body run only once per
 * process. A failure is rethrown unchecked and aborts the creation.
 */
public static void initializeProcessGlobals() {
    if (!processGlobalsRun) {
        processGlobalsRun = true;
        try {
            httputils2service._process_globals();
            _process_globals();
            gbMenuHelper._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
/**
 * The splash flag starts true, so only the first activity_create in a process that finds a saved
 * server shows the splash. The send and listen ports are fixed at 55241 and 55240.
 */
public static String  _process_globals() throws Exception{
_showingsplash = true;
_splashtimer = new anywheresoftware.b4a.objects.Timer();
_screenstate = (int) (0);
_udpinsocket = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket();
_udpoutsocket = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket();
_udpsendport = (int) (55241);
_udplistenport = (int) (55240);
_idletimeoutseconds = 10;
_notification = new anywheresoftware.b4a.objects.NotificationWrapper();
return "";
}
public static String  _salva_click() throws Exception{
int _serveroctet = 0;
if (Common.IsNumber(mostCurrent._lastoctetedit.getText())) { 
_serveroctet = (int) (Double.parseDouble(mostCurrent._lastoctetedit.getText()));
// A rejected value, such as "0", "254" or the device's own octet, restores the field to the saved
// serverIp and returns without saving; non-numeric text takes the else branch below with the same
// result.
if (((_serveroctet<=0) || (_serveroctet>=254) || (_serveroctet==Double.parseDouble(mostCurrent._appconfig.ipHostOctet)))) { 
mostCurrent._lastoctetedit.setText(BA.ObjectToCharSequence(mostCurrent._appconfig.serverIp));
return "";
 };
 }else {
mostCurrent._lastoctetedit.setText(BA.ObjectToCharSequence(mostCurrent._appconfig.serverIp));
return "";
 };
// Only an accepted octet reaches this point, so this method never saves an out-of-range value.
mostCurrent._appconfig.serverIp = _serveroctet;
mostCurrent._appconfig.saveSettings(mostCurrent.activityBA);
if (((_serveroctet>0) && (_serveroctet<254) && (_serveroctet!=Double.parseDouble(mostCurrent._appconfig.ipHostOctet)))) { 
_showmainmenu();
mostCurrent._newqrbutton.setVisible(true);
 };
return "";
}
/**
 * Builds a colon-separated text message and sends it as one UTF-8 datagram to the server. Take
 * device id A1, address prefix P, host octet 20, server octet 5 and scanned text XYZ. The payload
 * is then "$QRCODEFATTURA:A1:P.20:>>>>>>XYZ", and it goes to P.5 on port 55241.
 */
public static String  _sendqrcode(String _itqrcodetext) throws Exception{
anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _sendpkt = null;
byte[] _qrcodebuffer = null;
String _data = "";
_sendpkt = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket();
_data = "$QRCODEFATTURA:"+mostCurrent._appconfig.deviceId+":"+mostCurrent._appconfig.ipAddress+"."+mostCurrent._appconfig.ipHostOctet+":>>>>>>"+_itqrcodetext;
Common.LogImpl("11245187","Invio QRCode "+_itqrcodetext,0);
_qrcodebuffer = _data.getBytes("UTF8");
_sendpkt.Initialize(_qrcodebuffer,mostCurrent._appconfig.ipAddress+"."+BA.NumberToString(mostCurrent._appconfig.serverIp),_udpsendport);
_udpoutsocket.Send(_sendpkt);
return "";
}
/**
 * Builds the menu with the new-QR button hidden; every caller that wants it shown sets it visible
 * afterwards.
 */
public static String  _showmainmenu() throws Exception{
_screenstate = (int) (2);
// The tools button gets a state drawable from the helper, and its "Titolo" prefix routes taps to
// _titolo_click.
mostCurrent._titolobutton.Initialize(mostCurrent.activityBA,"Titolo");
mostCurrent._titolobutton.setBackground((android.graphics.drawable.Drawable)(mostCurrent._appconfig.loadStateDrawable(mostCurrent.activityBA,"strumenti.png").getObject()));
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.setColor(Common.Colors.White);
// The title label shares the Titolo event prefix with the button.
mostCurrent._titlelabel.Initialize(mostCurrent.activityBA,"Titolo");
mostCurrent._titlelabel.setColor(Common.Colors.RGB((int) (0),(int) (105),(int) (179)));
mostCurrent._titlelabel.setTextColor(Common.Colors.White);
mostCurrent._titlelabel.setTextSize((float) (22*mostCurrent._appconfig.scalingFactor));
mostCurrent._titlelabel.setTypeface(Common.Typeface.DEFAULT_BOLD);
mostCurrent._titlelabel.setGravity(Common.Gravity.CENTER);
mostCurrent._titlelabel.setText(BA.ObjectToCharSequence("Example Ristoro\n"+mostCurrent._appconfig.menuSubtitle));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._titlelabel.getObject()),(int) (0),(int) (0),Common.PerXToCurrent((float) (100),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
// Both sizes use PerXToCurrent, which makes the button a square of 10% of the width over the
// title's left corner.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._titolobutton.getObject()),(int) (0),(int) (0),Common.PerXToCurrent((float) (10),mostCurrent.activityBA),Common.PerXToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._newqrbutton.Initialize(mostCurrent.activityBA,"Nuovo");
mostCurrent._newqrbutton.setColor(Common.Colors.RGB((int) (128),(int) (0),(int) (0)));
mostCurrent._newqrbutton.setTextColor(Common.Colors.White);
mostCurrent._newqrbutton.setTextSize((float) (30*mostCurrent._appconfig.scalingFactor));
mostCurrent._newqrbutton.setText(BA.ObjectToCharSequence("Nuovo QRCode"));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._newqrbutton.getObject()),Common.PerXToCurrent((float) (5),mostCurrent.activityBA),Common.PerYToCurrent((float) (88),mostCurrent.activityBA),Common.PerXToCurrent((float) (90),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._newqrbutton.setVisible(false);
return "";
}
/**
 * Runs once: the timer is disabled and the splash flag cleared before the menu is built, so later
 * resumes show the button directly.
 */
public static String  _ti_tick() throws Exception{
_splashtimer.setEnabled(false);
_showingsplash = false;
mostCurrent._activity.RemoveAllViews();
_showmainmenu();
mostCurrent._newqrbutton.setVisible(true);
return "";
}
public static String  _titolo_click() throws Exception{
 // The setup screen is reachable only from the main menu
if (_screenstate==2) { 
_showsetupscreen();
 };
return "";
}
public static String  _udpin_packetarrived(anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _pkt) throws Exception{
String _udpdata = "";
// Decodes only the filled part of the packet buffer, using its offset and length.
_udpdata = Common.BytesToString(_pkt.getData(),_pkt.getOffset(),_pkt.getLength(),"UTF8");
// $CIAO; is tested first, so a packet holding both markers never reaches the $OK; check.
if ((_udpdata.indexOf("$CIAO;")>-1)) { 
 }else 
{if ((_udpdata.indexOf("$OK;")>-1)) { 
// Only an $OK; reply that contains this device's id is logged.
if ((_udpdata.indexOf(mostCurrent._appconfig.deviceId)>-1)) { 
Common.LogImpl("11179657","Ricevuto",0);
 };
 }}
;
return "";
}
/**
 * Looks for the interface named wlan0 and formats its hardware address as upper-case hex pairs
 * joined by colons; the bytes 0x0A and 0xFF give "0A:FF". Returns an empty string when there is no
 * such interface, when it has no address, or on an exception.
 */
public static String  getWifiMacAddress() {
try{
java.util.List<java.net.NetworkInterface> interfaces = java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces());
for (java.net.NetworkInterface intf : interfaces) {
if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
byte[] mac = intf.getHardwareAddress();
if (mac==null) return "";
StringBuilder buf = new StringBuilder();
// %02X prints a byte's unsigned value, so a negative byte still yields two hex digits.
for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
// Drops the trailing colon left by the loop.
if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
return buf.toString();
}
} catch (Exception ex) {
ex.printStackTrace();
}
 return "";
}
	/**
	 * Finishes a stale paused instance, sets up a full-screen window with no title, and installs
	 * the layout. The window feature must be requested before setContentView. Event subs run only
	 * later, from afterFirstLayout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// processBA is static and survives activity recreation, so only the first creation in a
		// process builds it and records the device density.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "renvalor.possistemi.gbmenu", "renvalor.possistemi.gbmenu.main");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // Stays paused until afterFirstLayout clears the flag, after activity_create.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (!includeTitle) {
        	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (fullScreen) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Cleared so that nothing reaches the previous instance's activityBA before
        // afterFirstLayout sets the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is posted here only when the starter helper returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has a width. It then fixes the layout's size to the
	 * measured values and runs afterFirstLayout once.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means the first layout pass has not happened yet, so the sizes read by
			// _measurescreen would still be zero.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity-level BA and wrapper, runs the process and instance globals, then raises
	 * activity_create and activity_resume in that order. Process globals must come first, because
	 * activity_create uses the sockets and timer they create.
	 */
	private void afterFirstLayout() {
        // A newer instance may have taken over while this one waited for layout; the older one
        // then does nothing.
        if (this != mostCurrent)
			return;
        activityBA = new BA(this, layout, processBA, "renvalor.possistemi.gbmenu", "renvalor.possistemi.gbmenu.main");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "renvalor.possistemi.gbmenu.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can replace this instance, so resume is raised only if this one is still
		// current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called by reflection so that the menu is rebuilt with items
        // added during create.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }	
	/**
	 * Items collected here become real menu entries when Android calls onCreateOptionsMenu.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // setShowAsAction is called by reflection, as it exists only from
				        // API 11 and above.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each item raises its lower-cased event name followed by _click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		
		return true;
	}	 
	 @Override
	 public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The action bar home button raises activity_actionbarhomeclick; other items are handled
        // by the listeners set in onCreateOptionsMenu.
        if (item.getItemId() == android.R.id.home) {
        	processBA.raiseEvent(null, "activity_actionbarhomeclick");
        	return true;
        }
        else
            return super.onOptionsItemSelected(item); 
    }
    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
        return true;
    }
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return main.class;
	}
    /**
     * Hooks get the first chance at the key, then activity_keypress if that sub exists. On API 18
     * and above, back is posted to the handler and consumed at once, so the sub runs after the key
     * dispatch returns.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
    		return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			// A null or true result consumes the key. False for back finishes the activity, and
			// false for any other key lets the system handle it.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
	            return true;
            }
			else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
		
	}
    @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
    		return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		// Same rule as keypress: a null or true result consumes the key, with no special case for
		// back.
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
	            return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls see it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    /**
     * Acts only on the current instance that has finished creation. Raises activity_pause with
     * whether the activity is finishing, and clears mostCurrent so the static subs stop touching
     * it. When the activity is not finishing it is kept in previousOne, so the next onCreate can
     * finish it.
     */
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    /**
     * Restores mostCurrent. The resume event is posted to run after this callback, and it is
     * skipped on first creation because afterFirstLayout raises it there.
     */
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the instance weakly and raises activity_resume only if it is still current when the
     * message runs, so a quickly replaced activity gets no late resume.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			main mc = mostCurrent;
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    if (mc != mostCurrent)
		        return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// processBA receives the result before the hook sees it.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, which recreates the view wrappers through _globals.
	 */
	private static void initializeGlobals() {
		
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            // A granted permission is reported as true. This
            // assumes both arrays have the same length.
            Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            // Raised once for each permission, with its name and a granted flag.
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
    /**
     * True from onCreate or onResume until onPause clears mostCurrent.
     */
    public static boolean isAnyActivityVisible() {
        return mostCurrent != null;
    }
}
