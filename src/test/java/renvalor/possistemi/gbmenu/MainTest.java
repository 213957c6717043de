/*
 * Drives main end to end under Robolectric and checks what a user or a server on the other side
 * would see. Every test begins with start(), which imitates a new process: it closes sockets left
 * by the last one, resets main's static process state, seeds the Wi-Fi address and optionally
 * Settings.dat, then creates the activity. Time moves only through idle(), which advances the
 * paused main looper, so waits such as the 2000 ms before the menu are stepped explicitly. Results
 * are read from the screen text, the settings file, messages logged under the B4A tag, a UDP
 * socket on loopback and gbMenuHelper's static fields.
 */
package renvalor.possistemi.gbmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.TextViewWrapper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Replaced by every start() and by an explicit rebuild; the helpers below always act on the
     * latest one.
     */
    private main activity;

    /**
     * The property is process-wide, so a frame path set by one test would otherwise still be there
     * in the next.
     */
    @After
    public void clearFrame() {
        System.clearProperty("scanner.frame");
    }

    private WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Reaches private members that start() must reset; without setAccessible, get and set would
     * throw IllegalAccessException.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private File settingsFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Settings.dat");
    }

    // Android starts main in a new process: the last one's process globals and sockets are gone.
    private void start(String ip, String settings) throws Exception {
        // UDPSocket offers no way to close, so its DatagramSocket is closed through reflection; a
        // socket still bound from the last start would make the next bind on the same port fail.
        for (SocketWrapper.UDPSocket socket : new SocketWrapper.UDPSocket[] {main._udpinsocket, main._udpoutsocket})
            if (socket != null && socket.IsInitialized())
                ((DatagramSocket) field(SocketWrapper.UDPSocket.class, "socket").get(socket)).close();
        // Clearing these statics makes the next create take the path of a process that has just
        // started, rather than reusing the last test's process BA.
        main.processBA = null;
        main.isFirst = true;
        field(main.class, "processGlobalsRun").set(null, false);
        // A new WifiInfo on every start; with a null ip it has no address set, which the no-Wi-Fi
        // test relies on.
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ip != null)
            shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wifi()).setConnectionInfo(info);
        // A null settings leaves any existing file alone, so a file Salva wrote earlier in the
        // same test is still found by a later start.
        if (settings != null)
            Files.write(settingsFile().toPath(), settings.getBytes(StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(main.class).setup().get();
        // Lets work that main posted during create run before the test looks at the screen.
        idle(100);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads main's own root layout rather than the decor view, so only what the app placed there
     * is compared.
     */
    private String screen() {
        return Launch.texts(activity.layout);
    }

    /**
     * The click handler may post follow-up work to the main looper, so a short idle lets that work
     * run before the test checks the result.
     */
    private void click(TextViewWrapper<?> button) {
        button.getObject().performClick();
        idle(10);
    }

    /**
     * Only fills in the octet field; nothing is saved until the Salva button is clicked.
     */
    private void type(String text) {
        activity._lastoctetedit.setText(text);
    }

    /**
     * Null means no file exists, which is distinct from a file that is present but empty.
     */
    private String saved() throws Exception {
        return settingsFile().exists() ? new String(Files.readAllBytes(settingsFile().toPath()), StandardCharsets.UTF_8) : null;
    }

    /**
     * Counts exact matches only, under the tag that both BA.LogInfo and Common.LogImpl use here,
     * so a message logged twice counts 2.
     */
    private long logged(String message) {
        return ShadowLog.getLogsForTag("B4A").stream().filter(item -> item.msg.equals(message)).count();
    }

    /**
     * Draws a 240×240 PNG in which dark modules are black (0) and the rest white (0xFFFFFF). With
     * a null text an empty BitMatrix(240) gives an all-white frame that holds no code.
     */
    private File frame(String qrText) throws Exception {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        BitMatrix code = qrText == null ? new BitMatrix(240) : new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 240, 240);
        for (int x = 0; x < 240; x++)
            for (int y = 0; y < 240; y++)
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
        File file = File.createTempFile("frame", ".png");
        // Each call makes a new temp file, so they are removed when the JVM exits rather than left
        // behind.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void freshStartShowsSetupAndSalvaSavesAValidOctet() throws Exception {
        start("127.0.0.2", null);
        String setup = screen();
        for (String shown : new String[] {"[SetUp Parametri]", "[127.0.0.]", "[0]", "[Annulla]", "[Salva]"})
            assertTrue(setup, setup.contains(shown));
        type("1");
        click(activity._savebutton);
        // Typing 1 and pressing Salva stores exactly one line, "serverip;1" with a newline, and
        // moves on to the menu.
        assertEquals("serverip;1\n", saved());
        assertTrue(screen().contains("[Nuovo QRCode]"));

        // Built without start(), so the static process state survives, as when Android recreates
        // the activity in a process that is still running.
        activity = Robolectric.buildActivity(main.class).setup().get();
        // 2100 ms is past the 2000 ms after which the menu appears in the next test.
        idle(2100);
        click(activity._titolobutton);
        assertTrue("a second create in the same process keeps the address", screen().contains("[127.0.0.]"));

        start("127.0.0.2", null);
        // The file written above is still there, so a new process shows the splash instead of
        // setup.
        assertTrue("a later start skips setup", screen().contains("[QRCode Fattura]"));
    }

    @Test
    public void splashThenMenuWhoseToolsButtonOpensSetupWhereSalvaRefusesBadOctets() throws Exception {
        start("127.0.0.2", "serverip;7\n");
        assertTrue(screen().contains("[QRCode Fattura]"));
        // The logo is the layout's first child, and a loaded bitmap has a width above zero.
        ImageView logo = (ImageView) activity.layout.getChildAt(0);
        assertTrue(((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() > 0);
        assertFalse(screen().contains("[Nuovo QRCode]"));

        // The menu replaces the splash only once 2000 ms have passed on the looper clock.
        idle(2000);
        assertTrue(screen().contains("[Nuovo QRCode]"));
        assertTrue(activity._titolobutton.getObject().getBackground() != null);
        click(activity._titolobutton);
        assertTrue(screen().contains("[SetUp Parametri]"));
        assertEquals("7", activity._lastoctetedit.getText());

        // Refused inputs: zero, 254, a value that is not a number, and 2, which is this device's
        // own octet from 127.0.0.2. After each one the field shows the saved "7" again and setup
        // stays open.
        for (String bad : new String[] {"0", "254", "abc", "2"}) {
            type(bad);
            click(activity._savebutton);
            assertEquals(bad, "7", activity._lastoctetedit.getText());
            assertTrue(screen().contains("[SetUp Parametri]"));
        }
        // None of the refused values reached the file.
        assertEquals("serverip;7\n", saved());
    }

    @Test
    public void annullaReturnsToTheMenuWithoutSavingOrEndsTheApp() throws Exception {
        // Annulla from the first setup, with nothing saved, leads to the menu, writes no file and
        // leaves the process running.
        start("127.0.0.2", null);
        type("5");
        click(activity._cancelbutton);
        assertTrue(screen().contains("[Nuovo QRCode]"));
        assertEquals(null, saved());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // Annulla from the setup that the title button opens, with still nothing saved, finishes
        // the activity and kills the process.
        click(activity._titolobutton);
        type("2");
        click(activity._cancelbutton);
        assertTrue(activity.isFinishing());
        // Robolectric records killProcess rather than ending the JVM, so the kill can be checked
        // afterwards.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backKeyEndsTheApp() throws Exception {
        start("127.0.0.2", null);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(10);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void nuovoQrCodeSendsTheScannedCodeToTheServer() throws Exception {
        try (DatagramSocket server = new DatagramSocket(55241, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(2000);
            start("127.0.0.2", "serverip;1\n");
            // Steps past the splash so that the new-QR button is on screen.
            idle(2000);
            System.setProperty("scanner.frame", frame("IT-2026/0042").getPath());
            click(activity._newqrbutton);
            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            server.receive(packet);
            // The payload joins the tag, the device id and the device's own address with colons,
            // then ">>>>>>" followed by the scanned text.
            assertEquals("$QRCODEFATTURA:" + gbMenuHelper.deviceId + ":127.0.0.2:>>>>>>IT-2026/0042",
                    new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));

            // A frame with no code must log "timedOut true" exactly once and send nothing, which
            // the 300 ms receive proves by timing out.
            System.setProperty("scanner.frame", frame(null).getPath());
            click(activity._newqrbutton);
            assertEquals(1, logged("timedOut true"));
            server.setSoTimeout(300);
            try {
                server.receive(packet);
                throw new AssertionError("a frame with no code sent a packet");
            } catch (SocketTimeoutException expected) {
            }
        }
    }

    @Test
    public void repliesCarryingThisDeviceIdAreLoggedAndGreetingsIgnored() throws Exception {
        start("127.0.0.2", null);
        try (DatagramSocket server = new DatagramSocket()) {
            for (String reply : new String[] {"$CIAO;$OK;" + gbMenuHelper.deviceId, "$OK;" + gbMenuHelper.deviceId}) {
                byte[] data = reply.getBytes(StandardCharsets.UTF_8);
                server.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 55240));
            }
        }
        // Waits up to about 2 s of real time (100 rounds of 20 ms) for the receiver thread;
        // idle(1) runs the events it posted to the main looper.
        for (int i = 0; i < 100 && logged("Ricevuto") == 0; i++) {
            Thread.sleep(20);
            idle(1);
        }
        assertEquals(1, logged("Ricevuto"));
    }

    @Test
    public void noWifiAddressTurnsWifiOnAndLeavesTheOwnOctetZero() throws Exception {
        // Wi-Fi is switched off first, so finding it on afterwards shows that start turned it on.
        wifi().setWifiEnabled(false);
        start(null, null);
        assertTrue(wifi().isWifiEnabled());
        assertEquals("0", gbMenuHelper.ipHostOctet);
        // With no address the own octet stays "0" and the network is not ready.
        assertFalse(gbMenuHelper.isNetworkReady(main.processBA));
    }

    @Test
    public void refreshIpAddressRejectsAddressesThatAreNotFourNumbersUpTo255() throws Exception {
        start("127.0.0.2", null);
        assertEquals("2", gbMenuHelper.ipHostOctet);
        // a stored prefix is checked again with the own octet joined back: "127.0.300.9", "127.0.9"
        for (String bad : new String[] {"127.0.300", "127.0"}) {
            // Turned off again in each round, so finding it on again proves that this refresh
            // turned it on.
            wifi().setWifiEnabled(false);
            gbMenuHelper.ipAddress = bad;
            gbMenuHelper.ipHostOctet = "9";
            gbMenuHelper.refreshIpAddress(main.processBA);
            // Both bad prefixes clear the stored address and reset the own octet to "0".
            assertEquals(bad, "0", gbMenuHelper.ipHostOctet);
            assertEquals(bad, "", gbMenuHelper.ipAddress);
            assertTrue(bad, wifi().isWifiEnabled());
        }
    }
}
