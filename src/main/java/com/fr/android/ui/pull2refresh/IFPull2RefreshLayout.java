/*
 * Stacks a white hint row under a full-size IFPull2RefreshInnerContainer. Because the container is
 * added last it draws on top, and the hint shows only where the container's content has been
 * pulled down. Callers put their content in with addRefreshView and register a listener. They end
 * a refresh through exitRefresh, cancelRefresh or clearStatus, each of which forwards to the
 * container.
 */
package com.fr.android.ui.pull2refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFPull2RefreshLayout extends FrameLayout {

    private IFPull2RefreshHintLayout hintLayout;
    private IFPull2RefreshInnerContainer pull2RefreshContainer;
    /**
     * Read only inside addRefreshView, so setHasBg must be called before adding content to take
     * effect.
     */
    private boolean hasBg = true;

    public IFPull2RefreshLayout(Context context) {
        super(context);
        initTopHint();
        initInnerContainer();
    }

    /**
     * 初始化顶部提示
     */
    private void initTopHint() {
        hintLayout = new IFPull2RefreshHintLayout(getContext());
        // This height matches the offset the container holds while refreshing, so the whole row
        // shows during a refresh.
        hintLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(getContext(), 45)
        ));
        hintLayout.setBackgroundColor(Color.WHITE);

        addView(hintLayout);
    }

    /**
     * 初始化内部容器
     */
    private void initInnerContainer() {
        pull2RefreshContainer = new IFPull2RefreshInnerContainer(getContext());
        pull2RefreshContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        // The container needs this reference to change the hint and to hide it after a pull.
        pull2RefreshContainer.setTopHint(hintLayout);
        pull2RefreshContainer.setFocusableInTouchMode(true);
        pull2RefreshContainer.setFocusable(true);

        addView(pull2RefreshContainer);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void addRefreshView(View view) {
        if (pull2RefreshContainer != null) {
            // Any earlier content is dropped; the container holds one wrapped view at a time.
            pull2RefreshContainer.removeAllViews();
            LinearLayout container = new LinearLayout(getContext());
            container.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            ));
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(view);
            // The wrapper gets the background, so it moves with the content and the hint stays
            // white.
            if (hasBg) {
                container.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "body_background"));
            }
            pull2RefreshContainer.addView(container);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setRefreshListener(IFPull2RefreshListener listener) {
        if (pull2RefreshContainer != null) {
            pull2RefreshContainer.setRefreshListener(listener);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void exitRefresh(boolean success) {
        if (pull2RefreshContainer != null) {
            pull2RefreshContainer.exitRefresh(success);
        }
        // The message is shown even if the container is absent.
        if (success) {
            IFUIMessager.toastNorth(getContext(), "刷新成功");
        } else {
            IFUIMessager.errorNorth(getContext(), "刷新失败");
        }
    }

    /**
     * Counts as success for the container: a blank hint, then the one-second delayed return, but
     * with no message.
     */
    public void cancelRefresh() {
        if (pull2RefreshContainer != null) {
            pull2RefreshContainer.exitRefresh(true);
        }
    }

    // 清除状态
    public void clearStatus() {
        // Returns the content at once without the one-second delay and without a message.
        if (pull2RefreshContainer != null) {
            pull2RefreshContainer.exitRefreshImmediate();
        }
    }

    public void setHasBg(boolean hasBg) {
        this.hasBg = hasBg;
    }
}
