package com.valdelix.baselibrary.listeners;

/**
 * Receives the parsed frames from the drone: a notify type and its payload.
 */
public interface AnalysisListener {
    void data(int type, byte[] data);
}
