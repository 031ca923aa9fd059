package com.valdelix.baselibrary.listeners;

/**
 * Told on the UI thread when a photo has been saved.
 */
public interface OnPhotographListener {
    void onSuccess();
}
