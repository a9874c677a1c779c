/*
 * Holds the current-page object for scripts; getCurLGP gives null until setCurLGP is called.
 */
package com.fr.android.script.object;

/**
 * The scope's "contentPane": scripts reach the current page through contentPane.curLGP.
 */
public class IFJSContentPane {

    private IFJSCurLGP curLGP;

    public void setCurLGP(IFJSCurLGP curLGP) {
        this.curLGP = curLGP;
    }

    public IFJSCurLGP getCurLGP() {
        return curLGP;
    }
}
