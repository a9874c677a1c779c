package com.fr.android.app.activity;

/**
 * Pad variant with identical behaviour.
 */
public class IFDeviceActivity4Pad extends IFDeviceActivity {}
