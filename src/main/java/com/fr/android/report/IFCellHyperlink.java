/*
 * Holds the hyperlinks defined in a cell's "hyperlink" JSON array and opens them as a popup when
 * the cell is clicked. The same array also yields the lower-cased "related" names of
 * bubble-related entries, which IFCell uses for widget linkage. Parameter updates are passed on to
 * every hyperlink.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.script.IFHyperlink;
import com.fr.android.script.IFHyperlinkFactory;
import com.fr.android.script.IFHyperlinkPopUI;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCellHyperlink {

    private IFHyperlink[] popHyperlinks;
    /**
     * getRelatedList returns this list itself, not a copy.
     */
    private ArrayList<String> relatedList = new ArrayList<String>();

    public IFCellHyperlink(final Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionid,
                           JSONObject cellOptions, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {

        relatedList.clear();
        if (cellOptions == null) {
            return;
        }

        JSONArray jsonArray = cellOptions.optJSONArray("hyperlink");


        // Without a "hyperlink" array, popHyperlinks stays null and hasHyperlink returns false.
        if (jsonArray != null) {

            popHyperlinks = IFHyperlinkFactory.createPopArrayHyperlinks(context, jsCx, parentScope, sessionid, jsonArray, hyperLinkDynamicHandler);

            dealRelate(jsonArray);
        }
    }

    private void dealRelate(JSONArray array) {
        if (array == null || array.length() == 0){
            return;
        }
        for (int i = 0; i < array.length(); i++){
            JSONObject obj = array.optJSONObject(i);

            // Only entry types that IFHyperlinkFactory marks as bubble-related add a name. Names
            // are lower-cased so later matching ignores case.
            if (IFHyperlinkFactory.isBubbleRelatedModule(obj.optString("type"))){
                relatedList.add(obj.optString("related").toLowerCase());
            }
        }
    }

    public ArrayList<String> getRelatedList(){
        return relatedList;
    }

    public boolean hasHyperlink() {
        return popHyperlinks != null && popHyperlinks.length > 0;
    }

    public void doHyperlink(Context context) {
        IFHyperlinkPopUI.popHyperlink(context, popHyperlinks);
    }

    public void updateHyperlinkParas(JSONObject paras) {

        // A null or empty array makes this a no-op.
        if  (popHyperlinks == null || popHyperlinks.length == 0) {
            return;
        }

        for (IFHyperlink hyperlink : popHyperlinks) {
            hyperlink.updateParas(paras);
        }
    }
}
