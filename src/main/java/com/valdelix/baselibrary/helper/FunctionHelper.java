package com.valdelix.baselibrary.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.valdelix.baselibrary.Interface.MyMediaCodec;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.egl.manager.DrawManager;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The video screen's functions: photo, video recording, turning the picture over and VR view.
 * Called on the UI thread; listeners are told on the UI thread.
 */
public class FunctionHelper {

    private static AviRecorder recorder;

    /**
     * Saves the current frame as a JPEG in SAVE_PATH, scaled to the pixel size when one is given.
     * Nothing happens when no frame has come.
     */
    public static void photograph(final Activity activity, final MediaPixel pixel, final OnPhotographListener listener) {
        final byte[] frame = DrawManager.getInstance().getFrameBuffer();
        if (frame == null) {
            LogUtils.e("photograph: no frame");
            return;
        }
        if (activity instanceof BaseFilterActivity && ((BaseFilterActivity) activity).isShowPhotoAnimation()) {
            View content = activity.findViewById(android.R.id.content);
            content.setAlpha(0.3f);
            content.animate().alpha(1f).setDuration(300);
        }
        final File file = newFile("IMG_", ".jpg");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (OutputStream out = new FileOutputStream(file)) {
                    if (pixel == null) {
                        out.write(frame);
                    } else {
                        Bitmap src = BitmapFactory.decodeByteArray(frame, 0, frame.length);
                        Bitmap.createScaledBitmap(src, pixel.getWidth(), pixel.getHeight(), true)
                                .compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                } catch (IOException | RuntimeException e) {
                    LogUtils.e(e);
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
            }
        }, "photograph").start();
    }

    /**
     * Starts or stops writing the shown frames to a motion-JPEG AVI file in SAVE_PATH. With audio,
     * the microphone is recorded too (8 kHz mono 16-bit PCM, a second stream interleaved with the
     * frames); the caller passes true only once RECORD_AUDIO is granted. Without it the file holds
     * the picture alone. Starting while recording and stopping while not recording do nothing.
     */
    public static void recordByGL(Activity activity, boolean start, boolean audio, OnRecordListener listener) {
        if (start == (recorder != null)) {
            return;
        }
        if (start) {
            recorder = new AviRecorder(newFile("VID_", ".avi"), audio);
            DrawManager.getInstance().addOnFrameListener(recorder);
            listener.onStart();
        } else {
            DrawManager.getInstance().removeOnFrameListener(recorder);
            recorder.finish();
            recorder = null;
            listener.onStop();
        }
    }

    /** Turns the picture over (or back); onEnd follows after ms milliseconds. */
    public static void switchRev(OnRevListener listener, int ms) {
        GLFrameRenderer renderer = GLFrameRenderer.getInstance();
        renderer.setRev(!renderer.isRev());
        listener.onStart();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onEnd();
            }
        }, ms);
    }

    /** Switches the video between the normal and the 3D (side by side) view. */
    public static void switchVRMode(Activity activity, OnSwitchVRModeListener listener) {
        MyMediaCodec codec = MyMediaCodec.getInstance();
        if (codec.getShowMode() == MyMediaCodec.SHOW_MODE_3D) {
            codec.setShowMode(MyMediaCodec.SHOW_MODE_NORMAL);
            listener.onClose();
        } else {
            codec.setShowMode(MyMediaCodec.SHOW_MODE_3D);
            listener.onOpen();
        }
    }

    private static File newFile(String prefix, String suffix) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(BaseApplication.SAVE_PATH, prefix + time + suffix);
    }

    /**
     * Writes frames (JPEG images) as an MJPG video stream in an AVI file, off the UI thread, and with
     * audio the microphone's PCM as a second stream. The file is made at the first frame (sound
     * before it is dropped); the header gets the frame count, rate and sample count when it finishes.
     */
    private static class AviRecorder implements DrawManager.OnFrameListener, Runnable {
        private static final int RATE = 8000; // audio samples per second, 2 bytes each

        private final File file;
        private final boolean audio;
        private final int moviPos; // position of "movi"; index offsets count from it
        private final ExecutorService io = Executors.newSingleThreadExecutor();
        private final ByteArrayOutputStream index = new ByteArrayOutputStream();
        private Thread audioThread;
        private volatile boolean recording = true;
        private RandomAccessFile raf;
        private int frames, width, height, maxSize, audioBytes;
        private long firstTime, lastTime;

        AviRecorder(File file, boolean audio) {
            this.file = file;
            this.audio = audio;
            moviPos = audio ? 322 : 220;
            if (audio) {
                audioThread = new Thread(this, "record-audio");
                audioThread.start();
            }
        }

        /** The audio thread: reads the microphone until the recording finishes. */
        @Override
        public void run() {
            int mono = AudioFormat.CHANNEL_IN_MONO, pcm16 = AudioFormat.ENCODING_PCM_16BIT;
            int size = Math.max(AudioRecord.getMinBufferSize(RATE, mono, pcm16), RATE / 5); // >= 100 ms
            AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, mono, pcm16, size);
            byte[] buf = new byte[size];
            mic.startRecording();
            long start = System.currentTimeMillis(), total = 0;
            try {
                while (recording) {
                    int n = mic.read(buf, 0, size);
                    synchronized (this) {
                        if (n > 0 && raf != null) {
                            chunk("01wb", buf, n);
                            audioBytes += n;
                        }
                    }
                    // a microphone paces the reads; a source that answers at once is held to real time
                    total += Math.max(n, 0);
                    Thread.sleep(Math.max(0, total * 1000 / (RATE * 2) - (System.currentTimeMillis() - start)));
                }
            } catch (IOException | InterruptedException e) {
                LogUtils.e(e);
            }
            mic.stop();
            mic.release();
        }

        @Override
        public void onFrame(final byte[] frame) {
            io.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        write(frame);
                    } catch (IOException e) {
                        LogUtils.e(e);
                    }
                }
            });
        }

        void finish() {
            recording = false;
            io.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (audioThread != null) {
                            audioThread.join();
                        }
                        close();
                    } catch (IOException | InterruptedException e) {
                        LogUtils.e(e);
                    }
                }
            });
            io.shutdown();
        }

        private synchronized void write(byte[] frame) throws IOException {
            lastTime = System.currentTimeMillis();
            if (raf == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(frame, 0, frame.length, options);
                width = options.outWidth;
                height = options.outHeight;
                firstTime = lastTime;
                raf = new RandomAccessFile(file, "rw");
                raf.setLength(0);
                raf.write(header(0, 0));
            }
            chunk("00dc", frame, frame.length);
            maxSize = Math.max(maxSize, frame.length);
            frames++;
        }

        /** Appends a chunk to movi and its entry to the index. */
        private void chunk(String id, byte[] data, int len) throws IOException {
            int offset = (int) (raf.getFilePointer() - moviPos);
            raf.write(le().put(ascii(id)).putInt(len).array(), 0, 8);
            raf.write(data, 0, len);
            if (len % 2 != 0) {
                raf.write(0);
            }
            index.write(le().put(ascii(id)).putInt(0x10).putInt(offset).putInt(len).array(), 0, 16);
        }

        private synchronized void close() throws IOException {
            if (raf == null) {
                return; // no frame came: no file
            }
            int moviSize = (int) (raf.getFilePointer() - moviPos);
            raf.write(le().put(ascii("idx1")).putInt(index.size()).array(), 0, 8);
            raf.write(index.toByteArray());
            int riffSize = (int) (raf.getFilePointer() - 8);
            raf.seek(0);
            raf.write(header(moviSize, riffSize));
            raf.close();
        }

        private byte[] header(int moviSize, int riffSize) {
            int usPerFrame = frames > 1 ? (int) ((lastTime - firstTime) * 1000 / (frames - 1)) : 40000;
            ByteBuffer b = ByteBuffer.allocate(moviPos + 4).order(ByteOrder.LITTLE_ENDIAN);
            b.put(ascii("RIFF")).putInt(riffSize).put(ascii("AVI "));
            b.put(ascii("LIST")).putInt(moviPos - 28).put(ascii("hdrl"));
            // main header: us per frame, max bytes/s, padding, flags (has index), frames,
            // initial frames, streams, buffer size, width, height, 4 reserved
            b.put(ascii("avih")).putInt(56);
            b.putInt(usPerFrame).putInt(0).putInt(0).putInt(0x10).putInt(frames)
                    .putInt(0).putInt(audio ? 2 : 1).putInt(maxSize).putInt(width).putInt(height)
                    .putInt(0).putInt(0).putInt(0).putInt(0);
            b.put(ascii("LIST")).putInt(116).put(ascii("strl"));
            // stream header: type, handler, flags, priority, language, initial frames, scale,
            // rate (rate / scale = frames per second), start, length, buffer size, quality,
            // sample size, frame rectangle
            b.put(ascii("strh")).putInt(56);
            b.put(ascii("vids")).put(ascii("MJPG")).putInt(0).putShort((short) 0).putShort((short) 0)
                    .putInt(0).putInt(usPerFrame).putInt(1000000).putInt(0).putInt(frames)
                    .putInt(maxSize).putInt(-1).putInt(0)
                    .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
            // stream format: BITMAPINFOHEADER
            b.put(ascii("strf")).putInt(40);
            b.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24)
                    .put(ascii("MJPG")).putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
            if (audio) {
                // the same stream header for the sound: one sample of 2 bytes per scale unit
                b.put(ascii("LIST")).putInt(94).put(ascii("strl"));
                b.put(ascii("strh")).putInt(56);
                b.put(ascii("auds")).putInt(0).putInt(0).putShort((short) 0).putShort((short) 0)
                        .putInt(0).putInt(1).putInt(RATE).putInt(0).putInt(audioBytes / 2)
                        .putInt(RATE).putInt(-1).putInt(2).putLong(0);
                // stream format: WAVEFORMATEX (PCM, channels, rate, bytes/s, block align, bits, extra)
                b.put(ascii("strf")).putInt(18);
                b.putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                        .putShort((short) 2).putShort((short) 16).putShort((short) 0);
            }
            b.put(ascii("LIST")).putInt(moviSize).put(ascii("movi"));
            return b.array();
        }

        private static ByteBuffer le() {
            return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        }

        private static byte[] ascii(String fourcc) {
            return fourcc.getBytes(StandardCharsets.US_ASCII);
        }
    }
}
