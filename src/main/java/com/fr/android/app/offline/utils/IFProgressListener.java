package com.fr.android.app.offline.utils;

/**
 * Told of the progress of a one-key offline download, one step per report or form entry.
 */
public interface IFProgressListener {

    /**
     * Moves the progress on by the given number of steps.
     */
    void onProgressBy(int progress);

    /**
     * Sets the progress to the given step.
     */
    void onProgressTo(int progress);

    /**
     * Starts the progress again from 0.
     */
    void onProgressRestart();

    /**
     * The download stopped before its end (cancelled, or the network was lost).
     */
    void onProgressTerminated();

    /**
     * Every entry has been handled.
     */
    void onProgressFinished();
}
