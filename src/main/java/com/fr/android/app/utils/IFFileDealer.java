/*
 * Builds the file paths for covers and the share screenshot and writes bitmaps to them as PNG
 * through one shared writer, creating folders as needed. Covers live in the internal files folder;
 * the share image goes to the cache folder.
 */
package com.fr.android.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.fr.android.stable.IFLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Report covers and shared screenshots, kept as PNG files in the app's own storage.
 */
public class IFFileDealer {

    private static final String COVER_DIR = "covers";

    private static final String SHARE_FILE = "share.png";

    public static File getCover(Context context, String coverName) {
        // Gives the path only; the file may not exist yet.
        return new File(new File(context.getFilesDir(), COVER_DIR), coverName + ".png");
    }

    public static void createCoverFile(Context context, Bitmap bitmap, String coverName) {
        writePNG(bitmap, getCover(context, coverName));
    }

    /**
     * Where the screenshot to share is kept.
     */
    public static File getSharePicture(Context context) {
        // Prefers the external cache folder and falls back to the internal one when the external
        // one is not available, so both reading and writing go to the same place.
        return new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), SHARE_FILE);
    }

    /**
     * Writes the screenshot to share; null when it can't be written.
     */
    public static File createSharePicture(Context context, Bitmap bitmap) {
        File file = getSharePicture(context);
        return writePNG(bitmap, file) ? file : null;
    }

    private static boolean writePNG(Bitmap bitmap, File file) {
        // Creates the covers or cache folder on first use; the result is ignored since opening the
        // stream will fail anyway if the folder is still missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality 100 has no effect on PNG, which is lossless; a false result from
            // compress is passed on as a failed write.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            IFLogger.error(e.getMessage(), e);
            return false;
        }
    }
}
