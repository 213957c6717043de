// Part of gbmenu's replacement for the B4A runtime: the phone's wake state, which this app only creates.
package anywheresoftware.b4a.phone;

public class Phone {

    /**
     * Empty here, unlike B4A's PhoneWakeState, which has KeepAlive and ReleaseKeepAlive.
     */
    public static class PhoneWakeState {
    }
}
