/*
 * A drawn on/off switch for one device's access. Its on/off state is not kept as a flag; it is
 * read from eventX, the thumb's x position, which counts as on once the thumb is past half the
 * view width. setValue snaps the thumb to one end. When a device name and MAC are both set and the
 * value differs from realValue, it also saves a JSON record through IFLoginInfo. Dragging moves
 * the thumb, and on release the position decides the value, which is saved if it changed and then
 * passed to the single change listener. So setDevice_name, setDevice_mac and setRealValue must
 * come before setValue to show a stored state without saving it.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class IFDeviceSwitcher extends View implements View.OnTouchListener {
    private static final String DEBUG_TAG = "IFDeviceSwitcher";
    private Bitmap ball;
    private Bitmap backgroundOff;
    private Bitmap backgroundOn;
    private Bitmap backgroundOffDisable;
    private Bitmap backgroundOnDisable;
    /**
     * The last value set or confirmed; setValue compares against it to decide whether a save is
     * needed.
     */
    private boolean realValue;
    private Paint paint;
    /**
     * The x of the thumb's right edge in view pixels; the thumb is drawn at eventX minus its
     * width.
     */
    private float eventX;
    /**
     * Pixels added on both sides of the track.
     */
    private int padding = 5;

    private CompoundButton.OnCheckedChangeListener changeListener;

    private String device_name;
    private String device_mac;


    public IFDeviceSwitcher(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint = new Paint();
        int drawable_switch_thumb = IFResourceUtil.getDrawableId(context, "switch_thumb");
        ball = BitmapFactory.decodeResource(getResources(), drawable_switch_thumb);
        int drawable_switch_bg_on = IFResourceUtil.getDrawableId(context, "switch_bg_on");
        backgroundOn = BitmapFactory.decodeResource(getResources(), drawable_switch_bg_on);
        int drawable_switch_bg_off = IFResourceUtil.getDrawableId(context, "switch_bg_off");
        backgroundOff = BitmapFactory.decodeResource(getResources(), drawable_switch_bg_off);
        int drawable_switch_bg_on_disable = IFResourceUtil.getDrawableId(context, "switch_bg_on_disable");
        backgroundOnDisable = BitmapFactory.decodeResource(getResources(), drawable_switch_bg_on_disable);
        int drawable_switch_bg_off_disable = IFResourceUtil.getDrawableId(context, "switch_bg_off_disable");
        backgroundOffDisable = BitmapFactory.decodeResource(getResources(), drawable_switch_bg_off_disable);
        // Name and MAC are still null here, so this only records true and moves the thumb right;
        // nothing is saved.
        setValue(true);
        setOnTouchListener(this);
        setClickable(false);
    }

    /**
     * Frees the thumb and the two enabled track bitmaps; onDraw and onMeasure use them, so call
     * this only once the view will not draw again.
     */
    public void recyle() {
        ball.recycle();
        backgroundOn.recycle();
        backgroundOff.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored. For example, a 100px-wide track gives a 110px-wide view,
        // as tall as the track.
        setMeasuredDimension(backgroundOn.getWidth() + padding * 2, backgroundOn.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap toBeDrawed;
        if (isEnabled()) {
            if (isValue()) {
                toBeDrawed = backgroundOn;
            } else {
                toBeDrawed = backgroundOff;
            }
        } else {
            if (isValue()) {
                toBeDrawed = backgroundOnDisable;
            } else {
                toBeDrawed = backgroundOffDisable;
            }
        }
        canvas.drawBitmap(toBeDrawed, getLeftPaddingOffset() + padding, 0, paint);
        canvas.drawBitmap(ball, eventX - ball.getWidth(), 0, paint);

        super.onDraw(canvas);
    }

    public boolean isValue() {
        // Compares the thumb's left edge with half the width. For a 110px view with a 40px thumb,
        // "on" puts eventX at 105, and 2·65/110 ≈ 1.18 gives true; "off" puts it at 45, and
        // 2·5/110 ≈ 0.09 gives false. Before layout the width is 0, and float division gives
        // infinity or NaN instead of throwing.
        return (2f * (eventX - ball.getWidth()) / getWidth() > 1);
    }

    public void changeValue() {
        setValue(!isValue());
    }

    public void setValue(boolean value) {
        // A save happens only with both identifiers present and a real change. Otherwise realValue
        // is just overwritten.
        if (IFStringUtils.isNotEmpty(device_name) && IFStringUtils.isNotEmpty(device_mac)) {
            if (value != realValue) {
                realValue = value;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("macaddress", device_mac);
                    jsonObject.put("ispassed", realValue);
                    jsonObject.put("devname", device_name);
                    // A JSON or IO failure is only logged, and realValue and the thumb still take
                    // the new value.
                    IFLoginInfo.getInstance(getContext()).saveDeviceInfo(jsonObject.toString());
                } catch (JSONException e) {
                    IFLogger.error("error in IFDeviceSwitcher JSON");
                } catch (IOException e) {
                    IFLogger.error("error in IFDeviceSwitcher IO");
                }
            } else {
                realValue = value;
            }
        } else {
            realValue = value;
        }

        // The right end is the track width past the padding; the left end is one thumb width past
        // it.
        eventX = realValue ? (padding + getPaddingLeft() + backgroundOn.getWidth()) : padding + getPaddingLeft() + ball.getWidth();
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }


    public void addChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.changeListener = listener;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The thumb follows the finger, clamped between its left rest position and the inner right
        // edge.
        eventX = motionEvent.getX();
        if (eventX < (padding + getPaddingLeft() + ball.getWidth())) {
            eventX = padding + getPaddingLeft() + ball.getWidth();
        } else if (eventX > (getWidth() - padding - getPaddingRight())) {
            eventX = getWidth() - padding - getPaddingRight();
        }
        postInvalidate();
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            boolean value = isValue();

            if (realValue != value) {
                setValue(value);
            }
            if (changeListener != null) {
                // The listener gets a null button and is called on every release, even when the
                // value did not change.
                changeListener.onCheckedChanged(null, isValue());
            }
        }
        // Returning true consumes the gesture, so the move and up events keep arriving here.
        return true;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public boolean isRealValue() {
        return realValue;
    }

    /**
     * Only sets the field, with no redraw or save. The next setValue with the same value then
     * stays display-only.
     */
    public void setRealValue(boolean realValue) {
        this.realValue = realValue;
    }
}
