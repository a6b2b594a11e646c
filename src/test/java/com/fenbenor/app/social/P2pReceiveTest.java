package com.fenbenor.app.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.P2pShareManager;

/** Wi-Fi Direct receive: the manager connects to the group owner on 8888 and writes <videoId>.<extension> with a <videoId>.json sidecar. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class P2pReceiveTest {
    @Test
    public void receivedFileAndSidecarLandInTheOutputDir() throws Exception {
        // The content is arbitrary. The only check is byte-for-byte equality with the written
        // file.
        byte[] song = "not really audio".getBytes(StandardCharsets.UTF_8);
        byte[] meta = "{\"videoId\":\"v9\",\"title\":\"Song\",\"extension\":\"m4a\"}".getBytes(StandardCharsets.UTF_8);
        File dir = Files.createTempDirectory("p2p").toFile();
        // Stays null until the callback runs. The polling loops treat null as "not finished yet".
        AtomicReference<Boolean> done = new AtomicReference<>();
        // The socket is bound before receiveFile so that the manager's connect finds a listener.
        // The fixed port means nothing else on this machine may hold 8888 while the test runs.
        try (ServerSocket owner = new ServerSocket(8888)) {
            Context context = RuntimeEnvironment.getApplication();
            P2pShareManager manager = new P2pShareManager(context);
            manager.start();
            // The callback is a Kotlin function type, so the Java lambda returns null to stand for
            // Unit.
            manager.receiveFile("127.0.0.1", dir, (ok, json) -> { done.set(ok); return null; });
            try (Socket peer = owner.accept(); DataOutputStream out = new DataOutputStream(peer.getOutputStream())) {
                // The song here is 16 bytes, so the frame announces a long of 16 after the
                // metadata.
                out.writeInt(meta.length);
                out.write(meta);
                out.writeLong(song.length);
                out.write(song);
                out.flush();
                // Waits at most 100 × 50 ms = 5 s. Idling the main looper lets a callback posted
                // to the main thread run.
                for (int i = 0; i < 100 && done.get() == null; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        // If the callback never ran, done is still null, and unboxing null for assertTrue throws.
        assertTrue(done.get());
        // The file name is videoId "v9" plus extension "m4a", both taken from the metadata.
        assertArrayEquals(song, Files.readAllBytes(new File(dir, "v9.m4a").toPath()));
        assertTrue(new File(dir, "v9.json").exists());
    }

    @Test
    public void aTransferCutShortFailsAndLeavesNoSong() throws Exception {
        byte[] meta = "{\"videoId\":\"v8\",\"title\":\"Song\",\"extension\":\"m4a\"}".getBytes(StandardCharsets.UTF_8);
        File dir = Files.createTempDirectory("p2p").toFile();
        AtomicReference<Boolean> done = new AtomicReference<>();
        try (ServerSocket owner = new ServerSocket(8888)) {
            P2pShareManager manager = new P2pShareManager(RuntimeEnvironment.getApplication());
            manager.start();
            manager.receiveFile("127.0.0.1", dir, (ok, json) -> { done.set(ok); return null; });
            // The sender announces 1000 bytes, sends 10 and goes away.
            try (Socket peer = owner.accept(); DataOutputStream out = new DataOutputStream(peer.getOutputStream())) {
                out.writeInt(meta.length);
                out.write(meta);
                // Announces 1000 bytes but sends only 10 before the socket closes, so the receiver
                // reaches end of stream 990 bytes short.
                out.writeLong(1000);
                out.write(new byte[10]);
            }
            // Polling starts after the socket closes, because the close is what ends the
            // receiver's read.
            for (int i = 0; i < 100 && done.get() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertFalse(done.get());
        // Neither the partial song nor its sidecar may remain after the failure.
        assertFalse(new File(dir, "v8.m4a").exists());
        assertFalse(new File(dir, "v8.json").exists());
    }
}
