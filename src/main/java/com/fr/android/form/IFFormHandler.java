/*
 * Callbacks a form view uses to ask its host activity to act.
 */
package com.fr.android.form;

public interface IFFormHandler {

    public void doShowParameter();

    public void doShowForm(String paras);

    public void doCollect();


}
