/*
 * Stateless static helpers shared by the parameter panels and form widgets. They match names
 * without regard to case, read dates against one format or a fixed list, and read label alignment
 * and line counts from a widget's JSON options. Screen sharing draws a view into a bitmap, saves
 * it through IFFileDealer and sends it to a chooser. The date readers are strict and return null
 * instead of throwing; getTimeInMs and CoreDateTimeEditor build on them.
 */
package com.fr.android.parameter.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;

import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Helpers of the parameter panels and form widgets: names, dates, messages, label text and shares.
 */
public class IFUIHelper {

    /**
     * Tried in this order by parseDate(String). SimpleDateFormat stops reading once its pattern is
     * matched, so longer patterns come before their prefixes. Otherwise "yyyy-MM-dd" would accept
     * a text that has a time and drop the time.
     */
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd", "HH:mm:ss", "HH:mm"};

    public static boolean equalsNoCap(String a, String b) {
        // Null equals only null; a non-null a against a null b is false.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * A null list holds nothing. Example: a list with "Name" contains "name".
     */
    public static boolean listContains(List<String> list, String name) {
        if (list == null) {
            return false;
        }
        for (String item : list) {
            if (equalsNoCap(item, name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds "label:message" on a line of its own; callers drop the first line break.
     */
    public static String makeWrapStr(String text, String label, String message) {
        // Example: ("", "Age", "must be a number") gives a line break, then "Age:must be a
        // number".
        return text + "\n" + label + ":" + message;
    }

    /**
     * Dialog text: a written "\n" becomes a line break.
     */
    public static String convertStr(String text) {
        // Replaces the two characters backslash and n, not an existing line break. Null gives an
        // empty string.
        return text == null ? "" : text.replace("\\n", "\n");
    }

    public static Date parseDate(String text, String format) {
        if (IFStringUtils.isEmpty(text) || IFStringUtils.isEmpty(format)) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        // Strict reading: a month of 13 fails instead of rolling into the next year.
        dateFormat.setLenient(false);
        try {
            // Surrounding spaces are trimmed, and a parse failure becomes null.
            return dateFormat.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String text) {
        // The first pattern that reads the text wins; null when none does.
        for (String format : DATE_FORMATS) {
            Date date = parseDate(text, format);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * 0 for empty or unreadable text; an empty format tries the common ones.
     */
    public static long getTimeInMs(String format, String value) {
        Date date = IFStringUtils.isEmpty(format) ? parseDate(value) : parseDate(value, format);
        // A result of 0 is also the epoch, so callers cannot tell it from unreadable text.
        return date == null ? 0 : date.getTime();
    }

    /**
     * The label's "textalign": "left", "center" or "right" (or the codes 2, 0, 4); left by default.
     */
    public static int getTextAlign(JSONObject options) {
        // A missing key gives an empty string, and so left alignment.
        String align = options.optString("textalign");
        if ("center".equalsIgnoreCase(align) || "0".equals(align)) {
            return Gravity.CENTER_HORIZONTAL;
        }
        if ("right".equalsIgnoreCase(align) || "4".equals(align)) {
            return Gravity.RIGHT;
        }
        return Gravity.LEFT;
    }

    /**
     * How many lines the label's "value" takes at its "fontsize" across the screen.
     */
    public static int getLineCount(Context context, JSONObject options) {
        String value = options.optString("value");
        if (IFStringUtils.isEmpty(value)) {
            return 1;
        }
        TextPaint paint = new TextPaint();
        // fontsize is in dp, 17 when absent, and is turned into pixels to match the measured
        // width.
        paint.setTextSize(IFHelper.dip2px(context, options.optInt("fontsize", 17)));
        // At least 1, so the division below never divides by zero.
        int width = Math.max(1, IFContextManager.getScreenWidth(context));
        int lines = 0;
        for (String line : value.split("\n")) {
            // Each written line counts its width over the screen width, rounded up, and at least
            // one line even when empty. Example: 1500 px on a 1080 px screen counts 2. split drops
            // trailing empty strings, so a final line break adds no line.
            lines += Math.max(1, (int) Math.ceil(paint.measureText(line) / width));
        }
        return lines;
    }

    public static int getShareWidth(Context context, int offset) {
        return IFContextManager.getScreenWidth(context) - offset;
    }

    public static int getShareHeight(Context context, int offset) {
        return IFContextManager.getScreenHeight(context) - offset;
    }

    /**
     * Draws the view into a picture and offers it to the apps that share images.
     */
    public static void doShareScreen(int width, int height, Context context, View view) {
        // Bitmap sizes must be positive, so a zero or negative size is raised to 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = IFFileDealer.createSharePicture(context, bitmap);
        // Recycled once the file is written; only the file is shared.
        bitmap.recycle();
        if (file != null) {
            sharePicture(context, file);
        }
    }

    /**
     * Offers the picture to the apps that share images.
     */
    public static void sharePicture(Context context, File picture) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // Passes a file Uri of the saved picture.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * A copy of the cover with the mark drawn in one corner: 0 top right, 1 top left.
     */
    public static Bitmap addCornerDecoration(Bitmap cover, Bitmap mark, int width, int height, int size, int corner) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (cover != null) {
            // The cover is stretched to fill the whole result; a null cover leaves the result
            // transparent.
            canvas.drawBitmap(Bitmap.createScaledBitmap(cover, width, height, true), 0, 0, paint);
        }
        if (mark != null) {
            // Any corner other than 0 draws at the left, and both corners are at the top. Example:
            // width 200 and size 40 put the mark at x 160 in corner 0.
            int left = corner == 0 ? width - size : 0;
            canvas.drawBitmap(Bitmap.createScaledBitmap(mark, size, size, true), left, 0, paint);
        }
        return result;
    }

    /**
     * Tells that the entry has no offline data, then closes the screen.
     */
    public static void showNoOffLine(final Activity activity) {
        new AlertDialog.Builder(activity).setMessage("该模板没有离线数据").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the dialog's button finishes the activity.
                activity.finish();
            }
        }).show();
    }
}
