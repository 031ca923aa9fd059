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
 * (0..360), from the rotation vector sensor or, without one, from the accelerometer and the
 * magnetometer. Listens from construction until unbind().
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
    private float[] gravity, geomagnetic;

    public CompassUtils(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Sensor vector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (vector != null) {
            register(vector);
        } else {
            register(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            register(sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
        }
    }

    private void register(Sensor sensor) {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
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
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR:
                SensorManager.getRotationMatrixFromVector(rotation, event.values);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                gravity = event.values.clone();
                if (geomagnetic == null || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
                    return;
                }
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic = event.values.clone();
                if (gravity == null || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
                    return;
                }
                break;
            default:
                return;
        }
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
