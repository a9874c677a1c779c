/*
 * Callback invoked once a choice has been made.
 */
package com.fr.android.parameter.utils;

public interface ChooseListener {
    /*
     * 选择后的操作
     */
    void doAfterChoose();
}
