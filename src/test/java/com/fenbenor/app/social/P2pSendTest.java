/*
 * Tests the sending side of a file share. P2pShareService, started with a SEND intent, serves a
 * file on TCP 8888. The test connects as the receiver and reads the same frame the receive tests
 * write. It then waits for the service's result notification, or in the second test for
 * ShareActivity's status text, stepping the main looper in 50 ms slices so work posted to the main
 * thread can finish. The QuietRadio shadow turns peer discovery into a no-op, and each test
 * destroys its service in a finally block.
 */
package com.fenbenor.app.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.fenbenor.app.R;
import com.fenbenor.app.p2p.P2pShareService;
import com.fenbenor.app.ui.ShareActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import unnamed.ConnectionInfoHandler;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

/** Wi-Fi Direct send: a SEND intent to P2pShareService streams the file over TCP 8888 to the peer that connects. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = P2pSendTest.QuietRadio.class)
public class P2pSendTest {
    /** The Wi-Fi Direct radio this machine lacks: a peer search that finds no one. */
    @Implements(WifiP2pManager.class)
    public static class QuietRadio extends ShadowWifiP2pManager {
        /**
         * Does nothing and never calls the listener, so discovery neither succeeds nor fails.
         */
        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {}
    }

    @Test
    public void sendIntentStreamsMetadataAndFileToTheReceiver() throws Exception {
        byte[] song = new byte[20000];
        // Each byte is i*7 truncated to a byte, for example i=37 gives 259, which becomes 3. The
        // pattern repeats every 256 bytes, so a shifted or truncated read fails the array
        // comparison.
        for (int i = 0; i < song.length; i++) song[i] = (byte) (i * 7);
        File file = File.createTempFile("song", ".m4a");
        Files.write(file.toPath(), song);
        String meta = "{\"videoId\":\"v1\",\"title\":\"Paper Boats\",\"extension\":\"m4a\"}";
        Intent intent = new Intent("com.fenbenor.app.p2p.SEND").putExtra("file_path", file.getPath()).putExtra("metadata_json", meta);
        // Runs onStartCommand with flags 0 and start id 1. The service then serves on 8888, and
        // connect retries until something is listening.
        ServiceController<P2pShareService> service = Robolectric.buildService(P2pShareService.class, intent).create().startCommand(0, 1);

        try (Socket socket = connect()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // Reads the frame in the order it is written: int length then metadata, long length
            // then data. The 20000-byte length fits the int cast.
            byte[] json = new byte[in.readInt()];
            in.readFully(json);
            assertEquals(meta, new String(json, StandardCharsets.UTF_8));
            byte[] data = new byte[(int) in.readLong()];
            in.readFully(data);
            assertArrayEquals(song, data);
            // The send ends in its result notification (the service stops itself).
            NotificationManager manager = service.get().getSystemService(NotificationManager.class);
            String sent = service.get().getString(R.string.p2p_sent_fmt, "Paper Boats");
            // Polls up to 200 times. Each try advances the looper clock 50 ms and sleeps 10 ms of
            // real time, so the background send can post its notification.
            for (int i = 0; i < 200 && !sent.equals(resultText(manager)); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertEquals(sent, resultText(manager));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void shareScreensEndAsTheServiceTransferDoes() throws Exception {
        File file = File.createTempFile("song", ".m4a");
        Files.write(file.toPath(), new byte[5000]);
        // Granted before setup so that ShareActivity has the nearby-devices permission when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.NEARBY_WIFI_DEVICES");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("mode", "send").putExtra("file_path", file.getPath()).putExtra("title", "Paper Boats");
        ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class, open).setup();
        WifiP2pInfo group = new WifiP2pInfo();
        group.groupFormed = true;
        // Reports a formed group to the screen's handler. The two getNextStartedService calls then
        // check that exactly one SEND start was recorded.
        new ConnectionInfoHandler(screen.get()).onConnectionInfoAvailable(group);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.fenbenor.app.p2p.SEND", started.getAction());
        assertNull("the send was started twice", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Robolectric only records the started intent, so the test builds and starts the service
        // itself with it.
        ServiceController<P2pShareService> service = Robolectric.buildService(P2pShareService.class, started).create().startCommand(0, 1);
        String sent = screen.get().getString(R.string.share_sent);
        try (Socket socket = connect()) {
            // Reads the stream to end of file, so the service finishes the transfer before the
            // screen's status is polled.
            socket.getInputStream().readAllBytes();
            for (int i = 0; i < 200 && !sent.contentEquals(screen.get().statusText.getText()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertEquals(sent, screen.get().statusText.getText().toString());
        } finally {
            // Destroying the service in finally also runs when an assertion fails, so the service
            // does not outlive the test.
            service.destroy();
            // The screen stays: closing it closes a Wi-Fi Direct channel, which Robolectric's isn't.
            P2pShareService.screen = null;
        }
    }

    /**
     * Reads notification id 2002 as the send's result. Returns null until it is posted, and its
     * text as a String after that.
     */
    private static String resultText(NotificationManager manager) {
        Notification n = shadowOf(manager).getNotification(2002);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Makes up to 101 attempts (i from 0 to 100), 50 ms apart, each with a 2 s connect timeout,
     * then rethrows the last failure.
     */
    private static Socket connect() throws Exception {
        for (int i = 0; ; i++) {
            try {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress("127.0.0.1", 8888), 2000);
                return socket;
            } catch (IOException notListeningYet) {
                if (i == 100) throw notListeningYet;
                Thread.sleep(50);
            }
        }
    }
}
