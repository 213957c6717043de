// Replacement for the MLwifi library, on Android's WifiManager: the Wi-Fi IPv4 address, the MAC,
// and turning Wi-Fi on or off.
package wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import anywheresoftware.b4a.BA;

public class MLwifi {

    private static WifiManager manager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    // "a.b.c.d", or "" when there is no address. Android keeps the first number in the low byte.
    public String IpAddress(BA ba) {
        int ip = manager(ba.context).getConnectionInfo().getIpAddress();
        if (ip == 0)
            return "";
        return (ip & 255) + "." + (ip >> 8 & 255) + "." + (ip >> 16 & 255) + "." + (ip >>> 24);
    }

    public String MACAddress(BA ba) {
        return manager(ba.context).getConnectionInfo().getMacAddress();
    }

    public void EnableWifi(boolean enabled) {
        manager(BA.applicationContext).setWifiEnabled(enabled);
    }
}
