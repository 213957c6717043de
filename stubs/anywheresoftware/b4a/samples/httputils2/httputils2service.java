// Replacement for the HttpUtils2 service module that main starts with its process globals; this app
// makes no HTTP calls, so it has no globals of its own.
package anywheresoftware.b4a.samples.httputils2;

public class httputils2service {

    public static String _process_globals() throws Exception {
        return "";
    }
}
