package com.fr.android.app;

/**
 * The app's name, version and copyright for the about page and the server, and those that an app
 * embedding this one shows instead.
 */
public class IFVersionHelper {

    public static String frAppName = "移动报表";

    public static String frCopyrightInfo = "Copyright © 2015";

    private static final String VERSION = "V8.0.0";

    private static final String VERSION_DATE = "2015/07/16";

    private static boolean useInBI = false;

    /**
     * The version, marked when the server has BI dashboards.
     */
    public static String getVersionInfo() {
        return useInBI ? VERSION + " BI" : VERSION;
    }

    public static void setUseInBI(boolean inBI) {
        useInBI = inBI;
    }

    public static String getOEMAppName() {
        return frAppName;
    }

    public static String getOEMCopyrightInfo() {
        return frCopyrightInfo;
    }

    public static String getOEMIcon() {
        return "app_icon";
    }

    public static String getOEMVersionDate() {
        return VERSION_DATE;
    }

    public static String getOEMVersionInfo() {
        return getVersionInfo();
    }
}
