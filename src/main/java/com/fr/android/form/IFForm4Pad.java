/*
 * Pad form view built in the constructor from the options JSON: a vertical base with the
 * right-hand toolbar on top and a pull-to-refresh area below. That area wraps drawArea, which
 * wraps main, and main holds one layout per item. Toolbar buttons go to the activity's back
 * action, to formHandler for the filter and collect actions, or to a screenshot share of drawArea.
 * With null options nothing is built and toolbarRight stays null. formHandler must be set through
 * setHandler before the filter or collect button is tapped.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFShareActivityHorizontal;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4Pad extends IFForm {

    protected IFToolbarRight toolbarRight;

    public IFForm4Pad(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, String sessionID, boolean isFavourite, int entryinfoid) {
        super(context, cx, scope, sessionID, isFavourite, entryinfoid);
        if (options == null) {
            return;
        }
        initLayout(context, options);
    }


    public void doMakeNotificationBubble(ArrayList<IFWidget> widgetList) {

    }

    public void doClickBubble() {

    }

    public void setHandler(IFFormHandler formHandler) {
        this.formHandler = formHandler;
    }

    public IFToolBar getToolbar() {
        return toolbarRight;
    }

    public void setTitle(String title) {
        toolbarRight.setTitle(title);
    }


    /**
     * Pad forms are treated as landscape, so this always returns false.
     */
    protected boolean isOrientationPortrait() {
        return false;
    }

    public void showClose() {
        toolbarRight.showClose();
    }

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

        toolbarRight = new IFToolbarRight(getContext());
        // Pad forms have no submit or page controls in the toolbar.
        toolbarRight.hideSubmit();
        toolbarRight.hidePage();

        if (isFavourite) {
            // A favourite form starts with the pressed collect icon.
            int drawableId = IFResourceUtil.getDrawableId(context, "icon_collect_press");
            toolbarRight.setCollectIcon(drawableId);
        }

        if (IFWelcome.isOutAppUsing || IFAppConfig.isOffLine) {
            // Collecting is hidden when the app is used from outside or is offline.
            toolbarRight.hideCollect();
        }

        baseLayout.addView(toolbarRight);

        initClickListener();

        // Without "items" the method returns before baseLayout is attached, so the view stays
        // empty apart from its white background.
        JSONArray elements = options.optJSONArray("items");
        if (elements == null) {
            return;
        }
        for (int i = 0; i < elements.length(); i++) {
            JSONObject element = elements.optJSONObject(i);
            JSONObject elementCase = element.optJSONObject("el");

            if (elementCase == null) {
                // The first item without "el" switches the whole form to the fallback path, which
                // ends the loop so drawArea and the refresh layout are still attached.
                oldFromCompat(options);
                break;
            } else {
                // Every item with "el" adds its own layout to main, but newLayout keeps only the
                // last one, so widget lookups and results reach the last item's layout.
                newLayout = IFWidgetFactory.createLayout(context,
                        jsCx, scope, elementCase, sessionID, entryinfoid);
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                newLayout.setLayoutParams(params);
                // Registers this form as the layout's handler; the fallback layout from
                // oldFromCompat gets none.
                newLayout.setHandler(this);
                main.addView(newLayout);

            }
        }
        // The nesting order matters for sharing: drawArea holds the form without the toolbar, so
        // the screenshot excludes it.
        drawArea.addView(main);
        initRefreshLayout();
        pull2RefreshLayout.addRefreshView(drawArea);
        baseLayout.addView(pull2RefreshLayout);
        this.addView(baseLayout);
    }

    protected void initClickListener() {
        toolbarRight.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) getContext()).onBackPressed();
            }
        });

        // The page chooser listener is empty, because the page button is hidden in initLayout.
        toolbarRight.setOnPageChooserListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        toolbarRight.setOnFilterListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                formHandler.doShowParameter();
            }
        });

        toolbarRight.setOnCollectListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                formHandler.doCollect();
            }
        });

        toolbarRight.setOnShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToShare4Pad();
            }
        });
    }

    private void goToShare4Pad() {
        if (drawArea != null) {
            drawArea.postInvalidate();
            Context context = getContext();
            // The bitmap size comes from the share helpers, with the toolbar height passed in;
            // ARGB_4444 uses two bytes per pixel.
            Bitmap bm = Bitmap.createBitmap(IFUIHelper.getShareWidth(context, 0), IFUIHelper.getShareHeight(context, toolbarRight.getHeight()), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bm);
            drawArea.draw(canvas);  // 将绘制内容传递给canvas,绘制出bitmap

            IFFileDealer.createSharePicture(getContext(), bm);

            // The bitmap is recycled right after it is written out, so the share activity must
            // read the saved picture rather than this bitmap.
            bm.recycle();

            Intent shareIntent = new Intent();
            shareIntent.setClass(getContext(), IFShareActivityHorizontal.class);
            getContext().startActivity(shareIntent);
        }
    }

    protected void initDrawArea(Context context) {
        // Subclass hook; the default is a plain LinearLayout with horizontal orientation.
        drawArea = new LinearLayout(context);
    }

    protected void oldFromCompat(JSONObject options) {
        // Pad version of the fallback: one layout from the whole options object is added to main
        // without a handler, and a null result from the factory is not checked.
        newLayout = IFWidgetFactory.createLayout(getContext(), jsCx, scope, options,
                sessionID, entryinfoid);
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        newLayout.setLayoutParams(params);

        main.addView(newLayout);

    }
}
