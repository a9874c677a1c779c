/*
 * Base activity for adding a server. Server-test outcomes posted to mHander as codes 0 to 5 are
 * dispatched to success, failure, low version, duplicate name, no license and cancel hooks.
 * Subclasses must implement onTestServerSuccess; the other hooks show an info message through
 * IFUIMessager unless overridden. The surface and scan callbacks do nothing here, and getHandler
 * and getViewfinderView return null.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.fr.android.app.qrscan.view.ViewfinderView;
import com.fr.android.parameter.utils.IFUIMessager;
import com.google.zxing.Result;

/**
 * 添加服务器的时候的测试服务器状态的一对监听器
 *
 */
public abstract class IFAddServer extends Activity implements SurfaceHolder.Callback {
	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity; codes
	 * outside 0 to 5 are ignored, and nothing runs once the activity is finishing.
	 */
	protected Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 此界面不显示的时候不用显示提示信息
			if(isFinishing()){
				return;
			}
			if (msg.what == 0) {//成功
				onTestServerSuccess();
			} else if (msg.what == 1) {//服务器失败
				onTestServerFail();
			} else if (msg.what == 2) {//服务器版本不符
				onTestServerVersionFail();
			} else if (msg.what == 3) {//重复的名字
				onTestServerRepeatName();
			} else if (msg.what == 4) {//没有授权
				onTestServerNoLic();
			}else if(msg.what == 5){//取消添加
				onTestServerCancel();
			}
		}

	};
	
	protected abstract void onTestServerSuccess();

	
	protected void onTestServerCancel(){
		IFUIMessager.info(this, "取消添加");
	}
	
	protected void onTestServerFail() {
		IFUIMessager.info(this, "连接失败");
	}

	protected void onTestServerVersionFail() {
		IFUIMessager.info(this, "服务器版本过低，请联系管理员");
	}

	protected void onTestServerRepeatName() {
		IFUIMessager.info(this, "同名服务器已经存在");
	}

	protected void onTestServerNoLic() {
		IFUIMessager.info(this, "未注册或未购买此功能，请联系管理员");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	public void handleDecode(Result result, Bitmap barcode) {

	}

	public Handler getHandler() {
		return null;
	}

	public ViewfinderView getViewfinderView() {
		return null;
	}

	public void drawViewfinder() {

	}

	

}
