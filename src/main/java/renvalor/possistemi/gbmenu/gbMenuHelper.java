/*
 * Keeps process-wide app state in static fields and offers helpers that load and save it. A
 * settings file in storageDirectory holds serverIp as "key;value" lines: saveSettings rewrites it
 * and loadSettings reads it back. refreshIpAddress works out the device identity: it loads
 * deviceId if it is missing, asks wifiManager for the IP address, checks it, and splits it into
 * ipAddress (first three octets) and ipHostOctet. On any failure it clears both and asks for Wi-Fi
 * to be turned on. isNetworkReady calls it on demand, and _process_globals must run first because
 * it creates wifiManager.
 */
package renvalor.possistemi.gbmenu;

import anywheresoftware.b4a.BA;

public class gbMenuHelper {
    public static float spacingX,spacingY;
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");}
    public static String versionText="";
    public static String menuSubtitle="";
    public anywheresoftware.b4a.keywords.Common __c = null;
    /**
     * The only value saveSettings writes and loadSettings reads back.
     */
    public static int serverIp;
    public static String deviceId = "";
    /**
     * After a successful refresh this holds only the first three octets, such as "192.168.1";
     * empty means no address is known.
     */
    public static String ipAddress = "";
    /**
     * Last octet as text; "0" marks an unknown or invalid address and makes the next
     * isNetworkReady call refresh it.
     */
    public static String ipHostOctet = "";
    public static wifi.MLwifi wifiManager;
    /**
     * When non-empty, used as deviceId in place of the MAC address.
     */
    public static String overrideDeviceId = "";
    public static double scalingFactor;
    public static boolean isCrashed;
    public static String storageDirectory = "";
    public static anywheresoftware.b4a.phone.Phone.PhoneWakeState wakeState;
    public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
    public renvalor.possistemi.gbmenu.main _main = null;
    public static int screenWidth;
    public static int screenHeight;
    private static gbMenuHelper mostCurrent = new gbMenuHelper();

	/**
	 * Wraps the named asset bitmap in a state list with a single enabled state; an asset that
	 * cannot be loaded throws to the caller.
	 */
	public static anywheresoftware.b4a.objects.drawable.StateListDrawable loadStateDrawable(anywheresoftware.b4a.BA ba, String fileName) throws Exception {
		anywheresoftware.b4a.objects.drawable.StateListDrawable stateList = new anywheresoftware.b4a.objects.drawable.StateListDrawable();
		anywheresoftware.b4a.objects.drawable.BitmapDrawable bitmapDrawable = new anywheresoftware.b4a.objects.drawable.BitmapDrawable();
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper bitmap = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
		bitmap.Initialize(anywheresoftware.b4a.objects.streams.File.getDirAssets(), fileName);
		bitmapDrawable.Initialize(bitmap.getObject());
		stateList.Initialize();
		stateList.AddState(android.R.attr.state_enabled, bitmapDrawable.getObject());
		return stateList;
	}

	/**
	 * For example "Espresso" with maxLength 3 gives "Esp"; maxLength must not be negative, or
	 * substring throws.
	 */
	public static String truncateText(anywheresoftware.b4a.BA ba, String text, int maxLength) throws Exception {
		return text.length() > maxLength ? text.substring(0, maxLength) : text;
	}

	/**
	 * A null text makes trim throw; the exception is recorded on the process BA and "" is
	 * returned, so callers never get null.
	 */
	public static String trimSafe(anywheresoftware.b4a.BA ba, String text) throws Exception {
		try {
			return text.trim();
		} catch (Exception e) {
			(ba.processBA != null ? ba.processBA : ba).setLastException(e);
			return "";
		}
	}

	/**
	 * Any old file is deleted first, then one line is written, such as "serverip;3" for serverIp
	 * 3; errors from opening or writing go to the caller.
	 */
	public static String saveSettings(anywheresoftware.b4a.BA ba) throws Exception {
		anywheresoftware.b4a.objects.streams.File.TextWriterWrapper out = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();

		if (anywheresoftware.b4a.keywords.Common.File.Exists(storageDirectory, "Settings.dat")) {
			try {
				anywheresoftware.b4a.keywords.Common.File.Delete(storageDirectory, "Settings.dat");
			} catch (Exception e) {
				(ba.processBA != null ? ba.processBA : ba).setLastException(e);
			}
		}

		out.Initialize(anywheresoftware.b4a.keywords.Common.File
				.OpenOutput(storageDirectory, "Settings.dat", false).getObject());
		out.WriteLine("serverip;" + BA.NumberToString(serverIp));
		out.Close();

		return "";
	}

	/**
	 * Only lines that contain ";" are split; unknown keys are ignored, and a value like "12.0"
	 * becomes 12. An exception ends the read, is recorded, and leaves serverIp at its previous
	 * value.
	 */
	public static String loadSettings(anywheresoftware.b4a.BA ba) throws Exception {
		anywheresoftware.b4a.objects.streams.File.TextReaderWrapper in = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
		String line = "";
		String[] parts = new String[] {};

		try {
			if (anywheresoftware.b4a.keywords.Common.File.Exists(storageDirectory, "Settings.dat")) {
				in.Initialize(anywheresoftware.b4a.keywords.Common.File
						.OpenInput(storageDirectory, "Settings.dat").getObject());

				while (in.Ready()) {
					line = trimSafe(ba, in.ReadLine());
					if (line.indexOf(";") > -1) {
						parts = anywheresoftware.b4a.keywords.Common.Regex.Split(";", line);

						// switchObjectToInt gives 0 when parts[0] equals "serverip"; more keys
						// would be added as further arguments and cases in the same order.
						switch (BA.switchObjectToInt(parts[0], "serverip")) {
							case 0 :
								serverIp = (int) Double.parseDouble(parts[1]);
								break;
						}
					}
				}

				in.Close();
			}
		} catch (Exception e) {
			(ba.processBA != null ? ba.processBA : ba).setLastException(e);
		}

		return "";
	}

	/**
	 * Needs wifiManager from _process_globals, or it fails with a null reference.
	 */
	public static String setWifiEnabled(anywheresoftware.b4a.BA ba, boolean enabled) throws Exception {
		wifiManager.EnableWifi(enabled);
		return "";
	}

	/**
	 * A decimal comma is accepted, so "3,5" gives 3.5; null or non-numeric text gives 0.0, so a
	 * real zero looks the same as a failed parse.
	 */
	public static double parseDoubleSafe(anywheresoftware.b4a.BA ba, String text) throws Exception {
		double value = 0.0;
		try {
			text = text.replace(",", ".");
			if (anywheresoftware.b4a.keywords.Common.IsNumber(text)) {
				value = Double.parseDouble(text);
			}
		} catch (Exception e) {
			(ba.processBA != null ? ba.processBA : ba).setLastException(e);
		}
		return value;
	}

	/**
	 * A stored id of exactly 12 characters is kept; otherwise the override or the Wi-Fi MAC is
	 * used, for example "a1:b2:c3:d4:e5:f6" becomes "A1B2C3D4E5F6", and that new id is written
	 * back to storage.
	 */
	public static String loadDeviceId(anywheresoftware.b4a.BA ba) throws Exception {
		anywheresoftware.b4a.objects.streams.File.TextReaderWrapper in = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
		String line = "";

		anywheresoftware.b4a.keywords.Common.LogImpl("", overrideDeviceId, 0);

		if (anywheresoftware.b4a.keywords.Common.File.Exists(storageDirectory, "")) {
			in.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenInput(storageDirectory, "")
					.getObject());
			line = in.ReadLine();
			in.Close();

			line = trimOrEmpty(ba, line);
			if (line.equals("") || line.length() != 12) {
				if (overrideDeviceId.equals("")) {
					deviceId = wifiManager.MACAddress(ba.processBA != null ? ba.processBA : ba);
					deviceId = deviceId.replace(":", "").toUpperCase();
				} else {
					deviceId = overrideDeviceId;
				}
			} else {
				// a stored 12-character id is used as is, without rewriting the file
				deviceId = line;
				return "";
			}
		} else {
			if (overrideDeviceId.equals("")) {
				deviceId = wifiManager.MACAddress(ba.processBA != null ? ba.processBA : ba);
				deviceId = deviceId.replace(":", "").toUpperCase();
			} else {
				deviceId = overrideDeviceId;
			}
		}

		if (anywheresoftware.b4a.keywords.Common.File.Exists(storageDirectory, "")) {
			try {
				anywheresoftware.b4a.keywords.Common.File.Delete(storageDirectory, "");
			} catch (Exception e) {
				(ba.processBA != null ? ba.processBA : ba).setLastException(e);
			}
		}

		anywheresoftware.b4a.objects.streams.File.TextWriterWrapper out = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
		out.Initialize(anywheresoftware.b4a.keywords.Common.File
				.OpenOutput(storageDirectory, "", false).getObject());
		out.WriteLine(deviceId);
		out.Close();

		return "";
	}

	/**
	 * Returns true only when deviceId and ipAddress are both non-empty after any refresh;
	 * ipHostOctet is not checked in the result.
	 */
	public static boolean isNetworkReady(anywheresoftware.b4a.BA ba) throws Exception {
		String currentIp;
		try {
			currentIp = wifiManager.IpAddress(ba.processBA != null ? ba.processBA : ba);
		} catch (Exception e) {
			(ba.processBA != null ? ba.processBA : ba).setLastException(e);
			currentIp = "";
		}

		if (currentIp.equals("") || currentIp.equals("")) {
			setWifiEnabled(ba, true);
		}

		// BA.NumberToString(0) is the same "0" marker that refreshIpAddress writes on failure.
		if (deviceId.equals("") || ipAddress.equals("")
				|| ipHostOctet.equals(BA.NumberToString(0))) {
			refreshIpAddress(ba);
		}

		return !deviceId.equals("") && !ipAddress.equals("");
	}

	public static String trimOrEmpty(anywheresoftware.b4a.BA ba, String text) throws Exception {
		if (text == null)
			return "";
		return text.trim();
	}

	/**
	 * Always returns ""; its results go into deviceId, ipAddress and ipHostOctet. Every failed
	 * path resets them to the unknown state ("" and "0") and turns Wi-Fi on.
	 */
	public static String refreshIpAddress(anywheresoftware.b4a.BA ba) throws Exception {
		String[] ipParts = new String[] {};
		boolean validIp = false;

		try {
			if (deviceId.equals("")) {
				try {
					// A failed load only clears deviceId, so the address lookup below still runs.
					loadDeviceId(ba);
				} catch (Exception ex) {
					(ba.processBA != null ? ba.processBA : ba).setLastException(ex);
					deviceId = "";
				}
			}

			// Queries Wi-Fi only when the address is unknown; otherwise the stored prefix and
			// octet are checked again.
			if (ipAddress.equals("")
					|| ipHostOctet.equals(BA.NumberToString(0))) {
				try {
					ipAddress = wifiManager.IpAddress(ba.processBA != null ? ba.processBA : ba);
				} catch (Exception ex) {
					(ba.processBA != null ? ba.processBA : ba).setLastException(ex);
				}

				if (ipAddress == null)
					ipAddress = "";
			} else {
				// ipAddress holds only the first three octets: join the own octet back before the split
				ipAddress = ipAddress + "." + ipHostOctet;
			}

			if (ipAddress.equals("") || ipAddress.equals("")) {
				ipAddress = "";
				ipHostOctet = BA.NumberToString(0);
				setWifiEnabled(ba, true);
				return "";
			}

			// Dots become ";" before the split because Regex.Split takes a regular expression,
			// where "." would match any character.
			if (ipAddress.indexOf(".") > -1) {
				ipParts = anywheresoftware.b4a.keywords.Common.Regex.Split(";",
						ipAddress.replace(".", ";"));

				if (ipParts.length == 4) {
					validIp = true;

					// every octet must be a number between 0 and 255
					for (int i = 0; i <= 3; i++) {
						// IsNumber and the 0..255 range check keep values like "256" or "a" out,
						// so only four numeric octets pass.
						if (anywheresoftware.b4a.keywords.Common.IsNumber(ipParts[i]) == false
								|| trimSafe(ba, ipParts[i]).equals("")
								|| parseDoubleSafe(ba, ipParts[i]) < 0
								|| parseDoubleSafe(ba, ipParts[i]) > 255) {

							validIp = false;
							break;
						}
					}

					if (validIp) {
						try {
							// the last octet is kept apart, ipAddress keeps the first three
							ipHostOctet = BA.NumberToString(parseDoubleSafe(ba, ipParts[3]));
							ipAddress = BA.NumberToString(parseDoubleSafe(ba, ipParts[0]))
									+ "."
									+ BA.NumberToString(parseDoubleSafe(ba, ipParts[1]))
									+ "."
									+ BA.NumberToString(parseDoubleSafe(ba, ipParts[2]));
						} catch (Exception ex) {
							(ba.processBA != null ? ba.processBA : ba).setLastException(ex);
							ipAddress = "";
							ipHostOctet = BA.NumberToString(0);
							setWifiEnabled(ba, true);
						}
					} else {
						ipAddress = "";
						ipHostOctet = BA.NumberToString(0);
						setWifiEnabled(ba, true);
					}
				} else {
					ipAddress = "";
					ipHostOctet = BA.NumberToString(0);
					setWifiEnabled(ba, true);
				}
			} else {
				ipAddress = "";
				ipHostOctet = BA.NumberToString(0);
				setWifiEnabled(ba, true);
			}
		} catch (Exception e) {
			(ba.processBA != null ? ba.processBA : ba).setLastException(e);
			// If setWifiEnabled throws here, the exception goes to the caller.
			ipAddress = "";
			ipHostOctet = BA.NumberToString(0);
			setWifiEnabled(ba, true);
		}

		return "";
	}

	/**
	 * Creates wifiManager and clears the identity fields, so the next refreshIpAddress call starts
	 * again from storage and Wi-Fi.
	 */
	public static String _process_globals() throws Exception {
		versionText = BA.__b(new byte[] {}, 71221);
		menuSubtitle = BA.__b(new byte[] {}, 826028);
		serverIp = 0;
		deviceId = "";
		ipAddress = "";
		ipHostOctet = "";
		wifiManager = new wifi.MLwifi();
		overrideDeviceId = "";
		scalingFactor = 0.0;
		isCrashed = false;
		storageDirectory = "";
		wakeState = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
		spacingX = 0f;
		spacingY = 0f;
		screenWidth = 0;
		screenHeight = 0;
		return "";
	}
}
