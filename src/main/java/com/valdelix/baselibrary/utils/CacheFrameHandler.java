/*
 * Buffers YUV frames and hands them to DrawManager on the main thread at a fixed pace. addData
 * queues each frame, starts the polling runnable once LIMIT_SIZE frames are waiting, and drops the
 * oldest at MAX_SIZE; release stops polling and empties the queue.
 */
package com.valdelix.baselibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.egl.manager.DrawManager;

import java.util.LinkedList;
import java.util.Queue;

public class CacheFrameHandler {

    public static long DELAYED_TIME = 39;

    //can changeable
    public static int LIMIT_SIZE = 2;
    /**
     * Computed once at class load (2 + 10 = 12); later changes to LIMIT_SIZE do not update it.
     */
    public static int MAX_SIZE = LIMIT_SIZE+10;
 // 存放数据的队列
    private final Queue<byte[]> dataQueue = new LinkedList<>();
    // 主线程定时取帧
    private Handler myHandler;

    private boolean started = false;

    public CacheFrameHandler() {
        started = false;
        myHandler = new Handler(Looper.getMainLooper());
    }

    private Runnable myRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (dataQueue) {
                byte[] buffer = dataQueue.poll();
                if (buffer != null) {
                    DrawManager.getInstance().setFrameBufferYUV(buffer);
                }
            }

            // Reposts even when the queue was empty, so polling continues until release.
            myHandler.postDelayed(this, DELAYED_TIME);
        }
    };

    public void addData(byte[] data) {
        synchronized (dataQueue) {
            // Playback only begins after two frames are buffered.
            if (dataQueue.size()>= LIMIT_SIZE) {

                if(dataQueue.size()>=MAX_SIZE){
                    dataQueue.poll();
                }

                // 如果定时器没有启动，则启动定时器
                if (!started) {
                    started = true;
                    myHandler.post(myRunnable);
                }
            }
            dataQueue.offer(data);
        }
    }

    public void release() {
        // 结束定时器
        myHandler.removeCallbacks(myRunnable);
        synchronized (dataQueue) {
            dataQueue.clear();
        }
    }
}
