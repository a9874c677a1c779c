/*
 * Abstract base view for a statistics widget's content, holding page counters, a soft reference to
 * the owning widget and a dark filter-information overlay pinned to the bottom-right corner.
 * showFilterInforView fills the overlay with key-value rows and scales it in; after the show
 * animation ends, runnable is posted to scale it out and hide it three seconds later, and a call
 * while it is visible only restarts that timer. Subclasses override the empty hooks and call
 * loadData first to clear isLoading and report any server error. initWithWidget picks the concrete
 * map, chart or table client for a widget.
 */
package com.fr.android.bi.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.stable.IFResourceUtil;

import java.lang.ref.SoftReference;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BIStatisticsWidgetClient extends RelativeLayout {

    public int currentPage;

    public int page;

    public int maxPage;

    /**
     * Soft, so get() can return null once the widget is no longer strongly held and memory is
     * needed.
     */
    public SoftReference<BIStatisticsWidget> widgetRef;

    public boolean isLoading;

    protected Animation showAnimation;

    protected Animation hideAnimation;

    /**
     * Bound to the Looper of the constructing thread, so the view must be created on a Looper
     * thread such as the UI thread; runnable runs there.
     */
    protected Handler handler = new Handler();

    private TableLayout filterInforView;

    public void error(String msg) {
    }

    public void hint(String msg) {
    }

    /**
     * optString yields an empty string when "error" is absent, so error(...) is only called for a
     * non-empty message.
     */
    public void loadData(JSONObject data) {
        isLoading = false;
        String errorMsg = data.optString("error");
        if (errorMsg != null && errorMsg.length() > 0) {
            error(errorMsg);
        }

    }

    public void reloadData() {
    }

    public void requestClientChange() {
    }

    /**
     * Pages count from 1.
     */
    public void reset() {
        currentPage = 1;
        page = 1;
        maxPage = 1;
    }

    public BIStatisticsWidgetClient(Context context, BIStatisticsWidget widget) {
        super(context);
        setBackgroundColor(Color.rgb(233, 233, 233));
        widgetRef = new SoftReference<BIStatisticsWidget>(widget);
        filterInforView = new TableLayout(context);
        // Alpha 180 makes the overlay a translucent black over the content.
        filterInforView.setBackgroundColor(Color.argb(180, 0, 0, 0));
        int padding = FineBIUtils.convertDip2Px(10);
        filterInforView.setPadding(padding, padding, padding, padding);
        LayoutParams rl = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rl.addRule(ALIGN_PARENT_RIGHT);
        rl.addRule(ALIGN_PARENT_BOTTOM);

        filterInforView.setVisibility(GONE);
        addView(filterInforView, rl);
        // Runs last so the counters start at 1 for every new client.
        reset();
    }

    /**
     * Hides the overlay and does nothing if it is already GONE; the hide animation is created once
     * and reused.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            filterInforView.clearAnimation();
            if (filterInforView.getVisibility() == GONE) {
                return;
            }

            if (hideAnimation == null) {
                hideAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                hideAnimation.setInterpolator(new DecelerateInterpolator());
                hideAnimation.setDuration(300);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The scale animation only changes how the view is drawn, so visibility is
                        // set to GONE here to take it out of the layout.
                        filterInforView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            filterInforView.startAnimation(hideAnimation);
        }
    };

    /**
     * Each object in itemsArray becomes one row, and each of its keys adds two cells: the key in
     * blue and right-aligned, then the value in white after a space. Example:
     * [{"Area":"East","Year":2020}] yields one row of four cells.
     */
    public void showFilterInforView(JSONArray itemsArray) {
        filterInforView.removeAllViews();
        for (int i = 0; i < itemsArray.length(); i++) {
            JSONObject jo = itemsArray.optJSONObject(i);
            Iterator keyIter = jo.keys();
            TableRow tableRow = new TableRow(getContext());
            while (keyIter.hasNext()) {
                String key = keyIter.next().toString();
                Object value = jo.opt(key);
                TextView nameLabel = new TextView(getContext());
                nameLabel.setTextColor(getResources().getColor(IFResourceUtil.getColorId(getContext(), "fr_base_blue")));
                nameLabel.setText(key);
                nameLabel.setTextSize(14);
                nameLabel.setGravity(Gravity.RIGHT);
                tableRow.addView(nameLabel);
                TextView valueLabel = new TextView(getContext());
                valueLabel.setTextColor(Color.WHITE);
                valueLabel.setTextSize(13);
                valueLabel.setText(" " + value.toString());
                tableRow.addView(valueLabel);
            }
            filterInforView.addView(tableRow, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        // Brought to the front so the overlay draws over views added after construction.
        filterInforView.bringToFront();
        // A pending hide is cancelled first so an earlier timer cannot hide the newly filled
        // overlay early.
        handler.removeCallbacks(runnable);
        filterInforView.clearAnimation();
        if (filterInforView.getVisibility() == VISIBLE) {
            // Already visible: skip the show animation and restart the three-second countdown.
            handler.postDelayed(runnable, 3000);
            return;
        }
        filterInforView.setVisibility(VISIBLE);
        if (showAnimation == null) {
            showAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            showAnimation.setInterpolator(new DecelerateInterpolator());
            showAnimation.setDuration(300);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The countdown starts only after the show animation, so the overlay stays
                    // about 3.3 seconds in total.
                    handler.postDelayed(runnable, 3000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        filterInforView.startAnimation(showAnimation);
    }

    /**
     * Map type is checked inside the chart branch; any other chart gets the chart client and every
     * non-chart widget gets the table client.
     */
    public static final BIStatisticsWidgetClient initWithWidget(Context context, BIStatisticsWidget widget) {
        BIStatisticsWidgetClient client = null;
        if (widget.isChart()) {
            // 8: 地图类型
            if (widget.mobileType == 8) {
                client = new BIStatisticsWidgetMapViewClient(context, widget);
            } else {
                client = new BIStatisticsWidgetChartViewClient(context, widget);
            }
        } else {
            client = new BIStatisticsWidgetTableViewClient(context, widget);
        }
        return client;
    }

}
