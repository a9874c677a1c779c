/*
 * Runs the links that IFHyperlinkFactory made for a click. An empty or null array does nothing,
 * and a single link runs without asking. Several links are listed in a dialog by getTitle, in
 * array order, so the index of the chosen item is also the link's index.
 */
package com.fr.android.script;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Runs the hyperlinks of a click: none does nothing, one runs at once, several are offered in a
 * list by their titles.
 */
public class IFHyperlinkPopUI {

    private IFHyperlinkPopUI() {
    }

    public static void popHyperlink(Context context, final IFHyperlink[] hyperlinks) {
        if (hyperlinks == null || hyperlinks.length == 0) {
            return;
        }
        if (hyperlinks.length == 1) {
            hyperlinks[0].execute();
            return;
        }
        String[] titles = new String[hyperlinks.length];
        for (int i = 0; i < hyperlinks.length; i++) {
            titles[i] = hyperlinks[i].getTitle();
        }
        new AlertDialog.Builder(context).setTitle("超链接").setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list closes before the link runs, so it is gone even if the action fails or
                // opens another screen.
                dialog.dismiss();
                hyperlinks[which].execute();
            }
        }).show();
    }
}
