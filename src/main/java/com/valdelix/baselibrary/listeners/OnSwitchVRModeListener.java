package com.valdelix.baselibrary.listeners;

/**
 * Told on the UI thread when the VR (3D) view is switched on or off.
 */
public interface OnSwitchVRModeListener {
    void onOpen();

    void onClose();
}
