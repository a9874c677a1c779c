/*
 * Process-wide static store for session, server, user and UI flags, with screen-size and
 * orientation helpers and a list of drilled activities. Values are plain static fields that
 * persist until overwritten or the process ends. registerDeviceContext must run before coefficient
 * or uncoefficient, which use deviceContext without a null check. isPad and getCurrentOrientation
 * fall back when it is null. The pull-to-refresh container reads isFromTempPage and sets
 * isDoingRefresh.
 */
package com.fr.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFStringUtils;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 管理包括ServerURL，User，Server等信息
 */
public class IFContextManager {

    /**
     * 最小Pad屏幕尺寸
     */
    private static final int MIN_PAD_SCREEN_SIZE = 6;
    /**
     * Pixels per inch at density 1, used to turn pixels into inches.
     */
    private static final int NUM_160 = 160;
    /**
     * Returned when there is no device context; it matches none of the Configuration.ORIENTATION_*
     * values.
     */
    private static final int UNKNOWN_ORI = 797;
    /**
     * Ratio thresholds and return values used by coefficient and uncoefficient.
     */
    private static final double NUM_1_55 = 1.55;
    private static final float NUM_0_82 = 0.82f;
    private static final double NUM_1_65 = 1.65;
    private static final float NUM_0_78 = 0.78f;
    private static final float NUM_0_74 = 0.74f;
    private static final float NUM_0_39 = 0.39f;
    private static final float NUM_0_37 = 0.37f;
    private static final float NUM_0_41 = 0.41f;

    /**
     * Set by registerDeviceContext; it is the only source of display metrics for isPad,
     * coefficient, uncoefficient and getCurrentOrientation.
     */
    private static Context deviceContext = null;
    private static String currentUrl;
    private static boolean inParaUI = false;
    private static boolean isInMenu = true;
    private static boolean showAbout = true;
    private static boolean hideOptions = false;
    /**
     * 是否设备集成
     */
    private static boolean isIntegrated = false;
    private static boolean devOption = true;
    private static boolean isFromTempPage = false;
    private static String projectName = "";
    private static String licMac = "";
    private static String companyName = "";
    private static String currentServer;
    private static String currentUser;
    private static String currentServerMac;
    private static String targetID = "";
    /**
     * Created on first add; kept in order of opening for cleanDrilledActivity.
     */
    private static ArrayList<Activity> drilledActivities;
    private static boolean isDoingRefresh = false;
    public static ResponseHandlerInterface responseHandler;
    private static List<Map<String, Object>> itemlist;

    /**
     * Public and separate from sessionid, which is reached only through getCurrentSessionid and
     * setCurrentSessionid.
     */
    public static String bisessionID = "";
    private static String sessionid = "";

    /**
     * Kept until replaced, so closeMainActivity finishes the last registered activity.
     */
    private static Activity mainActivity;

    private IFContextManager() {
    }

    public static void registerMain(Activity maincontext) {
        mainActivity = maincontext;
    }

    public static void closeMainActivity() {
        if (mainActivity != null) {
            mainActivity.finish();
        }
    }

    public static String getCurrentSessionid() {
        return sessionid;
    }

    public static void setCurrentSessionid(String sessionid) {
        IFContextManager.sessionid = sessionid;
    }

    public static boolean isFromTempPage() {
        return isFromTempPage;
    }

    public static void setFromTempPage(boolean isFromTempPage) {
        IFContextManager.isFromTempPage = isFromTempPage;
    }

    public static Context getDeviceContext() {
        return deviceContext;
    }

    public static void registerDeviceContext(Context deviceContext) {
        IFContextManager.deviceContext = deviceContext;
    }

    public static String getCurrentServer() {
        return currentServer;
    }

    public static void setCurrentServer(String currentServer) {
        IFContextManager.currentServer = currentServer;
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    public static void setCurrentUrl(String currentUrl) {
        IFContextManager.currentUrl = currentUrl;
    }

    public static void setBaseServerURL(String serverURL) {
        if (IFStringUtils.isNotEmpty(serverURL)) {
            int index = serverURL.indexOf("?");
            if (index > 0) {
                currentUrl = serverURL.substring(0, index);
            } else {
                currentUrl = serverURL;
            }
        }
    }

    /**
     * Applies the same stripping on read, since setCurrentUrl stores values unstripped. Otherwise
     * currentUrl is returned as is.
     */
    public static String getBaseServerURL() {
        if (IFStringUtils.isNotEmpty(currentUrl)) {
            if (currentUrl.indexOf("?") > 0) {
                return currentUrl.substring(0, currentUrl.indexOf("?"));
            } else {
                return currentUrl;
            }
        } else {
            return getCurrentUrl();
        }
    }

    /**
     * Diagonal in pixels divided by 160 times density gives an estimate in inches, and over 6
     * counts as a pad. A 1080x1920 screen at density 3 gives 2202.9 / 480 = 4.6, so false; a
     * 1536x2048 screen at density 2 gives 2560 / 320 = 8, so true.
     */
    public static boolean isPad() {
        if (deviceContext != null) {
            DisplayMetrics dm = deviceContext.getResources().getDisplayMetrics();
            double x = Math.pow(dm.widthPixels, 2);
            double y = Math.pow(dm.heightPixels, 2);
            double dig = Math.sqrt(x + y);
            double screenSize = dig / (NUM_160 * dm.density);
            return screenSize > MIN_PAD_SCREEN_SIZE;
        } else {
            return false;
        }
    }

    public static boolean isDevOption() {
        return devOption;
    }

    public static void setDevOption(boolean Option) {
        devOption = Option;
    }

    /**
     * Picks a factor from the height-to-width ratio after taking 80px off the height. For
     * 1080x1920, 1840 / 1080 is about 1.70, which lands in the top band and returns NUM_0_74.
     */
    public static float coefficient() {
        DisplayMetrics metrics = deviceContext.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        double rate = (double) (height - 80) / width;
        if (rate < NUM_1_55) {
            return NUM_0_82;
        } else if (rate >= NUM_1_55 && rate < NUM_1_65) {
            return NUM_0_78;
        } else {
            return NUM_0_74;
        }
    }

    /**
     * Same bands as coefficient, computed in float, with its own return values.
     */
    public static float uncoefficient() {
        DisplayMetrics metrics = deviceContext.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float rate = (float) (height - 80) / width;
        if (rate < NUM_1_55) {
            return NUM_0_41;
        } else if (rate >= NUM_1_55 && rate < NUM_1_65) {
            return NUM_0_39;
        } else {
            return NUM_0_37;
        }
    }

    public static void setInParaUI(boolean isIn) {
        inParaUI = isIn;
    }

    public static boolean isInParaUI() {
        return inParaUI;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        // A null context gives 0 rather than an exception.
        if (context == null) return 0;
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        if (context == null) return 0;
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * False for a null context and for any orientation other than landscape.
     */
    public static boolean isLandScape(Context context) {
        if (context != null) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return false;
    }

    /**
     * 判断是否是竖屏
     */
    public static boolean isPortrait(Context context) {
        // Like isLandScape, a null context or a non-portrait orientation gives false, so both
        // checks can be false at once.
        if (context != null) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
        return false;
    }

    public static String getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(String currentUser) {
        IFContextManager.currentUser = currentUser;
    }

    public static String getCurrentServerMac() {
        return currentServerMac;
    }

    public static void setCurrentServerMac(String currentServerMac) {
        IFContextManager.currentServerMac = currentServerMac;
    }

    public static String getTargetID() {
        return targetID;
    }

    public static void setTargetID(String targetID) {
        IFContextManager.targetID = targetID;
    }

    public static int getCurrentOrientation() {
        if (deviceContext != null) {
            return deviceContext.getResources().getConfiguration().orientation;
        } else {
            return UNKNOWN_ORI;
        }
    }

    public static boolean isInMenu() {
        return isInMenu;
    }

    public static void setIsInMenu(boolean inInMenu) {
        isInMenu = inInMenu;
    }

    /**
     * Asks for at most one running task and is true only when the context is an Activity that is
     * not finishing and is that task's top activity. Any other context returns false.
     * getRunningTasks is deprecated and may report only the caller's own tasks.
     */
    public static boolean isActivityRunning(Context mContext) {
        if (mContext == null) return false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
        if (taskInfoList != null && !taskInfoList.isEmpty()) {
            int size = taskInfoList.size();
            for (int i = 0; i < size; i++) {
                ComponentName componentName = taskInfoList.get(i).topActivity;
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    if (activity.isFinishing()) {
                        return false;
                    }
                    if (IFComparatorUtils.equals(activity.getComponentName(), componentName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Duplicates are allowed and nulls are stored as given.
     */
    public static void addDrilledActivity(Activity drilledActivity) {
        if (drilledActivities == null) {
            drilledActivities = new ArrayList<Activity>();
        }
        drilledActivities.add(drilledActivity);
    }

    /**
     * List.remove drops only the first matching entry.
     */
    public static void removeDrilledActivity(Activity drilledActivity) {
        if (drilledActivities != null) {
            drilledActivities.remove(drilledActivity);
        }
    }

    /**
     * 获取下钻条目数量, 从0开始
     */
    public static int getDrilledNum() {
        if (drilledActivities == null) {
            return 0;
        }
        return drilledActivities.size();
    }

    /**
     * Finishes from the most recently added to the first, skipping nulls, then empties the list
     * but keeps the instance.
     */
    public static void cleanDrilledActivity() {
        if (drilledActivities != null) {
            for (int i = drilledActivities.size() - 1; i > -1; i--) {
                if (drilledActivities.get(i) != null) {
                    drilledActivities.get(i).finish();
                }
            }
            drilledActivities.clear();
        }
    }

    public static boolean isShowAbout() {
        return showAbout;
    }

    public static void setShowAbout(boolean showAbout) {
        IFContextManager.showAbout = showAbout;
    }

    public static boolean isHideOptions() {
        return hideOptions;
    }

    public static void setHideOptions(boolean hideOptions) {
        IFContextManager.hideOptions = hideOptions;
    }

    public static ResponseHandlerInterface getResponseHandler() {
        return responseHandler;
    }

    public static void setResponseHandler(ResponseHandlerInterface resposeHandler) {
        IFContextManager.responseHandler = resposeHandler;
    }

    /**
     * Set to true by the pull container when a refresh starts.
     */
    public static boolean isDoingRefresh() {
        return isDoingRefresh;
    }

    public static void setDoingRefresh(boolean isDoingRefresh) {
        IFContextManager.isDoingRefresh = isDoingRefresh;
    }

    public static String getLicMac() {
        return licMac;
    }

    public static void setLicMac(String licMacStr) {
        licMac = licMacStr;

    }

    public static String getCompanyName() {
        return companyName;
    }

    public static void setCompanyName(String companyNameStr) {
        companyName = companyNameStr;

    }

    public static String getProjectName() {
        return projectName;
    }

    public static void setProjectName(String projectNameStr) {
        projectName = projectNameStr;

    }

    public static boolean isIntegrated() {
        return isIntegrated;
    }

    public static void setIntegrated(boolean isIntegrated) {
        IFContextManager.isIntegrated = isIntegrated;
    }

    /**
     * The list is created on first add, so getSettingItem returns null until then.
     */
    public static void addSettingItem(Map<String, Object> item) {
        if (itemlist == null) {
            itemlist = new ArrayList<Map<String, Object>>();
        }
        itemlist.add(item);

    }

    /**
     * Returns the stored list itself, so changes by a caller affect the shared list.
     */
    public static List<Map<String, Object>> getSettingItem() {
        return itemlist;
    }

    public static void clearSettingList() {
        if (itemlist != null) {
            itemlist.clear();
        }
    }

}
