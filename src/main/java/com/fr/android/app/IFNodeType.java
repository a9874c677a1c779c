package com.fr.android.app;

import com.fr.android.bi.BIReportActivity;
import com.fr.android.form.IFFormActivity;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.report.IFReportActivity;
import com.fr.android.stable.IFStringUtils;

/**
 * Kinds of entries in the server's entry tree. The server sends a raw "type" (1 report, 3 link,
 * 7 BI) and a "nodeicon"; a report whose icon is "frm" is a form, a type-7 entry with icon "bi" a
 * BI dashboard. Directories are type 0.
 */
public enum IFNodeType {
    DIR(0), CPT(1), URL(3), BI(7), FRM(101), UNKNOWN(-1);

    private final int code;

    IFNodeType(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    public boolean isSameType(IFNodeType type) {
        return this == type;
    }

    /**
     * The type for a code made by makeNodeTypeInt; UNKNOWN for any other code.
     */
    public static IFNodeType parse(int code) {
        for (IFNodeType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * The app's type code for the server's raw type and node icon; an unknown raw type stays as it
     * is.
     */
    public static int makeNodeTypeInt(int serverType, String nodeicon) {
        if (serverType == CPT.code) {
            return "frm".equals(nodeicon) ? FRM.code : CPT.code;
        }
        if (serverType == BI.code) {
            return "bi".equals(nodeicon) ? BI.code : serverType;
        }
        return serverType;
    }

    /**
     * True for a code that names no entry the app can open (directories included).
     */
    public static boolean isUnknown(int type) {
        IFNodeType nodeType = parse(type);
        return nodeType == UNKNOWN || nodeType == DIR;
    }

    public static boolean isUnknown(int serverType, String nodeicon) {
        return isUnknown(makeNodeTypeInt(serverType, IFStringUtils.isNullStringToEmpty(nodeicon)));
    }

    /**
     * The activity that opens an entry of this type (the node comes as the extra "node", a link's
     * address as "url"); null for directories and unknown types.
     */
    public static Class class4Activity(int type, String url) {
        switch (parse(type)) {
            case CPT:
                return IFReportActivity.class;
            case FRM:
                return IFFormActivity.class;
            case URL:
                return IFFormActivityWithPath.class;
            case BI:
                return BIReportActivity.class;
            default:
                return null;
        }
    }
}
