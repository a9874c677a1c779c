/*
 * Builds the settings screen entirely in code and ties its rows to the offline-download and login
 * machinery. onCreate first loads the last refresh time from preferences named by the current
 * server plus user. initUI then fills root with a hidden progress bar and the offline and cache
 * rows, followed by either the built-in rows or the integrated items, and initLayout wraps root in
 * a scroll view under a title. Switching offline mode, clearing the cache and logging out all
 * first offer to cancel a running download through doWhenLoading. Both the switch and the cache
 * clearing re-run the login, and the result reaches offlineChangeHandler.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.app.IFAppSettingItem;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.offline.ui.IFTempStoragePage;
import com.fr.android.app.offline.ui.IFTempStoragePage4Pad;
import com.fr.android.app.offline.utils.IFOfflineUtils;
import com.fr.android.app.offline.utils.IFProgressListener;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.NumberProgressBar;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IFConfigActivity extends Activity {
    /**
     * Outermost view passed to setContentView; it stacks the title bar above scrollView.
     */
    protected LinearLayout layout;
    protected ScrollView scrollView;

    /**
     * Built by initUI and only attached to scrollView later by initLayout, so initUI must run
     * first.
     */
    protected LinearLayout root;
    /**
     * Receives either the built-in about/device/improvement/logout rows or the integrated setting
     * items, and is appended to root as its last child.
     */
    protected LinearLayout customArea;
    protected NumberProgressBar progressBar;
    private ImageView offLineSwitcher;
    private TextView offLineTextView;

    /**
     * Number of report nodes counted when a download starts; it is both the progress bar maximum
     * and the total that onProgressBy compares against to detect completion.
     */
    private int nodeCount = 0;
    /**
     * Epoch milliseconds of the last finished download, where 0 means none recorded; loaded by
     * initConfig, set by updateConfig and reset by doClearCache.
     */
    private long lastTimeInMs = 0;

    /**
     * Created only inside createButtonWithHint, so every writer checks it for null before setting
     * text.
     */
    private TextView hint;
    /**
     * Row height in dp, converted to pixels with dip2px wherever it is used.
     */
    public static final int HEIGHT = 45;
    /**
     * White at alpha 110 of 255, so rows are translucent over the body background.
     */
    public static final int BACKGROUND_COLOR = Color.argb(110, 255, 255, 255);
    public static final int PROGRESS_HEIGHT = 5;

    /**
     * Width in dp of the hint label shown at the right of the download row.
     */
    public static final int WIDTH = 140;
    /**
     * Ages below this many seconds are shown by refreshTime as just updated.
     */
    public static final int SHORT_TIME = 10;
    public static final int THOUSAND = 1000;
    public static final int SECOND_IN_MINUTE = 60;
    public static final int SECONDIN_HOUR = 3600;
    /**
     * 86,400 seconds; refreshTime switches to whole days at this age.
     */
    public static final int SECOND_IN_DAY = 24 * 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig();
        initUI();
        initLayout();
    }

    protected void initConfig() {
        // The preference file name is the current server and user joined together, so each
        // server/user pair keeps its own refresh time; an absent key reads as 0.
        SharedPreferences preferences = getSharedPreferences(
                IFContextManager.getCurrentServer() + IFContextManager.getCurrentUser(),
                Context.MODE_PRIVATE
        );

        if (preferences != null) {
            lastTimeInMs = preferences.getLong("refreshTime", 0);
        }
    }


    /**
     * Called when a download finishes; stores the current time both in memory and under
     * refreshTime, and apply writes it without blocking the UI thread.
     */
    protected void updateConfig() {

        SharedPreferences preferences = getSharedPreferences(
                IFContextManager.getCurrentServer() + IFContextManager.getCurrentUser(),
                Context.MODE_PRIVATE
        );

        if (preferences != null) {

            SharedPreferences.Editor preferencesEditor = preferences.edit();
            lastTimeInMs = System.currentTimeMillis();
            preferencesEditor.putLong("refreshTime", lastTimeInMs);
            preferencesEditor.apply();
        }


        // The hint changes only when IFOfflineUtils.isLastNormalState() is true; otherwise the
        // label keeps whatever text it had.
        if (hint != null && IFOfflineUtils.isLastNormalState()) {

            hint.setText("刚刚更新");
        }


    }

    protected void initLayout() {
        layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Background drawable is looked up by name at runtime through IFResourceUtil.
        layout.setBackgroundResource(IFResourceUtil.getDrawableId(this, "body_background"));

        layout.setOrientation(LinearLayout.VERTICAL);

        layout.addView(createTitle("设置"));

        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // root must already have been built by initUI; at this point it still holds null
        // otherwise.
        scrollView.addView(root);

        layout.addView(scrollView);

        setContentView(layout);
    }

    protected void initUI() {
        // root wraps its content in height so the scroll view can scroll it when the rows exceed
        // the screen.
        root = new LinearLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.setOrientation(LinearLayout.VERTICAL);

        customArea = new LinearLayout(this);
        customArea.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        customArea.setOrientation(LinearLayout.VERTICAL);

        //init progressBar
        progressBar = new NumberProgressBar(this);
        // A 5dp bar; INVISIBLE rather than GONE keeps its space, so rows do not shift when a
        // download shows it.
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, PROGRESS_HEIGHT)));
        progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        progressBar.setVisibility(View.INVISIBLE);
        root.addView(progressBar);

        //space
        root.addView(createButton("", Gravity.NO_GRAVITY, null));

        //offline switcher
        initOfflineSwitcher();

        //save offline
        root.addView(createButton("未提交数据", Gravity.NO_GRAVITY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pad and phone use separate pages for the unsubmitted data list.
                if (IFContextManager.isPad()) {
                    Intent intent = new Intent(IFConfigActivity.this, IFTempStoragePage4Pad.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(IFConfigActivity.this, IFTempStoragePage.class);
                    startActivity(intent);
                }

            }
        }));

        //space
        root.addView(createButton("", Gravity.NO_GRAVITY, null));

        //offline cache
        initOfflineCacheButtons();

        // Stand-alone builds get the fixed about, device, improvement and logout rows; integrated
        // builds get only the items IFContextManager supplies.
        if (!IFContextManager.isIntegrated()) {

            //about
            initAbout();

            //device
            initDevice();

            //dev switcher
            initDevSwitcher();

            //Logout
            initLogout();
        } else {
            List<Map<String, Object>> settingList = IFContextManager.getSettingItem();
            // Each map supplies a title and a click listener under the keys title and listener;
            // null maps are skipped, and a value of another type would make the casts throw
            // ClassCastException.
            if (settingList != null && !settingList.isEmpty()) {
                for (Map<String, Object> map : settingList) {
                    if (map == null) {
                        continue;
                    }
                    IFAppSettingItem IFAppSettingItem = new IFAppSettingItem(this);
                    IFAppSettingItem.initWithTitle((String) map.get("title"), (View.OnClickListener) map.get("listener"));
                    customArea.addView(IFAppSettingItem);
                }
            }
        }

        // Added after every other row so the built-in or integrated items always appear at the
        // bottom.
        root.addView(customArea);
    }

    protected void initOfflineSwitcher() {
        // Half of the 15dp padding goes above and below the switch image, so it fills the 45dp row
        // with 7.5dp margins.
        int height = IFHelper.dip2px(this, HEIGHT);
        int padding = IFHelper.dip2px(this, 15);
        offLineSwitcher = new ImageView(this);
        offLineSwitcher.setPadding(0, padding >> 1, 0, padding >> 1);
        // This first image follows the in-memory flag; lines below reload the flag from the stored
        // config and redraw, so the final image matches what was saved.
        if (IFAppConfig.isOffLine) {
            offLineSwitcher.setImageResource(IFResourceUtil.getDrawableId(this, "switch_on"));
        } else {
            offLineSwitcher.setImageResource(IFResourceUtil.getDrawableId(this, "switch_off"));
        }
        offLineTextView = new TextView(this);
        offLineTextView.setText("离线模式");

        offLineTextView.setPadding(padding, 0, 0, 0);
        offLineTextView.setGravity(Gravity.CENTER_VERTICAL);
        offLineTextView.setTextSize(17);
        offLineTextView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        offLineTextView.setBackgroundColor(BACKGROUND_COLOR);

        // Only the label takes clicks; the switch image itself has no listener.
        offLineTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchOffline();
            }
        });

        IFAppConfig.isOffLine = IFAppConfig.isCurrentOffLineInConfig();
        initButtonResource(offLineSwitcher);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The row is 1dp taller than the 45dp label, leaving a thin strip under it that separates
        // it from the next row.
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height + IFHelper.dip2px(this, 1)));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // The switch is twice as wide as it is tall, e.g. 90dp by 45dp, and pinned to the right
        // edge.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(height << 1, height);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


        // The image goes in first, so the full-width label is drawn over it and its translucent
        // background lets the switch show through.
        layout.addView(offLineSwitcher, imageParams);
        layout.addView(offLineTextView, textParams);

        root.addView(layout);
    }

    /**
     * While a download runs, the switch happens only after the user confirms cancelling it;
     * otherwise it happens at once.
     */
    protected void switchOffline() {
        if (IFOfflineUtils.isLoading()) {
            doWhenLoading(new InnerDialogCallback() {
                @Override
                public void doCallback() {
                    gotoOffline();
                }
            });
        } else {
            gotoOffline();
        }
    }


    protected void gotoOffline() {
        // The flag is flipped and saved before the login runs; offlineChangeHandler flips it back
        // if the login fails.
        changeOffLineButtonStatus(offLineSwitcher);
        if (offLineTextView != null) {
            // The disabled label blocks repeated taps during the login and is how
            // offlineChangeHandler recognises that this login came from a switch.
            offLineTextView.setEnabled(false);
        }
        IFLoginInfo.getInstance(this).loginNotInitMainMenu(IFConfigActivity.this, offlineChangeHandler);
    }

    /**
     * Sets the switch image from IFAppConfig.isOffLine; a null view is ignored.
     */
    private void initButtonResource(ImageView imageView) {

        if (IFAppConfig.isOffLine) {

            if (imageView != null) {
                imageView.setImageResource(IFResourceUtil.getDrawableId(this, "switch_on"));
            }

        } else {

            if (imageView != null) {
                imageView.setImageResource(IFResourceUtil.getDrawableId(this, "switch_off"));
            }
        }
    }

    /**
     * 切换离线状态的Handler
     */
    protected final Handler offlineChangeHandler = new Handler() {
        // Called with the login result. A what of 0 means success and is broadcast. Any other
        // value shows the error for that code and, after a switch (whose text gotoOffline
        // disabled), flips the offline flag back; the login after clearing the cache leaves it.
        @Override
        public void handleMessage(Message msg) {
            boolean switching = offLineTextView != null && !offLineTextView.isEnabled();
            if (offLineTextView != null) {
                offLineTextView.setEnabled(true);
            }
            if (msg.what == 0) {
                sendOfflineChangeBroadcast();
            } else {
                //紧急回退
                if (switching) {
                    // A second toggle restores the previous flag, redraws the switch and saves the
                    // restored value.
                    changeOffLineButtonStatus(offLineSwitcher);
                }
                // The message text is looked up from the non-zero code in msg.what.
                IFUIMessager.info(IFConfigActivity.this, IFLoginInfo.getLoginErrorInfo(msg.what));
            }
        }
    };


    /**
     * Flips the offline flag, redraws the given image and persists the new value, so two calls
     * leave the state unchanged.
     */
    private void changeOffLineButtonStatus(ImageView imageView) {
        IFAppConfig.isOffLine = !IFAppConfig.isOffLine;
        initButtonResource(imageView);
        IFAppConfig.putConfigOffLineToDataBase();
    }


    private void sendOfflineChangeBroadcast() {
        // 广播离线模式状态已切换
        Intent intent = new Intent();
        // Other components learn of the switch by listening for this action string.
        intent.setAction("off_line_change");
        sendBroadcast(intent);
    }


    protected void initOfflineCacheButtons() {
        // The download row carries the hint label that shows how long ago the last download
        // finished.
        root.addView(createButtonWithHint("下载/更新离线数据", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads are refused in offline mode; the user must switch back first.
                if (IFAppConfig.isOffLine) {
                    IFUIMessager.errorNorth(IFConfigActivity.this, "离线模式不支持下载！");
                } else {
                    doOfflineCache();
                }
            }
        }));

        root.addView(createButton("清除缓存数据", Gravity.NO_GRAVITY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing while a download runs first asks to cancel it, the same pattern used by
                // the offline switch.
                if (IFOfflineUtils.isLoading()) {
                    doWhenLoading(new InnerDialogCallback() {
                        @Override
                        public void doCallback() {
                            doClearCache();
                        }
                    });
                } else {
                    doClearCache();
                }
            }
        }));

        //space
        root.addView(createButton("", Gravity.NO_GRAVITY, null));
    }

    /**
     * Asks for confirmation. On confirm it deletes offline data, resets the refresh time to 0 in
     * memory and preferences so refreshTime shows no age, then logs in again with
     * offlineChangeHandler.
     */
    protected void doClearCache() {
        IFUIMessager.operation(IFConfigActivity.this, "", "数据清除后将不可恢复，\n确定清除？",
                "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the clearing starts, so it does not stay on
                // screen while the login runs.
                IFUIMessager.dismiss();
                IFOfflineUtils.doClearOfflineData();

                SharedPreferences preferences = getSharedPreferences(
                        IFContextManager.getCurrentServer() + IFContextManager.getCurrentUser(),
                        Context.MODE_PRIVATE);

                if (preferences != null) {

                    SharedPreferences.Editor preferencesEditor = preferences.edit();
                    lastTimeInMs = 0;
                    preferencesEditor.putLong("refreshTime", 0);
                    preferencesEditor.apply();
                }

                if (hint != null) {
                    hint.setText("未下载/更新");
                }


                IFLoginInfo.getInstance(IFConfigActivity.this).loginNotInitMainMenu(IFConfigActivity.this, offlineChangeHandler);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IFUIMessager.dismiss();
            }
        });
    }

    /**
     * Starts a full offline download unless one is already running, sizing the progress bar to the
     * number of report nodes before it begins.
     */
    private void doOfflineCache() {

        if (IFOfflineUtils.isLoading()) {
            IFUIMessager.toastNorth(IFContextManager.getDeviceContext(), "正在下载/更新，请稍候");
            // Returning here keeps a second download from starting while the first is still
            // running.
            return;
        } else if (progressBar != null) {
            List<IFEntryNode> rootList = IFLocalHistory.getRootData();
            List<IFEntryNode> nodeList = new ArrayList<IFEntryNode>();
            // Collects the report nodes under the local history roots into nodeList; e.g. 12 nodes
            // give a bar that runs from 0 to 12.
            IFOfflineUtils.getReportNodes(rootList, nodeList);
            nodeCount = nodeList.size();

            progressBar.setProgress(0);
            progressBar.setMax(nodeCount);
            progressBar.setVisibility(View.VISIBLE);
        }

        IFUIMessager.toastNorth(IFConfigActivity.this, "开始下载");

        IFOfflineUtils.doOneKeyDownload(new IFProgressListener() {
            @Override
            public void onProgressBy(int progress) {
                if (progressBar != null) {
                    progressBar.incrementProgressBy(progress);
                    // Completion is detected when the accumulated progress reaches nodeCount; e.g.
                    // twelve increments of 1 on a 12-node download trigger onProgressFinished.
                    if (progressBar.getProgress() == nodeCount) {
                        onProgressFinished();
                    }
                }
            }

            @Override
            public void onProgressTo(int progress) {
                if (progressBar != null) {
                    // Jumps the bar to an absolute value instead of adding to it.
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onProgressRestart() {
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
            }

            @Override
            public void onProgressTerminated() {
                if (progressBar != null) {
                    // A terminated download hides the bar without updating the refresh time.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onProgressFinished() {
                if (progressBar != null) {
                    // The bar is filled to its maximum before it is hidden, and only then is the
                    // finish time recorded and the loader told it is done.
                    progressBar.setProgress(nodeCount);
                    progressBar.setVisibility(View.INVISIBLE);
                }
                // Records now as the refresh time so the hint can show it as just updated.
                updateConfig();

                IFOfflineUtils.doWhenLoadFinished();
            }
        }, this);
    }

    protected void initAbout() {
        customArea.addView(createButton("关于", Gravity.NO_GRAVITY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // Pad and phone use separate about pages.
                if (IFContextManager.isPad()) {
                    intent.setClass(IFConfigActivity.this, IFAboutActivity4Pad.class);
                } else {
                    intent.setClass(IFConfigActivity.this, IFAboutActivity4Phone.class);
                }

                startActivity(intent);
            }
        }));
    }

    protected void initDevice() {
        customArea.addView(createButton("设备绑定", Gravity.NO_GRAVITY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device binding is blocked in offline mode, with the error shown on the device
                // context.
                if (IFAppConfig.isOffLine) {
                    IFUIMessager.errorNorth(IFContextManager.getDeviceContext(), "离线模式不可用");
                } else if (IFContextManager.isPad()) {
                    Intent intent = new Intent(IFConfigActivity.this, IFDeviceActivity4Pad.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(IFConfigActivity.this, IFDeviceActivity.class);
                    startActivity(intent);
                }
            }
        }));
    }

    /**
     * Builds a switch row laid out like the offline row, but bound to IFContextManager's dev
     * option and followed by a spacer.
     */
    protected void initDevSwitcher() {
        int height = IFHelper.dip2px(this, HEIGHT);
        int padding = IFHelper.dip2px(this, 15);
        final ImageView switcher = new ImageView(this);
        switcher.setPadding(0, padding >> 1, 0, padding >> 1);

        if (IFContextManager.isDevOption()) {
            switcher.setImageResource(IFResourceUtil.getDrawableId(this, "switch_on"));
        } else {
            switcher.setImageResource(IFResourceUtil.getDrawableId(this, "switch_off"));
        }

        TextView textView = new TextView(this);
        textView.setText("加入产品改良计划");
        textView.setPadding(padding, 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(17);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setBackgroundColor(BACKGROUND_COLOR);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled and then read back, so the image reflects the value
                // IFContextManager actually holds.
                IFContextManager.setDevOption(!IFContextManager.isDevOption());
                if (IFContextManager.isDevOption()) {
                    switcher.setImageResource(IFResourceUtil.getDrawableId(IFConfigActivity.this, "switch_on"));
                } else {
                    switcher.setImageResource(IFResourceUtil.getDrawableId(IFConfigActivity.this, "switch_off"));
                }
            }
        });

        RelativeLayout layout = new RelativeLayout(this);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height + IFHelper.dip2px(this, 1)));

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(height << 1, height);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        layout.addView(switcher, imageParams);
        layout.addView(textView, textParams);

        customArea.addView(layout);
        customArea.addView(createButton("", Gravity.NO_GRAVITY, null));
    }

    protected void initLogout() {
        // Logout is the only row created with CENTER gravity, so its text is centred rather than
        // left-aligned.
        customArea.addView(createButton("注销", Gravity.CENTER, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running download must be cancelled through the confirmation dialog before
                // logout proceeds.
                if (IFOfflineUtils.isLoading()) {
                    doWhenLoading(new InnerDialogCallback() {
                        @Override
                        public void doCallback() {
                            doLogout();
                        }
                    });
                } else {
                    doLogout();
                }
            }
        }));
    }

    /**
     * Opens the server page, passing the current server name when login info exists, with
     * auto-login off for that server until the user ticks it again. It then finishes this
     * activity and the main page so Back does not return to them.
     */
    protected void doLogout() {
        Intent intent = new Intent();
        IFLoginInfo info = IFLoginInfo.getInstance(this);
        if (info != null) {
            // The server name is passed so the server page can preselect it.
            intent.putExtra("server", info.getServerName());
            info.setAutoLogin(false);
            // The stored credentials are rewritten with auto-login false, so the next launch does
            // not sign in on its own.
            IFDatabaseDealer.saveUserInfo(this, info.getServerId(), info.getUsername(), info.getPassword(), false);
        }
        // The main activity is closed before the server page starts, so Back cannot return to it.
        IFContextManager.closeMainActivity();
        if (IFContextManager.isPad()) {
            intent.setClass(IFConfigActivity.this, IFServerPage4Pad.class);
        } else {
            intent.setClass(IFConfigActivity.this, IFServerPage.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Returns a row as a wrapper 1dp taller than its label. Empty text halves the height and makes
     * it transparent, e.g. 45dp gives a 22.5dp spacer; NO_GRAVITY becomes CENTER_VERTICAL, any
     * other gravity is used as given, and a null listener leaves the row inert.
     */
    protected View createButton(String buttonText, int gravity, View.OnClickListener listener) {
        int height = IFHelper.dip2px(this, HEIGHT);
        if (IFStringUtils.isEmpty(buttonText)) {
            height >>= 1;
        }
        TextView text = new TextView(this);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        text.setText(buttonText);
        text.setPadding(IFHelper.dip2px(this, 15), 0, 0, 0);

        if (gravity == Gravity.NO_GRAVITY) {
            text.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            text.setGravity(gravity);
        }

        text.setTextSize(17);
        text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        if (IFStringUtils.isEmpty(buttonText)) {
            text.setBackgroundColor(Color.TRANSPARENT);
        } else {
            text.setBackgroundColor(BACKGROUND_COLOR);
        }
        text.setOnClickListener(listener);

        LinearLayout wrapper = new LinearLayout(this);
        wrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 1) + height));
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setGravity(Gravity.CENTER);
        wrapper.addView(text);
        return wrapper;
    }

    /**
     * Builds a row like createButton but stacks a right-aligned hint over it in a FrameLayout. It
     * stores that hint in the field, so only the most recent call's label is kept up to date.
     */
    protected View createButtonWithHint(String buttonText, View.OnClickListener listener) {
        int height = IFHelper.dip2px(this, HEIGHT);
        TextView text = new TextView(this);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        text.setText(buttonText);
        text.setPadding(IFHelper.dip2px(this, 15), 0, 0, 0);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextSize(17);
        text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        text.setBackgroundColor(BACKGROUND_COLOR);
        text.setOnClickListener(listener);

        LinearLayout wrapper = new LinearLayout(this);
        wrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 1) + height));
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setGravity(Gravity.CENTER);
        wrapper.addView(text);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(wrapper);

        hint = new TextView(this);
        // The hint is 140dp wide and as tall as the row.
        hint.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, WIDTH), LinearLayout.LayoutParams.MATCH_PARENT));
        hint.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);

        hint.setTextSize(17);

        hint.setGravity(Gravity.CENTER);

        // This default text stays unless refreshTime finds a stored refresh time to replace it.
        hint.setText("未下载/更新");

        refreshTime();
        LinearLayout wrapper2 = new LinearLayout(this);
        wrapper2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Right gravity pushes the fixed-width hint to the row's right edge, over the translucent
        // label.
        wrapper2.setGravity(Gravity.RIGHT);
        wrapper2.addView(hint);
        frameLayout.addView(wrapper2);

        return frameLayout;
    }

    /**
     * 刷新最后更新时间
     */
    protected void refreshTime() {
        // Turns the age of lastTimeInMs into a label. For example, 7,200,000 ms ago gives 7200 s,
        // which is at least 3600 and below 86,400, so 7200 / 3600 shows 2 hours.
        if (lastTimeInMs > 0 && hint != null) {

            int lengthInSecond = (int) ((System.currentTimeMillis() - lastTimeInMs) / THOUSAND);

            // An age under one second, or negative because the clock is behind the stored time,
            // leaves the hint unchanged.
            if (lengthInSecond > 0) {

                if (lengthInSecond < SHORT_TIME) {
                    hint.setText("刚刚更新");
                } else if (lengthInSecond < SECOND_IN_MINUTE) {
                    hint.setText(lengthInSecond + "秒前");
                } else if (lengthInSecond < SECONDIN_HOUR) {
                    // Integer division truncates, e.g. 150 s shows as 2 minutes.
                    hint.setText(lengthInSecond / SECOND_IN_MINUTE + "分钟前");
                } else if (lengthInSecond < SECOND_IN_DAY) {
                    hint.setText((lengthInSecond / SECONDIN_HOUR) + "小时前");
                } else {
                    hint.setText((lengthInSecond / SECOND_IN_DAY) + "天前");
                }

            }
        }
    }


    protected View createTitle(String title) {
        // The phone title bar is used on every device; only Back is shown, and it acts like the
        // system Back key.
        IFMainPageTitleUI4Phone titleBar = new IFMainPageTitleUI4Phone(this);

        titleBar.hideHome();
        titleBar.hideOptions();
        titleBar.showBack();
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFConfigActivity.this.onBackPressed();
            }
        });
        titleBar.setViewTitle(title);
        return titleBar;
    }

    /**
     * A deferred action that doWhenLoading runs after the user agrees to stop the download.
     */
    private interface InnerDialogCallback {
        void doCallback();
    }

    /**
     * 下载进行中时弹出确认框，确认后中止下载并执行回调。
     *
     * @param callback 弹出框的回调
     */
    private void doWhenLoading(final InnerDialogCallback callback) {
        IFUIMessager.operation(IFConfigActivity.this, "警告",
                "是否中止下载/更新离线数据？",
                "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
                // Loading is checked again because the download may finish while the dialog is
                // open; in that case the callback is not run at all.
                if (IFOfflineUtils.isLoading()) {
                    cancelOnekeyDownload();
                    callback.doCallback();
                }
            }

        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
            }
        });
    }


    private void cancelOnekeyDownload() {
        // The bar is reset and hidden before the download is cancelled, so no stale progress stays
        // on screen.
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
        }
        IFOfflineUtils.cancelDownload();
    }
}
