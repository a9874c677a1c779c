/*
 * Turns Base64 text or an image file path into a Bitmap, returning null on empty input. The file
 * variant reads the image size first and decodes a downscaled image when either side exceeds 600
 * pixels.
 */
package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

/**
 *
 * 数据转换工具类
 */
public class IFImageHelper{
	private static final int SAMPLE_SIZE = 6;
	private static final int FINE_SIZE = 600;
	
	/**
	 * 将Base64格式的String字符串转为Bitmap
	 * @param value
	 * @return 解码的图片Bitmap
	 */
	public static Bitmap createBitmapWithString(String value){
		if(IFStringUtils.isEmpty(value)) {
			return null;
		}
		// Malformed Base64 and decoding errors are logged and yield null.
		try{
			byte[] image = Base64.decode(value, Base64.DEFAULT);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = SAMPLE_SIZE;
	
			return BitmapFactory.decodeByteArray(image, 0, image.length);
		}catch(Exception e){
			IFLogger.error("error in IFImageHelper, Image is too Big");
			return null;
		}
	}

	/**
	 * 将文件中的图片转为Bitmap，超过限定尺寸时按比例缩小
	 * @param path 存放图片的路径
	 * @return 解码的图片Bitmap
	 */
	public static Bitmap createFineBitmapWithString(String path){
		if (IFStringUtils.isEmpty(path)) {
			return null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// This pass only fills outWidth and outHeight; no pixels are loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		if(options.outHeight > FINE_SIZE || options.outWidth > FINE_SIZE) {
			// For example, a 1300x700 file gives max(1, 2) + 1 = 3.
			options.inSampleSize = Math.max(options.outHeight / FINE_SIZE, options.outWidth / FINE_SIZE) + 1;
		}

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
