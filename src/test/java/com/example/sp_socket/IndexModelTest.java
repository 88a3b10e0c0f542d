/*
 * Tests the socket module against a loopback ServerSocket that plays the device, with host and
 * port passed through system properties set before each connect. Every call answers through one
 * shared one-slot queue, read with a ten-second timeout, so a missing answer becomes null and
 * fails its assertion. One test covers connect, status check, send and close in order; the other
 * covers sending with no device and connecting to a refused port.
 */
package com.example.sp_socket;

import static org.junit.Assert.*;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexModelTest {
    private final IndexModel model = new IndexModel();
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);

    private Object answer() throws InterruptedException {
        return answers.poll(10, TimeUnit.SECONDS);
    }

    private Object code() throws InterruptedException {
        return ((JSONObject) answer()).get("code");
    }

    private void connect(int port) {
        System.setProperty("sp_socket.host", "127.0.0.1");
        System.setProperty("sp_socket.port", "" + port);
        // Options are null because the target comes from the properties set just above.
        model.connectSyncFunc(null, answers::add);
    }

    @Test
    public void connectCheckSendAndClose() throws Exception {
        // Port zero lets the system choose a free port; the socket is bound to loopback only, with
        // a backlog of one.
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            connect(device.getLocalPort());
            assertEquals("success", code());
            // The client's connection waits in the backlog, so accept returns it even though
            // connect has already answered.
            Socket peer = device.accept();
            // The answer is replaced by a marker when it arrives on the main looper, so this
            // asserts that the callback runs off the UI thread.
            model.isConnAsyncFunc(null, a -> answers.add(Looper.getMainLooper().isCurrentThread() ? "on UI thread" : a));
            assertEquals("yes", answer());
            JSONObject options = new JSONObject();
            options.put("name", "home");
            options.put("pwd", "abc");
            model.setPwdAsyncFunc(options, answers::add);
            assertEquals("success", code());
            String line = "WIFI-SSID:home,Password:abc,-END\n";
            // readNBytes blocks until every byte arrives; the line is ASCII, so its char length
            // equals its byte count.
            assertEquals(line, new String(peer.getInputStream().readNBytes(line.length()), "utf-8"));
            model.closeAsyncFunc(null, answers::add);
            assertEquals("success", code());
            model.isConnAsyncFunc(null, answers::add);
            assertEquals("no", answer());
        }
    }

    @Test
    public void failsWithoutDevice() throws Exception {
        // No connect has happened yet, so sending must fail with the message asserted below.
        model.setPwdAsyncFunc(new JSONObject(), answers::add);
        JSONObject data = (JSONObject) answer();
        assertEquals("fail", data.get("code"));
        assertEquals("没有连接设备", data.get("msg"));
        // Binding and then closing leaves a port with no listener, so the connect is refused and
        // must answer fail with some message.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        connect(closed.getLocalPort());
        data = (JSONObject) answer();
        assertEquals("fail", data.get("code"));
        assertNotNull(data.get("msg"));
    }
}
