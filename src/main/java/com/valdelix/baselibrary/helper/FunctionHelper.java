package com.valdelix.baselibrary.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
        new Thread(() -> {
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
            activity.runOnUiThread(listener::onSuccess);
        }, "photograph").start();
    }

    /**
     * Starts or stops writing the shown frames to a motion-JPEG AVI file in SAVE_PATH. Sound is not
     * recorded: the file holds the picture alone, whatever the audio flag. Starting while recording
     * and stopping while not recording do nothing.
     */
    public static void recordByGL(Activity activity, boolean start, boolean audio, OnRecordListener listener) {
        if (start == (recorder != null)) {
            return;
        }
        if (start) {
            recorder = new AviRecorder(newFile("VID_", ".avi"));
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
        new Handler(Looper.getMainLooper()).postDelayed(listener::onEnd, ms);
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
     * Writes frames (JPEG images) as one MJPG video stream in an AVI file, off the UI thread. The
     * file is made at the first frame; the header gets the frame count and rate when it finishes.
     */
    private static class AviRecorder implements DrawManager.OnFrameListener {
        private static final int HEADER_SIZE = 224;
        private static final int MOVI_POS = 220; // position of "movi"; index offsets count from it

        private final File file;
        private final ExecutorService io = Executors.newSingleThreadExecutor();
        private final ByteArrayOutputStream index = new ByteArrayOutputStream();
        private RandomAccessFile raf;
        private int frames, width, height, maxSize;
        private long firstTime, lastTime;

        AviRecorder(File file) {
            this.file = file;
        }

        @Override
        public void onFrame(final byte[] frame) {
            io.execute(() -> {
                try {
                    write(frame);
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            });
        }

        void finish() {
            io.execute(() -> {
                try {
                    close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            });
            io.shutdown();
        }

        private void write(byte[] frame) throws IOException {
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
            int offset = (int) (raf.getFilePointer() - MOVI_POS);
            raf.write(le().put(ascii("00dc")).putInt(frame.length).array(), 0, 8);
            raf.write(frame);
            if (frame.length % 2 != 0) {
                raf.write(0);
            }
            ByteBuffer entry = le().put(ascii("00dc")).putInt(0x10).putInt(offset).putInt(frame.length);
            index.write(entry.array(), 0, 16);
            maxSize = Math.max(maxSize, frame.length);
            frames++;
        }

        private void close() throws IOException {
            if (raf == null) {
                return; // no frame came: no file
            }
            int moviSize = (int) (raf.getFilePointer() - MOVI_POS);
            raf.write(le().put(ascii("idx1")).putInt(index.size()).array(), 0, 8);
            raf.write(index.toByteArray());
            int riffSize = (int) (raf.getFilePointer() - 8);
            raf.seek(0);
            raf.write(header(moviSize, riffSize));
            raf.close();
        }

        private byte[] header(int moviSize, int riffSize) {
            int usPerFrame = frames > 1 ? (int) ((lastTime - firstTime) * 1000 / (frames - 1)) : 40000;
            ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            b.put(ascii("RIFF")).putInt(riffSize).put(ascii("AVI "));
            b.put(ascii("LIST")).putInt(192).put(ascii("hdrl"));
            // main header: us per frame, max bytes/s, padding, flags (has index), frames,
            // initial frames, streams, buffer size, width, height, 4 reserved
            b.put(ascii("avih")).putInt(56);
            b.putInt(usPerFrame).putInt(0).putInt(0).putInt(0x10).putInt(frames)
                    .putInt(0).putInt(1).putInt(maxSize).putInt(width).putInt(height)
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
