/*
 * Subclass that adds nothing, so it behaves exactly like IFTempStoragePage.
 */
package com.fr.android.app.offline.ui;

public class IFTempStoragePage4Pad extends IFTempStoragePage {}
