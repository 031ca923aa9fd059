package com.valdelix.baselibrary.listeners;

/**
 * Told on the UI thread when the picture is turned over, and when the turn is over.
 */
public interface OnRevListener {
    void onStart();

    void onEnd();
}
