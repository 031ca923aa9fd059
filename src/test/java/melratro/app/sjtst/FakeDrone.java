package melratro.app.sjtst;

import com.valdelix.baselibrary.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: plays the drone on 127.0.0.1 at the app's UDP and TCP ports. Frames the app sends
 * are queued per channel; the test sends telemetry over TCP and video to the app's video port.
 */
public class FakeDrone implements AutoCloseable {
    public final BlockingQueue<byte[]> udp = new LinkedBlockingQueue<>();
    public final BlockingQueue<byte[]> tcp = new LinkedBlockingQueue<>();
    private final DatagramSocket udpSocket;
    private final ServerSocket server;
    private volatile Socket client;

    public FakeDrone() throws IOException {
        udpSocket = new DatagramSocket(null);
        udpSocket.setReuseAddress(true);
        udpSocket.bind(new InetSocketAddress("127.0.0.1", BaseApplication.udpPort));
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", BaseApplication.tcpPort));
        daemon(() -> {
            byte[] buf = new byte[2048];
            while (!udpSocket.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udpSocket.receive(p);
                udp.add(Arrays.copyOf(p.getData(), p.getLength()));
            }
        });
        daemon(() -> {
            while (!server.isClosed()) {
                Socket s = server.accept();
                client = s;
                InputStream in = s.getInputStream();
                byte[] buf = new byte[2048];
                int n;
                while ((n = in.read(buf)) > 0) {
                    tcp.add(Arrays.copyOf(buf, n));
                }
            }
        });
    }

    /** Waits until the app has connected over TCP. */
    public Socket awaitClient() throws InterruptedException {
        for (int i = 0; i < 100 && client == null; i++) {
            Thread.sleep(50);
        }
        return client;
    }

    /** Sends bytes to the app over TCP, once it has connected. */
    public void send(byte[] data) throws Exception {
        awaitClient().getOutputStream().write(data);
    }

    /** Sends a telemetry frame to the app over TCP: 5a 5f N cmd payload (N - 1 bytes) check. */
    public void telemetry(int cmd, int... payload) throws Exception {
        byte[] f = new byte[payload.length + 5];
        f[0] = 0x5a;
        f[1] = 0x5f;
        f[2] = (byte) (payload.length + 1);
        f[3] = (byte) cmd;
        for (int i = 0; i < payload.length; i++) {
            f[4 + i] = (byte) payload[i];
        }
        for (int i = 2; i < f.length - 1; i++) {
            f[f.length - 1] ^= f[i];
        }
        send(f);
    }

    /** Sends one datagram to the app's video port. */
    public void sendVideo(byte[] data) throws IOException {
        udpSocket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), BaseApplication.videoPort));
    }

    /** The next UDP frame whose command byte (index 3) is cmd, or null after the timeout. */
    public byte[] nextUdp(int cmd, long ms) throws InterruptedException {
        return next(udp, cmd, ms);
    }

    public byte[] nextTcp(int cmd, long ms) throws InterruptedException {
        return next(tcp, cmd, ms);
    }

    /** Whether the exact frame comes over TCP within the timeout (other frames are skipped). */
    public boolean awaitTcp(byte[] frame, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        byte[] f;
        while ((f = tcp.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (Collections.indexOfSubList(toList(f), toList(frame)) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static List<Byte> toList(byte[] bytes) {
        List<Byte> list = new ArrayList<>();
        for (byte b : bytes) {
            list.add(b);
        }
        return list;
    }

    private static byte[] next(BlockingQueue<byte[]> queue, int cmd, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        byte[] f;
        while ((f = queue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (f.length > 3 && f[3] == cmd) {
                return f;
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        udpSocket.close();
        server.close();
        if (client != null) {
            client.close();
        }
    }

    private interface Io {
        void run() throws IOException;
    }

    private static void daemon(Io io) {
        Thread t = new Thread(() -> {
            try {
                io.run();
            } catch (IOException ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
