/*
 * Home-page variant of the pad form: it builds the same toolbar-over-refresh layout from "items"
 * as its parent. The toolbar is set up differently: submit, collect and back are hidden, the title
 * is "首页", and a to-main button calls backRotation on the hosting activity. initLayout runs from
 * the parent constructor, so this toolbar setup happens during construction before the subclass
 * constructor returns.
 */
package com.fr.android.form;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4PadHome extends IFForm4Pad {

    public IFForm4PadHome(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, String sessionID, boolean isFavourite, int entryinfoid) {
        super(context, cx, scope, options, sessionID, isFavourite, entryinfoid);
    }

    @Override
    protected void initLayout(Context context, JSONObject options) {
        this.setBackgroundColor(Color.WHITE);
        LinearLayout baseLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        baseLayout.setLayoutParams(lp);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        main = new LinearLayout(context);
        main.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        main.setOrientation(LinearLayout.VERTICAL);

        initDrawArea(context);

        initToolBarRight(context);

        baseLayout.addView(toolbarRight);

        // The parent's listeners are still installed, including back and collect, even though
        // those buttons are hidden.
        initClickListener();

        // As in the parent, missing "items" leaves baseLayout unattached and the view empty.
        JSONArray elements = options.optJSONArray("items");
        if (elements == null) {
            return;
        }
        for (int i = 0; i < elements.length(); i++) {
            JSONObject element = elements.optJSONObject(i);
            JSONObject elementCase = element.optJSONObject("el");

            if (elementCase == null) {
                oldFromCompat(options);
                break;
            } else {
                newLayout = IFWidgetFactory.createLayout(context,
                        jsCx, scope, elementCase, sessionID, entryinfoid);
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                newLayout.setLayoutParams(params);
                newLayout.setHandler(this);
                main.addView(newLayout);

            }
        }
        drawArea.addView(main);
        initRefreshLayout();
        pull2RefreshLayout.addRefreshView(drawArea);
        baseLayout.addView(pull2RefreshLayout);
        this.addView(baseLayout);
    }

    /**
     * The context must be an IFFormActivity4Home; the cast happens only when the to-main button is
     * tapped, not during setup.
     */
    private void initToolBarRight(final Context context) {
        toolbarRight = new IFToolbarRight(getContext());
        toolbarRight.hideSubmit();
        toolbarRight.hideCollect();
        toolbarRight.hideBack();
        toolbarRight.activeToMain();
        toolbarRight.setTitle("首页");
        toolbarRight.setOnToMainListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((IFFormActivity4Home) context).backRotation(); // 回退
            }
        });
    }
}
