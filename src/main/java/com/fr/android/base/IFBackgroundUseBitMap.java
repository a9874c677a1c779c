/*
 * Base for bitmap-backed backgrounds: it holds the Bitmap that subclasses draw. The bitmap is read
 * through IFImageHelper from the JSON "src" string, or from "image" when "src" is empty.
 */
package com.fr.android.base;

import android.graphics.Bitmap;

import com.fr.android.stable.IFImagePosition;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

/** 用bitMap来作为背景图片
 */
public abstract class IFBackgroundUseBitMap implements IFBackground{

    protected Bitmap bitmap;

    public IFBackgroundUseBitMap(Bitmap bitmap, IFImagePosition layout) {
        this.bitmap = bitmap;
    }

    /**
     * A null JSON leaves bitmap null, so subclasses then see no image.
     */
    public IFBackgroundUseBitMap(JSONObject json) {
        if(json == null){
            return;
        }
        String src = json.optString("src");
        if(IFStringUtils.isEmpty(src)){
            bitmap = IFImageHelper.createBitmapWithString(json.optString("image"));
        } else {
            bitmap = IFImageHelper.createBitmapWithString(json.optString("src"));
        }
    }
}
