package com.ws.maplibrary.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

/**
 * Reports the heading of the screen's top edge, in degrees clockwise from magnetic north
 * (0..360), from the rotation vector sensor. Listens from construction until unbind().
 */
public class CompassUtils implements SensorEventListener {

    public interface CompassLister {
        void onOrientationChange(float orientation);
    }

    private final SensorManager sensorManager;
    private final Display display;
    private CompassLister compassLister;
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];

    public CompassUtils(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void setCompassLister(CompassLister compassLister) {
        this.compassLister = compassLister;
    }

    public void unbind() {
        sensorManager.unregisterListener(this);
        compassLister = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // The azimuth is that of the device's natural top; the screen's top is turned from it by
        // the display rotation (90 degrees clockwise per step).
        float degrees = (float) Math.toDegrees(orientation[0]) + display.getRotation() * 90;
        degrees = (degrees % 360 + 360) % 360;
        if (compassLister != null) {
            compassLister.onOrientationChange(degrees);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
