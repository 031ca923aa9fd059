package com.valdelix.baselibrary.egl.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the latest video frame (one JPEG image) and hands each new one to its listeners: the video
 * view and a running recording.
 */
public class DrawManager {

    /** Called on the thread that sets the frame (the main thread, from CacheFrameHandler). */
    public interface OnFrameListener {
        void onFrame(byte[] frame);
    }

    private static final DrawManager INSTANCE = new DrawManager();

    private final List<OnFrameListener> listeners = new CopyOnWriteArrayList<>();
    private volatile byte[] frameBuffer;

    public static DrawManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the frame (JPEG bytes, despite the name) as the latest; null forgets it. */
    public void setFrameBufferYUV(byte[] buffer) {
        frameBuffer = buffer;
        if (buffer != null) {
            for (OnFrameListener listener : listeners) {
                listener.onFrame(buffer);
            }
        }
    }

    /** The latest frame, or null when none came. */
    public byte[] getFrameBuffer() {
        return frameBuffer;
    }

    public void addOnFrameListener(OnFrameListener listener) {
        listeners.add(listener);
    }

    public void removeOnFrameListener(OnFrameListener listener) {
        listeners.remove(listener);
    }
}
