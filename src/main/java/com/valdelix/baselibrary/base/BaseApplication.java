package com.valdelix.baselibrary.base;

import android.app.Application;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application base: holds the link to the drone. Commands go out over UDP and TCP; what the
 * drone sends over TCP comes back through {@link #onTcpReceiveData(byte[])} on the main thread.
 */
public class BaseApplication extends Application {

    /** The drone's address; null means the Wi-Fi gateway (the drone is the access point). */
    public static String droneHost = System.getProperty("drone.host");
    public static int udpPort = Integer.getInteger("drone.udpPort", 8090);
    public static int tcpPort = Integer.getInteger("drone.tcpPort", 8888);
    /** The app listens here for video frames over UDP. */
    public static int videoPort = Integer.getInteger("drone.videoPort", 7070);
    /** Folder for photos and videos, ending with a separator. */
    public static String SAVE_PATH;

    private static BaseApplication app;

    protected AnalysisListener analysisListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private DatagramSocket udpSocket;
    private volatile Socket tcpSocket;
    private volatile boolean running;
    private Thread tcpThread;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        initMainSaveFilePath();
        running = true;
        tcpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                tcpLoop();
            }
        }, "drone-tcp");
        tcpThread.setDaemon(true);
        tcpThread.start();
    }

    @Override
    public void onTerminate() {
        running = false;
        Socket socket = tcpSocket;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        tcpThread.interrupt();
        sender.shutdownNow();
        if (udpSocket != null) {
            udpSocket.close();
        }
        super.onTerminate();
    }

    public static BaseApplication getInstance() {
        return app;
    }

    public void setAnalysisListener(AnalysisListener analysisListener) {
        this.analysisListener = analysisListener;
    }

    public void initMainSaveFilePath() {
        File dir = new File(getExternalFilesDir(null), "SJ FPV");
        dir.mkdirs();
        SAVE_PATH = dir.getAbsolutePath() + File.separator;
    }

    /** Sends one frame to the drone over UDP, off the calling thread. */
    public void writeUDPCmd(byte[] data) {
        final byte[] frame = data.clone();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (udpSocket == null) {
                        udpSocket = new DatagramSocket();
                    }
                    String host = host();
                    if (host != null) {
                        udpSocket.send(new DatagramPacket(frame, frame.length, new InetSocketAddress(host, udpPort)));
                    }
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        });
    }

    /** Sends one frame over the TCP connection, off the calling thread; dropped when not connected. */
    public void writeTCPCmd(byte[] data) {
        final byte[] frame = data.clone();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                Socket socket = tcpSocket;
                if (socket == null) {
                    LogUtils.i("tcp not connected, frame dropped");
                    return;
                }
                try {
                    socket.getOutputStream().write(frame);
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        });
    }

    /** Called on the main thread with the bytes of each TCP read. */
    public void onTcpReceiveData(byte[] buffer) {
    }

    /** Connects to the drone and reads; retries every second while ConfigureInfo.checkTcp. */
    private void tcpLoop() {
        byte[] buf = new byte[1024];
        do {
            String host = host();
            if (host != null) {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host, tcpPort), 3000);
                    tcpSocket = socket;
                    LogUtils.i("tcp connected " + host + ":" + tcpPort);
                    InputStream in = socket.getInputStream();
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        final byte[] data = Arrays.copyOf(buf, n);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onTcpReceiveData(data);
                            }
                        });
                    }
                } catch (IOException e) {
                    LogUtils.i("tcp: " + e.getMessage());
                }
                tcpSocket = null;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        } while (running && ConfigureInfo.checkTcp);
    }

    /** droneHost, or the Wi-Fi gateway when unset; null while there is none. */
    private String host() {
        if (droneHost != null) {
            return droneHost;
        }
        DhcpInfo dhcp = ((WifiManager) getSystemService(WIFI_SERVICE)).getDhcpInfo();
        int g = dhcp == null ? 0 : dhcp.gateway;
        if (g == 0) {
            return null;
        }
        return (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >> 24) & 0xff);
    }
}
