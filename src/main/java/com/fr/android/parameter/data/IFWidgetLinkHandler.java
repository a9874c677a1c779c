/*
 * Declares four callbacks for linked widgets: refresh from a name-to-value map, change, make a
 * notification bubble, and handle bubble clicks.
 */
package com.fr.android.parameter.data;

import com.fr.android.ui.IFWidget;

import java.util.ArrayList;
import java.util.Map;

public interface IFWidgetLinkHandler {
    void doRefreshLinkedWidget(Map<String, String> depPara, ArrayList<IFWidget> widgets);
    void doChangeLinkedWidget(ArrayList<IFWidget> widgets);
    void doMakeNotificationBubble(ArrayList<IFWidget> widgets);
    void doClickBubble();
}
