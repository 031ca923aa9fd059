package com.valdelix.baselibrary.listeners;

/**
 * Told on the UI thread when video recording starts and stops.
 */
public interface OnRecordListener {
    void onStart();

    void onStop();
}
