// Stand-in for the app utility library (com.app.util): tilt control of a stick.
package com.app.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import et.song.ui.widgets.ETRightRocker;

/**
 * Drives a stick from the accelerometer. The phone's attitude at the first reading is neutral
 * (stick centred); tilting it away by FULL_TILT m/s² of gravity on an axis (about 30 degrees)
 * gives full deflection. Written for the landscape screens: rolling the phone moves X, pitching
 * it forward raises Y.
 */
public class SensorUtils implements SensorEventListener {
    private static final float FULL_TILT = 5f;
    private final SensorManager sensorManager;
    private ETRightRocker rocker;
    private float[] neutral;

    public SensorUtils(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void startGravityControl(ETRightRocker rocker) {
        this.rocker = rocker;
        neutral = null;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /** Stops tilt control, centres the stick and gives it back to touch. */
    public void closeGravityControl() {
        sensorManager.unregisterListener(this);
        if (rocker != null) {
            rocker.setXV(rocker.getMaxX() / 2);
            rocker.setYV(rocker.getMaxY() / 2);
            rocker.setManual(true);
            rocker.Refresh();
            rocker = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (rocker == null) {
            return;
        }
        if (neutral == null) {
            neutral = new float[]{event.values[0], event.values[1]};
        }
        // In landscape the device's Y axis lies along the screen's width and X along its height.
        rocker.setXV(axis(event.values[1] - neutral[1], rocker.getMaxX()));
        rocker.setYV(axis(neutral[0] - event.values[0], rocker.getMaxY()));
        rocker.Refresh();
    }

    private static int axis(float tilt, int max) {
        float f = Math.max(-1f, Math.min(1f, tilt / FULL_TILT));
        return max / 2 + Math.round(f * max / 2f);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
