/*
 * Stand-in for the drone (a device): a small program that plays the drone's side of the app's
 * Wi-Fi link on this machine. It listens at the UDP command port and the TCP port, prints each
 * frame it gets ("udp <hex> cmd=<xx>": the command is byte 3 of a 5a55 frame, else byte 0),
 * sends over TCP every line of hex typed on stdin, and sends video to the app's video port:
 * a "VER:<firmware>" datagram each second, and a small JPEG about ten times a second.
 *
 * Usage: java -cp <stubs classes> [-Ddrone.host=127.0.0.1] [-Ddrone.udpPort=8090]
 *        [-Ddrone.tcpPort=8888] [-Ddrone.videoPort=7070] [-Ddrone.firmware=VER]
 *        [-Ddrone.seconds=N] drone.DroneStandIn
 * It stops on stdin end or Ctrl-C; with drone.seconds=N it runs N seconds, whatever stdin does.
 */
package drone;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class DroneStandIn {

    private static volatile Socket client;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        InetAddress host = InetAddress.getByName(System.getProperty("drone.host", "127.0.0.1"));
        int udpPort = Integer.getInteger("drone.udpPort", 8090);
        int tcpPort = Integer.getInteger("drone.tcpPort", 8888);
        int videoPort = Integer.getInteger("drone.videoPort", 7070);
        String firmware = System.getProperty("drone.firmware", "1.0.0 stand-in");
        int seconds = Integer.getInteger("drone.seconds", 0);

        DatagramSocket udp = new DatagramSocket(udpPort, host);
        ServerSocket server = new ServerSocket(tcpPort, 1, host);
        DatagramSocket video = new DatagramSocket();
        System.out.println("drone stand-in on " + host.getHostAddress() + " udp " + udpPort + " tcp " + tcpPort
                + ", video to " + videoPort);

        daemon(() -> {
            byte[] buf = new byte[2048];
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                print("udp", Arrays.copyOf(buf, p.getLength()));
            }
        });
        daemon(() -> {
            while (true) {
                Socket s = server.accept();
                System.out.println("tcp connected " + s.getRemoteSocketAddress());
                client = s;
                try (InputStream in = s.getInputStream()) {
                    byte[] buf = new byte[2048];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        print("tcp", Arrays.copyOf(buf, n));
                    }
                } catch (IOException ignored) {
                }
                System.out.println("tcp closed");
            }
        });
        daemon(() -> {
            byte[] ver = ("VER:" + firmware).getBytes(StandardCharsets.US_ASCII);
            for (int frame = 0; ; frame++) {
                if (frame % 10 == 0) {
                    video.send(new DatagramPacket(ver, ver.length, host, videoPort));
                }
                byte[] jpeg = jpeg(frame);
                video.send(new DatagramPacket(jpeg, jpeg.length, host, videoPort));
                Thread.sleep(100);
            }
        });
        if (seconds > 0) {
            // Not a daemon: it keeps the program running the N seconds even after stdin ends.
            new Thread(() -> {
                try {
                    Thread.sleep(seconds * 1000L);
                } catch (InterruptedException ignored) {
                }
                System.exit(0);
            }).start();
        }

        // Each stdin line of hex (spaces allowed) goes to the app over TCP.
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.US_ASCII));
        String line;
        while ((line = stdin.readLine()) != null) {
            String hex = line.replaceAll("\\s", "");
            if (hex.isEmpty()) {
                continue;
            }
            Socket s = client;
            if (s == null || s.isClosed()) {
                System.out.println("no tcp client, not sent");
                continue;
            }
            try {
                byte[] data = new byte[hex.length() / 2];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                OutputStream out = s.getOutputStream();
                out.write(data);
                out.flush();
                System.out.println("sent " + hex(data));
            } catch (NumberFormatException | IOException e) {
                System.out.println("not sent: " + e);
            }
        }
        if (seconds == 0) {
            System.exit(0);
        }
    }

    private interface Task {
        void run() throws Exception;
    }

    private static void daemon(Task task) {
        Thread t = new Thread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                System.out.println("stopped: " + e);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static void print(String link, byte[] frame) {
        boolean framed = frame.length > 3 && frame[0] == 0x5a && frame[1] == 0x55;
        byte cmd = frame.length == 0 ? 0 : frame[framed ? 3 : 0];
        System.out.println(link + " " + hex(frame) + " cmd=" + hex(new byte[]{cmd}));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** A solid colour that changes each second, with the frame number drawn on it. */
    private static byte[] jpeg(int frame) throws IOException {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((frame / 10 % 12) / 12f, 0.6f, 0.8f));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
        g.drawString("frame " + frame, 60, 130);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
