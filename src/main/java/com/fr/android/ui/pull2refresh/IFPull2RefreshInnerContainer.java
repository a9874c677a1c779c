/*
 * Moves its content down as a single finger drags downward from the top, exposing the hint row
 * that IFPull2RefreshLayout places behind it. onInterceptTouchEvent passes ACTION_DOWN into
 * onTouchEvent to record the start point, then takes over the gesture once a downward move passes
 * the touch slop. onTouchEvent adds finger travel into deltaY and scrolls by half of it. On
 * release it either enters REFRESHING, calling the listener and holding the offset, or animates
 * back with ScrollToNormalRunnable. currentState is shared by all these paths, and REFRESHING
 * swallows touches until exitRefresh or exitRefreshImmediate replaces it.
 */
package com.fr.android.ui.pull2refresh;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.pull2refresh.IFPull2RefreshHintLayout.HintType;
import com.fr.android.utils.IFContextManager;

public class IFPull2RefreshInnerContainer extends FrameLayout {

    // 执行时间
    public static final int MILLIS_IN_FUTURE = 1000;
    /**
     * onTick does nothing, so this interval only sets how often the timer ticks; MILLIS_IN_FUTURE
     * alone decides the delay before scrolling back.
     */
    public static final int COUNT_DOWN_INTERVAL = 500;
    /**
     * Drag resistance: the content scrolls half the finger travel, and the refresh threshold is
     * twice the hint offset.
     */
    public static final float TWO_F = 2f;
    /**
     * Delay between frames of the return animation.
     */
    public static final int DELAY_MILLIS = 16;
    /**
     * Duration in milliseconds of the return animation.
     */
    public static final int ANI_DALAY  = 250;
    /**
     * Scale for the animation's progress, kept in thousandths of the duration.
     */
    public static final float THOU_F = 1000f;


    /**
     * Y of the last handled event. Before interception only ACTION_DOWN reaches onTouchEvent, so
     * the slop check measures from the down point.
     */
    private float lastMotionY;
    /**
     * Total downward pull of this gesture, negative as the finger moves down; the scroll offset is
     * half of it. A 100px drag gives -100 and scrollTo(0, -50).
     */
    private float deltaY;
    /**
     * Becomes false once the pull passes the threshold, freezing the offset. It is recomputed
     * after each step, so it only affects the next move.
     */
    private boolean canScroll = true;
    private State currentState = State.NORMAL;
    private ScrollToNormalRunnable scrollToNormalRunnable;

    private IFPull2RefreshListener refreshListener;

    private IFPull2RefreshHintLayout hintLayout;

    /**
     * NORMAL at rest, PULLING while dragging, REFRESHING while waiting for exitRefresh, and
     * REFRESHED or FAILED while the result is shown.
     */
    private enum State {
        REFRESHING, REFRESHED, FAILED, PULLING, NORMAL
    }

    public IFPull2RefreshInnerContainer(Context context) {
        super(context);
    }

    /**
     * 设置刷新提示
     *
     * @param linearLayout 设置顶部提示信息
     */
    public void setTopHint(IFPull2RefreshHintLayout linearLayout) {
        this.hintLayout = linearLayout;
    }

    /**
     * 设置下拉刷新监听
     *
     * @param listener 监听监听
     */
    public void setRefreshListener(IFPull2RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 刷新完成处理
     *
     * @param success 成功失败
     */
    public void exitRefresh(boolean success) {
        // Replacing REFRESHING here is what lets onTouchEvent handle touches again.
        if (success) {
            currentState = State.REFRESHED;
        } else {
            currentState = State.FAILED;
        }
        changeHintStatus(currentState);
        // The result hint stays on screen for MILLIS_IN_FUTURE before Timer.onFinish scrolls back.
        Timer timer = new Timer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        timer.start();
    }

    /**
     * 立即恢复
     */
    public void exitRefreshImmediate() {
        currentState = State.REFRESHED;
        changeHintStatus(currentState);
        // Starts the return at once from half of the last recorded pull. smoothScrollTo then sets
        // NORMAL, which leaves the SUCCESS hint in place.
        smoothScrollTo(deltaY);
    }

    /**
     * 变换视图状态
     *
     * @param state 状态
     */
    private void changeHintStatus(State state) {
        // Without a hint the state still changes; only the visual feedback is skipped.
        if (hintLayout == null) {
            return;
        }
        switch (state) {
            case PULLING:
                hintLayout.setHintType(HintType.NORMAL);
                break;
            case REFRESHING:
                hintLayout.setHintType(HintType.WAITING);
                break;
            case REFRESHED:
                hintLayout.setHintType(HintType.SUCCESS);
                break;
            case FAILED:
                hintLayout.setHintType(HintType.FAILED);
                break;
            default:
                break;
        }
    }

    /**
     * Takes a one-finger downward drag from the list or scroll view inside once it passes the
     * touch slop, while none of the content is scrolled away from its top; onTouchEvent follows it
     * from its start.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down event goes to the child, but it is also fed here so that lastMotionY and deltaY
        // are reset for the new gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchEvent(event);
        }
        // Only a one-finger ACTION_MOVE counts. The app must be online and not in the temp page,
        // the move must be downward past the touch slop, and nothing inside may be scrolled away
        // from its top.
        return event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !IFAppConfig.isOffLine && !IFContextManager.isFromTempPage()
                && event.getY() - lastMotionY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && !canScrollUp(this);
    }

    /**
     * Depth-first over the whole subtree. Any nested view that can still scroll toward its top
     * blocks the pull, even if it is not the outer child.
     */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (canScrollUp(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves events unconsumed, so pulling is disabled in these modes.
        if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
            return false;
        }
        // While refreshing, every event is consumed and ignored so a new pull cannot start.
        if (currentState == State.REFRESHING) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float innerDeltaY = event.getY() - lastMotionY;
                // Only downward steps over 1px add to the pull, and upward steps never shrink it.
                // For example, a move from y=200 to y=230 adds 30, so deltaY goes from 0 to -30
                // and the offset to -15.
                if (innerDeltaY > 1f) {
                    currentState = State.PULLING;
                    changeHintStatus(currentState);
                    //下拉
                    deltaY -= innerDeltaY;
                    pull(deltaY);
                }
                lastMotionY = event.getY();
                break;
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                deltaY = 0f;
                break;
            case MotionEvent.ACTION_UP:
                // Refreshes when the finger has travelled at least twice the dip2px(45) height. If
                // dip2px gives 90px, the threshold is 180px of travel.
                if (currentState == State.PULLING && deltaY + IFHelper.dip2px(getContext(), 45) * TWO_F <= 0) {
                    //刷新
                    currentState = State.REFRESHING;
                    if (refreshListener != null) {
                        // The global flag is set before the callback; nothing in this class clears
                        // it.
                        IFContextManager.setDoingRefresh(true);
                        refreshListener.doRefresh();
                    }
                    changeHintStatus(currentState);
                    // Holds the content at the hint row's height. Without a listener it stays
                    // REFRESHING until exitRefresh is called.
                    scrollTo(0, -IFHelper.dip2px(getContext(), 45));
                    return true;
                }
                //没有下拉
                if (currentState == State.NORMAL) {
                    return true;
                }
                smoothScrollTo(deltaY);

                hintLayout.setVisibility(GONE);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only rolls back an active pull; a refresh in progress already returned
                // above.
                if (currentState == State.PULLING) {
                    smoothScrollTo(deltaY);
                    hintLayout.setVisibility(GONE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 下拉
     *
     * @param diff 移动距离
     */
    private void pull(float diff) {
        if (canScroll) {
            // Halving gives the resistance; for example, diff -45 rounds to -23.
            int value = Math.round(diff / TWO_F);
            scrollTo(0, value);
        }
        // Twice dip2px(45) of pull corresponds to an offset of one hint height.
        canScroll = diff + TWO_F * IFHelper.dip2px(getContext(), 45) > 0;
    }

    /**
     * 滚动向原始位置
     *
     * @param diff 移动距离
     */
    private void smoothScrollTo(float diff) {
        // Half the pull is where pull() left the content, so the animation starts from the current
        // offset.
        int value = Math.round(diff / TWO_F);
        scrollToNormalRunnable = new ScrollToNormalRunnable(value, 0);
        // NORMAL is set before the animation runs, so a new touch may begin while the content is
        // still moving back. changeHintStatus ignores NORMAL.
        currentState = State.NORMAL;
        changeHintStatus(currentState);
        post(scrollToNormalRunnable);
    }

    /**
     * Moves the scroll offset from current to target over ANI_DALAY, one step every DELAY_MILLIS,
     * on the view's thread.
     */
    final class ScrollToNormalRunnable implements Runnable {
        private final Interpolator interpolator;
        private int target;
        private int current;
        private long startTime = -1L;

        public ScrollToNormalRunnable(int current, int target) {
            this.target = target;
            this.current = current;
            this.interpolator = new DecelerateInterpolator();
        }

        @Override
        public void run() {
            // The first frame only stamps the start time and moves nothing.
            if (startTime == -1L) {
                startTime = System.currentTimeMillis();
            } else {
                // Progress in thousandths, clamped to 0..1000. For example, 125ms into a 250ms run
                // gives 500.
                long normalizedTime = (long) THOU_F * (System.currentTimeMillis() - startTime) / ANI_DALAY;
                normalizedTime = Math.max(Math.min(normalizedTime, (long) THOU_F), 0L);
                // Each frame removes the interpolated fraction of the remaining distance. At
                // progress 500, DecelerateInterpolator gives 0.75, so from -80 the step is -60 and
                // current becomes -20. At progress 1000 the fraction is 1 and current lands
                // exactly on target.
                int delta = Math.round(((float) (current - target) * interpolator.getInterpolation((float) normalizedTime / THOU_F)));
                current -= delta;
                scrollTo(0, current);
            }

            // Reposts itself until the target is reached, which is certain once the duration has
            // passed.
            if (current != target) {
                postDelayed(this, DELAY_MILLIS);
            } else {
                currentState = State.NORMAL;
            }
        }
    }

    /**
     * A one-shot delay: only onFinish does work.
     */
    class Timer extends CountDownTimer {

        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // smoothScrollTo halves its argument, so the scroll offset is doubled to start from
            // the real position. For example, -90 is passed as -180 and the animation starts at
            // -90.
            smoothScrollTo(getScrollY() * TWO_F);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //do nothing
        }

    }
}
