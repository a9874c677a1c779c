/*
 * Lazily created single instance that fetches the server's launch image as base64 text, decodes it
 * and writes the bytes to one file in the internal files folder, overwriting the previous image.
 * getLaunchImage decodes that file at the next start.
 */
package com.fr.android.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFNetworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The image the welcome screen shows: the server's launch image, fetched at each login and kept
 * in the app's storage for the next start.
 */
public class IFLaunchImageManager {

    private static final String FILE_NAME = "launch.png";

    private static IFLaunchImageManager instance;

    /**
     * Created on the first call and shared after that.
     */
    public static IFLaunchImageManager getInstance() {
        if (instance == null) {
            instance = new IFLaunchImageManager();
        }
        return instance;
    }

    private File getFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * The server answers the image as base64 text, or nothing when it has none; then the kept
     * image is dropped.
     */
    public void downloadLaunchImage(final Context context, String serverUrl) {
        IFNetworkHelper.loadTextString(serverUrl, "fs_mobile_main", "get_launch_image", null, new Callback<String>() {
            @Override
            public void load(String data) {
                File file = getFile(context);
                // A blank answer counts as the server having no image, so the kept file is deleted
                // and the welcome screen goes without one.
                if (IFStringUtils.isBlank(data)) {
                    file.delete();
                    return;
                }
                // Base64.decode throws IllegalArgumentException on text that is not valid base64;
                // it is logged along with write failures instead of reaching the network callback.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(Base64.decode(data, Base64.DEFAULT));
                } catch (IOException | IllegalArgumentException e) {
                    IFLogger.error("Error in saving the launch image", e);
                }
            }

            // On a failed request nothing is touched, so the image kept from before still shows.
            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * The kept launch image, or null when there is none.
     */
    public Bitmap getLaunchImage(Context context) {
        File file = getFile(context);
        return file.canRead() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
