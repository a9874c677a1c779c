/*
 * Lays a transparent overlay over a target view to detect horizontal swipes and reveal a single
 * text button at its right edge. Tapping that button hides the target, empties it or does nothing,
 * depending on operation. A swipe is measured between the raw X of the down and up events. While
 * the button is hidden, a release at least 50dp away in the configured direction shows it; while
 * it is shown, any release hides it. addTargetView must be called once to place the target and the
 * overlay into the layout.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;

// 为某控件增加左右滑动出现可点击文字按钮功能的控件
public class IFParaSwipeButton extends LinearLayout {
    private final static int BUTTON_WIDTH = 55; // 按钮的宽度，_dip
    private final static int BUTTON_HEIGHT = 35; // 按钮的高度，_dip

    /**
     * Passed as raw ints to setOperationType; 0 is also the field's default, so without that call
     * a click hides the target.
     */
    private final static int REMOVE_ITEM = 0; // 按钮的功能为删除item
    private final static int REMOVE_TEXT = 1; // 按钮的功能为清空输入内容
    private final static int DEFAULT_TEXT = 2; // 默认按钮，相当于一TextView

    /**
     * swipeDirection starts at 0, which is SWIPE_LEFT.
     */
    private final static int SWIPE_LEFT = 0;    // 向左滑动显示按钮
    private final static int SWIPE_RIGHT = 1;   // 向右滑动显示按钮

    /**
     * In dp; converted to pixels on each check in showButton.
     */
    private final static int MIN_SWIPE_LENGTH = 50;

    private FrameLayout root;
    private LinearLayout layout;
    private LinearLayout transLayout; //覆盖在目标控件上、用来接收触摸事件的透明Layout
    private TextView button;
    private View targetView;

    /**
     * Raw screen X of the last down and up events, compared in showButton.
     */
    private int downX = 0;
    private int upX = 0;

    private int operation;
    private int swipeDirection = 0;


    public IFParaSwipeButton(Context context) {
        super(context);
        initLayout(context);
        initTouchListener();
        initOnClickEvent();
    }

    /**
     * Nests button inside layout, which right-aligns it, and layout inside transLayout; root stays
     * empty until addTargetView adds the target and the overlay.
     */
    private void initLayout(Context context) {
        root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout = new LinearLayout(context);
        layout.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.RIGHT);

        transLayout = new LinearLayout(context);
        transLayout.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        transLayout.setPadding(0, 0, 5, 0);
        transLayout.setGravity(Gravity.CENTER_VERTICAL);

        button = new TextView(context);
        button.setLayoutParams(new LayoutParams(
                IFHelper.dip2px(context, BUTTON_WIDTH), IFHelper.dip2px(context, BUTTON_HEIGHT)));
        button.setBackgroundColor(Color.RED);
        button.setTextColor(Color.WHITE);
        button.setTextSize(17);
        button.setGravity(Gravity.CENTER);
        // showButton uses isEnabled as the "shown" flag, so visibility and the enabled state must
        // always change together.
        button.setVisibility(INVISIBLE);
        button.setEnabled(false);

        layout.addView(button);
        transLayout.addView(layout);

    }

    /**
     * 初始化触摸事件
     */
    private void initTouchListener() {
        transLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();

                switch (eventAction) {

                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        // Gray highlight while the finger is down, cleared on release.
                        transLayout.setBackgroundColor(Color.LTGRAY);
                        break;

                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getRawX();
                        transLayout.setBackgroundColor(Color.TRANSPARENT);
                        // The decision is made only on release; ACTION_MOVE is ignored, so the
                        // path between down and up does not matter.
                        showButton();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;
                }

                // Returning true consumes the event, so the later up event still reaches this
                // overlay.
                return true;
            }
        });
    }

    private void initOnClickEvent() {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // REMOVE_TEXT casts targetView to TextView, so that operation needs a TextView or
                // subclass as target; any value other than 1 or 2 hides the target.
                switch (operation) {
                    case REMOVE_ITEM:
                        targetView.setVisibility(GONE); // 删除指定view
                        break;

                    case REMOVE_TEXT:
                        ((TextView)targetView).setText(""); // 清空输入内容
                        break;

                    case DEFAULT_TEXT:
                        break;
                    default:
                        targetView.setVisibility(GONE); //默认为删除指定view
                        break;
                }
            }
        });
    }

    private void showButton() {
        // A release while the button is shown hides it whatever the distance, so a second swipe or
        // tap dismisses it.
        if (button.isEnabled()) {
            removeButton();
        } else {
            // Each direction subtracts so that a valid swipe is positive. With SWIPE_LEFT, down at
            // 400px and up at 250px gives 150, which is enough if 50dp is 100px on that screen;
            // the reverse swipe gives -150 and fails.
            if (((downX - upX) >= IFHelper.dip2px(getContext(), MIN_SWIPE_LENGTH) && swipeDirection == SWIPE_LEFT) || ((upX - downX) >= IFHelper.dip2px(getContext(), MIN_SWIPE_LENGTH) && swipeDirection == SWIPE_RIGHT)) {
                button.setEnabled(true);
                button.setVisibility(VISIBLE);
            }
        }
    }

    private void removeButton() {
        button.setVisibility(INVISIBLE);
        button.setEnabled(false);
    }

    /**
     * Disabling sets the overlay to GONE, so swipes over the target are no longer detected.
     */
    public void setEnabled(boolean isEnabled) {
        if (isEnabled) {
            transLayout.setVisibility(VISIBLE);
        } else {
            transLayout.setVisibility(GONE);
        }
        super.setEnabled(isEnabled);
    }

    /**
     * Call only once: the target goes in first and transLayout second, so the overlay lies above
     * the target in root and receives its touches.
     */
    public void addTargetView(View targetView) {
        this.targetView = targetView;
        root.addView(this.targetView);
        root.addView(transLayout);
        addView(root);
    }

    /**
     * 设置按钮的功能
     *
     * @param operation 具有REMOVE_ITEM、REMOVE_TEXT和DEFAULT_TEXT几种可供选择的功能
     */
    public void setOperationType(int operation) {
        this.operation = operation;
    }

    /**
     * 设置滑动方向，欲将滑动距离统一为正值，故用此变量控制
     *
     * @param direction 可选SWIPE_LEFT和SWIPE_RIGHT
     */
    public void setSwipeDirection(int direction) {
        // showButton checks only SWIPE_LEFT and SWIPE_RIGHT, so any other value means no swipe
        // ever shows the button.
        swipeDirection = direction;
    }

    public int getSwipeDirection() {
        return swipeDirection;
    }

    /**
     * 设置按钮上文字的大小
     */
    public void setTextSize(int size) {
        // The size is passed to setTextSize, which treats it as sp and scales it by the density
        // once.
        button.setTextSize(size);
    }

    /**
     * 设置按钮的文字颜色
     */
    public void setTextColor(int color) {
        button.setTextColor(color);
    }

    /**
     * 设置按钮的背景色
     */
    public void setBackground(int color) {
        button.setBackgroundColor(color);
    }

    public void setBackground(Drawable background) {
        button.setBackgroundDrawable(background);
    }

    /**
     * 设置按钮大小
     *
     * @param width  按钮宽度
     * @param height 按钮高度
     */
    public void setButtonSize(int width, int height) {
        // width and height are in dp and are converted to pixels, like the BUTTON_WIDTH by
        // BUTTON_HEIGHT default.
        button.setLayoutParams(new LayoutParams(IFHelper.dip2px(getContext(), width), IFHelper.dip2px(getContext(), height)));
    }
}
