/*
 * Static, process-wide push state: a set of entry ids with unread updates and the user string the
 * app listens for. needRedDot looks a cover's entry up in the set, removeUpdate drops one id once
 * it is opened, and clearUpdates drops all.
 */
package com.fr.android.app.push;

import android.content.Context;

import com.fr.android.base.IFEntryNode;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's side of the push service: which user it listens for ("user-serverMac") and which
 * entries were updated since the user last opened them (the red dot on a cover).
 */
public class IFPushManager {

    /**
     * Keyed by entry id as text, matching String.valueOf(node.getId()) in needRedDot.
     */
    private static final Set<String> updates = new HashSet<String>();

    private static String currentUserStr = "";

    public static void clearUpdates() {
        updates.clear();
    }

    /**
     * Stops listening for the user logged in before.
     */
    public static void unRegisterPush(Context context) {
        // Resets to the empty string rather than null, the same form setCurrentUserStr uses for no
        // user.
        currentUserStr = "";
    }

    public static void setCurrentUserStr(String userStr) {
        currentUserStr = userStr == null ? "" : userStr;
    }

    public static boolean needRedDot(IFEntryNode node) {
        // A null node never gets a dot.
        return node != null && updates.contains(String.valueOf(node.getId()));
    }

    public static void removeUpdate(String entryId) {
        updates.remove(entryId);
    }
}
