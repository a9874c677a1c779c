/*
 * Builds and shows the app's pop-up messages: plain, error, confirm, input and exit dialogs, plus
 * custom toasts and top-of-screen banners. Each dialog method checks that the activity is running,
 * creates an AlertDialog kept in a static field and shows it. It then builds the view tree with
 * init or init4Input, which rebuild the shared static views. Where two buttons are needed, the
 * single button is swapped for an OK/cancel row, and finally root becomes the window content.
 * operation, inputOperation and exitDialog do nothing while a dialog is showing, whereas info,
 * warning and error dismiss it and take its place.
 */
package com.fr.android.parameter.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.effects.BaseEffects;
import com.fr.android.ui.effects.Effectstype;
import com.fr.android.utils.IFContextManager;

public class IFUIMessager {
    private static final int CORNER_RAD = 10;
    private static final int BLUR_RAD  = 20;
    /**
     * These views are rebuilt by every init, init4Input or initToast call, so they refer to the
     * most recently built dialog or toast, not to a particular dialog.
     */
    private static LinearLayout        root;
    private static LinearLayout        sub;
    private static TextView            message;
    private static ImageView            line;
    private static TextView            button;
    /**
     * The one dialog this class tracks; dismiss() and the "already showing" checks in the public
     * methods read it.
     */
    private static AlertDialog         uiMessager;
    private static Toast               uiToast;
    /**
     * Drawable id looked up by the name "dialog"; it is set as the box background after the white
     * colour, so when found it replaces that colour.
     */
    private static int bg;

    /**
     * Heights in dp. MSG_HEIGHT is 37 * 2 - 10 = 64. A dialog without a title is fixed at
     * MSG_HEIGHT + 38 = 102 dp, which holds the 64-dp message, the 1-px divider and the 37-dp
     * button.
     */
    public  static final int OK_HEIGHT = 37;
    public  static final int MSG_HEIGHT = OK_HEIGHT * 2 - 10;

    //初始化窗口的背景布局
    private static void init(Context context, String title, String msg){
        // root fills the window and centres the box; with the click listener from initRoot, a tap
        // anywhere outside a clickable child closes the dialog.
        root = new LinearLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.setGravity(Gravity.CENTER);
        initRoot();


        //初始化消息框布局，外层铺满窗口，内层为消息框
        sub = new LinearLayout(context);
        sub.setBackgroundColor(Color.WHITE);
        sub.setOrientation(LinearLayout.VERTICAL);
        sub.setPadding(IFHelper.dip2px(context, 5f), 0, IFHelper.dip2px(context, 5f), 0);
        sub.setGravity(Gravity.CENTER_HORIZONTAL);
        // The resource is looked up by name at run time, so renaming the drawable silently changes
        // the background rather than failing at build time.
        bg = IFResourceUtil.getDrawableId(context, "dialog");
        sub.setBackgroundResource(bg);

        message = new TextView(context);
        message.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        message.setText(IFUIHelper.convertStr(msg));
        message.setTextSize(17f);
        message.setPadding(IFHelper.dip2px(context, 30f), 0, IFHelper.dip2px(context, 30f), 0);
        message.setGravity(Gravity.CENTER);
        // Making the message clickable absorbs taps on it; otherwise the touch would fall through
        // to root and dismiss the dialog.
        message.setClickable(true);

        // With a title the box wraps its content, and initText adds the title to sub before the
        // message so it sits on top. Without a title the box and message get the fixed heights
        // from MSG_HEIGHT.
        if (IFStringUtils.isNotEmpty(title)){
            sub.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290), LinearLayout.LayoutParams.WRAP_CONTENT));
            message.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            initText(context, title);
        }else{
            sub.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290), IFHelper.dip2px(context, MSG_HEIGHT + 38)));
            message.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, MSG_HEIGHT)));
        }

        sub.addView(message);

        line = new ImageView(context);
        // 1-px grey divider between the message and the button, 10 dp narrower than the 290-dp
        // box.
        line.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 280), 1));
        line.setBackgroundColor(Color.LTGRAY);
        sub.addView(line);

        button = new TextView(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, OK_HEIGHT)));
        // The default button only dismisses; callers such as operation replace its click listener
        // afterwards.
        initButton();
        sub.addView(button);

        root.addView(sub);

        // Stretching the dialog window to the full screen lets root cover everything, so taps
        // around the box reach root's dismiss listener. This needs uiMessager to be assigned
        // before init runs.
        WindowManager.LayoutParams params = uiMessager.getWindow().getAttributes();
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        uiMessager.getWindow().setAttributes(params);
    }

    //针对输入框初始化窗口的背景布局
    private static void init4Input(Context context, String title, String hint, String[] input){
        root = new LinearLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.setGravity(Gravity.CENTER);
        initRoot();

        sub = new LinearLayout(context);
        sub.setBackgroundColor(Color.WHITE);
        sub.setOrientation(LinearLayout.VERTICAL);
        sub.setPadding(IFHelper.dip2px(context, 5f), 0, IFHelper.dip2px(context, 5f), 0);
        sub.setGravity(Gravity.CENTER_HORIZONTAL);
        bg = IFResourceUtil.getDrawableId(context, "dialog");
        sub.setBackgroundResource(bg);

        // An EditText is stored in the TextView-typed message field, so later code that colours
        // message works on it too.
        message = new EditText(context);
        message.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // Prefills from input[0], so the array must have at least one element; inputOperation
        // turns null or empty input into {""} before calling.
        message.setText(IFUIHelper.convertStr(input[0]));
        message.setTextSize(17f);
        message.setHint(hint);
        // Selecting all on focus lets the prefilled value be overwritten with the first keystroke.
        message.setSelectAllOnFocus(true);
        message.setPadding(IFHelper.dip2px(context, 30f), 0, IFHelper.dip2px(context, 30f), 0);
        message.setGravity(Gravity.CENTER);
        message.setClickable(true);
        message.requestFocus();

        // The caller's array becomes the output: each edit writes the current text back into
        // input[0].
        initTextChangeListener(message, input);
        // Unlike init, which tests isNotEmpty, a blank title such as "  " is replaced by the
        // default, so input dialogs always show a title.
        if (IFStringUtils.isBlank(title)){
            title = "请输入";
        }

        sub.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290), LinearLayout.LayoutParams.WRAP_CONTENT));
        message.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        initText(context, title);

        sub.addView(message);

        line = new ImageView(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 280), 1));
        line.setBackgroundColor(Color.LTGRAY);
        sub.addView(line);

        button = new TextView(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, OK_HEIGHT)));
        initButton();
        sub.addView(button);

        root.addView(sub);

        WindowManager.LayoutParams params = uiMessager.getWindow().getAttributes();
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        uiMessager.getWindow().setAttributes(params);
    }

    /**
     * Tapping the full-screen backdrop closes whichever dialog is current, because dismiss() reads
     * the static field at click time.
     */
    private static void initRoot() {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
            }
        });
    }

    // 初始化标题
    private static void initText(Context context, String title) {
        // Added directly to sub, so it must be called before the message is added to keep the
        // title on top. It is clickable for the same tap-absorbing reason as the message.
        TextView titleText = new TextView(context);
        titleText.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        titleText.setTextSize(18f);
        titleText.setPadding(0, IFHelper.dip2px(context, 10f), 0, 0);
        titleText.setText(title);
        titleText.setClickable(true);

        sub.addView(titleText);
    }

    /**
     * The default click listener dismisses; setButtonBackGround adds a touch listener, which is
     * separate from the click listener, so replacing the click listener later keeps the press
     * highlight.
     */
    private static void initButton() {
        button.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        button.setText("确定");
        button.setGravity(Gravity.CENTER);
        button.setTextSize(17f);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
            }
        });
        setButtonBackGround(button);
    }

    /**
     * Reuses the shared sub and message fields, so after a toast those fields refer to the toast's
     * views rather than to an open dialog's.
     */
    private static void initToast(Context context, String msg){
        sub = new LinearLayout(context);
        message = new TextView(context);
        message.setTextColor(IFUIConstants.TOAST_COLOR);
        message.setText(msg);
        message.setTextSize(18f);
        message.setPadding(IFHelper.dip2px(context, 5f), 0, IFHelper.dip2px(context, 5f), 0);
        message.setGravity(Gravity.CENTER);
        int resourceId = IFResourceUtil.getDrawableId(context,"toast");
        sub.setBackgroundResource(resourceId);

        message.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        sub.addView(message);
    }

    /**
     * Single-button message dialog whose button runs the caller's listener. It returns without
     * effect if the activity is not running or a dialog is already showing.
     */
    public static void operation(Context context, String message, View.OnClickListener onClickListener){
        if (!IFContextManager.isActivityRunning(context)){
            return;
        }
        if (uiMessager != null && uiMessager.isShowing()){
            return;
        }

        uiMessager = new AlertDialog.Builder(context){}.create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Slidetop);
            }
        });
        // Setting the content after show() replaces the standard alert layout. The onShow callback
        // is delivered through a posted message, so by the time start() animates sub, init below
        // has already rebuilt it.
        uiMessager.show();

        init(context, "", message);
        // This replaces the dismissing listener set by initButton, so the dialog stays open unless
        // the caller's listener calls dismiss() or the backdrop is tapped.
        button.setOnClickListener(onClickListener);
        Window window = uiMessager.getWindow();
        window.setContentView(root);

        makeBlurBg(context);
    }
    /**
     * Confirmation dialog with an optional title and OK/cancel buttons. Neither button dismisses
     * on its own; both run only the caller's listeners.
     */
    public static void operation(Context context, String title, String message, String submitTxt, View.OnClickListener onOkClickListener, View.OnClickListener onCancelClickListener){
        if (!IFContextManager.isActivityRunning(context)){
            return;
        }
        if (uiMessager != null && uiMessager.isShowing()){
            return;
        }

        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Slidetop);
            }
        });
        uiMessager.show();

        init(context, title, message);
        initButtons(context, submitTxt, onOkClickListener, onCancelClickListener);
        Window window = uiMessager.getWindow();
        window.setContentView(root);
    }

    /**
     * Input dialog: the caller reads the entered text from input[0] after OK. Passing null or an
     * empty array gives the caller no result, because the replacement array is local.
     */
    public static void inputOperation(Context context, String title, String hint, String[] input, String submitTxt, View.OnClickListener onOkClickListener, View.OnClickListener onCancelClickListener){
        if (!IFContextManager.isActivityRunning(context)){
            return;
        }
        if (uiMessager != null && uiMessager.isShowing()){
            return;
        }

        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Slidetop);
            }
        });
        // An AlertDialog whose view holds no text-input view blocks the soft keyboard for its
        // window; this placeholder EditText prevents that before the content is replaced with root
        // below.
        uiMessager.setView(new EditText(context));
        uiMessager.show();
        input = input == null || input.length == 0 ? new String[]{""} : input;
        init4Input(context, title, hint, input);
        initButtons(context, submitTxt, onOkClickListener, onCancelClickListener);
        Window window = uiMessager.getWindow();
        window.setContentView(root);
    }

    /**
     * Swaps the single button created by init for a horizontal OK/cancel row. Each button is half
     * of 290 dp after conversion, e.g. 580 px at density 2 gives 290 px each; integer division
     * drops an odd pixel.
     */
    private static void initButtons(Context context, String submitTxt, View.OnClickListener onOkClickListener, View.OnClickListener onCancelClickListener) {
        if (IFStringUtils.isEmpty(submitTxt)){
            // A null or empty label falls back to the same default text as the single button.
            submitTxt = "确定";
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.setOrientation(LinearLayout.HORIZONTAL);

        sub.removeView(button);
        sub.addView(buttons);

        TextView ok = new TextView(context);
        ok.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290) / 2, IFHelper.dip2px(context, OK_HEIGHT)));
        ok.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        ok.setText(submitTxt);
        ok.setGravity(Gravity.CENTER);
        ok.setTextSize(17f);
        ok.setOnClickListener(onOkClickListener);
        buttons.addView(ok);
        setButtonBackGround(ok);

        TextView cancel = new TextView(context);
        cancel.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290) / 2, IFHelper.dip2px(context, OK_HEIGHT)));
        cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(17f);
        cancel.setOnClickListener(onCancelClickListener);
        buttons.addView(cancel);
        setButtonBackGround(cancel);
    }

    /**
     * Only afterTextChanged does work; the array is captured by the anonymous class, so writes
     * land in the caller's array for as long as the dialog lives.
     */
    private static void initTextChangeListener(TextView editText, final String[] input){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (input == null || input.length == 0){
                    return;
                }
                input[0] = s.toString();
            }
        });
    }

    /**
     * Exit confirmation: OK closes the dialog, finishes the given activity and calls its
     * application's onTerminate; cancel only closes the dialog. Like operation, it does nothing
     * while another dialog is showing.
     */
    public static void exitDialog(Context context, String message, final Activity activity){
        if (!IFContextManager.isActivityRunning(context)){
            return;
        }
        if (uiMessager != null && uiMessager.isShowing()){
            return;
        }

        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Fliph);
            }
        });
        uiMessager.show();

        init(context, "", message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.setOrientation(LinearLayout.HORIZONTAL);

        sub.removeView(button);
        sub.addView(buttons);

        TextView ok = new TextView(context);
        // >> 1 halves the converted width just as / 2 does in initButtons, since the width is
        // never negative.
        ok.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290) >> 1, IFHelper.dip2px(context, OK_HEIGHT)));
        ok.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        ok.setText("确定");
        ok.setGravity(Gravity.CENTER);
        ok.setTextSize(17f);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so its window is removed
                // while its activity still exists.
                IFUIMessager.dismiss();
                activity.finish();
                activity.getApplication().onTerminate();

            }
        });
        buttons.addView(ok);
        setButtonBackGround(ok);

        TextView cancel = new TextView(context);
        cancel.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290) >> 1, IFHelper.dip2px(context, OK_HEIGHT)));
        cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(17f);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
            }
        });
        buttons.addView(cancel);
        setButtonBackGround(cancel);

        Window window = uiMessager.getWindow();
        window.setContentView(root);
    }

    /**
     * Unlike operation, an already showing dialog is closed and replaced, so the newest message
     * wins. The single button keeps initButton's dismiss listener, and the text is also logged.
     */
    public static void info(Context context, String message){
        if (!IFContextManager.isActivityRunning(context)){
            return;
        }
        if (uiMessager != null && uiMessager.isShowing()){
            uiMessager.dismiss();
        }

        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Fadein);
            }
        });
        uiMessager.show();
        init(context, "", message);
        Window window = uiMessager.getWindow();
        window.setContentView(root);
        IFLogger.info(message);

        makeBlurBg(context);
    }

    /**
     * Same flow as info with a rotate effect and no logging.
     */
    public static void warning(Context context, String message){

        if (!IFContextManager.isActivityRunning(context)){
            return;
        }
        if (uiMessager != null && uiMessager.isShowing()){
            uiMessager.dismiss();
        }

        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.RotateLeft);
            }
        });
        uiMessager.show();
        init(context, "", message);
        Window window = uiMessager.getWindow();
        window.setContentView(root);

        makeBlurBg(context);
    }

    /**
     * Same flow as info with a shake effect; the message is drawn in red and logged as an error.
     */
    public static void error(Context context, String message){

        if (!IFContextManager.isActivityRunning(context)){
            return;
        }
        if (uiMessager != null && uiMessager.isShowing()){
            uiMessager.dismiss();
        }

        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Shake);
            }
        });
        uiMessager.show();
        init(context, "", message);
        // Must come after init, because init sets the message to the dark text colour.
        IFUIMessager.message.setTextColor(IFUIConstants.TEXT_COLOR_RED);
        Window window = uiMessager.getWindow();
        window.setContentView(root);
        IFLogger.error(message);

        makeBlurBg(context);
    }

    /**
     * Like the two-argument error, but a non-empty title switches init to the wrap-content layout
     * with a title row.
     */
    public static void error(Context context, String title, String message){

        if (!IFContextManager.isActivityRunning(context)){
            return;
        }
        if (uiMessager != null && uiMessager.isShowing()){
            uiMessager.dismiss();
        }

        uiMessager = new AlertDialog.Builder(context).create();
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start(Effectstype.Shake);
            }
        });
        uiMessager.show();
        init(context, title, message);
        IFUIMessager.message.setTextColor(IFUIConstants.TEXT_COLOR_RED);
        Window window = uiMessager.getWindow();
        window.setContentView(root);
        IFLogger.error(message);

        makeBlurBg(context);
    }

    /**
     * Shows the toast view for at most the LENGTH_LONG period: the timer cancels it after time
     * milliseconds. For example, time 1500 cancels at about 1.5 s; a time longer than LENGTH_LONG
     * does not extend it; time 0 or less makes the timer finish on start and cancel at once.
     */
    public static void toast(Context context, String msg, int time){

        if (!IFContextManager.isActivityRunning(context)){
            return;
        }
        uiToast = new Toast(context);
        initToast(context, msg);
        uiToast.setView(sub);
        uiToast.setDuration(Toast.LENGTH_LONG);
        uiToast.show();

        // Interval and duration are equal, so the timer acts as a single delay ending in onFinish.
        CountTimer countTimer = new CountTimer(time, time);
        countTimer.toast = uiToast;
        countTimer.start();
    }

    /**
     * Full-screen-width banner 25 dp high in white on blue, placed 45 dp below the top edge.
     * Unlike the other methods it does not check that the activity is running.
     */
    public static void toastNorth(Context context, String msg){
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams para1;
        para1 = new LinearLayout.LayoutParams(IFContextManager.getScreenWidth(context),IFHelper.dip2px(context, 25f));
        ll.setLayoutParams(para1);
        ll.setGravity(Gravity.CENTER);

        TextView messageTV = new TextView(context);
        para1 = new LinearLayout.LayoutParams(IFContextManager.getScreenWidth(context),IFHelper.dip2px(context, 25f));
        messageTV.setLayoutParams(para1);
        messageTV.setGravity(Gravity.CENTER);
        messageTV.setTextColor(Color.WHITE);
        messageTV.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
        messageTV.setTextSize(16f);
        messageTV.setText(msg);
        ll.addView(messageTV);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, IFHelper.dip2px(context, 45f));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(ll);

        toast.show();
    }

    /**
     * Same banner as toastNorth with a red background for error text.
     */
    public static void errorNorth(Context context, String errMsg){
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams para1;
        para1 = new LinearLayout.LayoutParams(IFContextManager.getScreenWidth(context),IFHelper.dip2px(context, 25f));
        ll.setLayoutParams(para1);
        ll.setGravity(Gravity.CENTER);

        TextView messageTV = new TextView(context);
        para1 = new LinearLayout.LayoutParams(IFContextManager.getScreenWidth(context),IFHelper.dip2px(context, 25f));
        messageTV.setLayoutParams(para1);
        messageTV.setGravity(Gravity.CENTER);
        messageTV.setTextColor(Color.WHITE);
        messageTV.setBackgroundColor(IFUIConstants.TEXT_COLOR_RED);
        messageTV.setTextSize(16f);
        messageTV.setText(errMsg);
        ll.addView(messageTV);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, IFHelper.dip2px(context, 45f));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(ll);

        toast.show();
    }


    /**
     * @param textButton 设置按钮颜色
     */
    private static void setButtonBackGround(final TextView textButton) {
        // Inverts the colours while pressed and restores them on release. Returning false leaves
        // the event unconsumed, so the view's normal click handling still fires the click
        // listener.
        textButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        textButton.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
                        textButton.setTextColor(Color.WHITE);
                        break;
                    case MotionEvent.ACTION_UP:
                        textButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                        textButton.setBackgroundColor(Color.WHITE);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * One-shot timer that hides a toast when its time runs out.
     */
    static class CountTimer extends CountDownTimer
    {
        /**
         * Assigned by toast() right after construction; onFinish skips the cancel when it is still
         * null.
         */
        private Toast toast;

        public CountTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            // onFinish cancels the toast this timer was started for and leaves any dialog alone.
            if (toast != null)
            {
                toast.cancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished)
        {

        }
    }

    /**
     * Closes the tracked dialog if one exists. The reference is kept, but isShowing() then returns
     * false, so the guarded methods may open a new dialog.
     */
    public static void dismiss(){
        if (uiMessager != null){
            uiMessager.dismiss();
        }
    }

    /**
     * Runs the chosen effect for 500 ms on sub, the box of the most recently built view tree.
     */
    private static void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        animator.setDuration(500);
        animator.start(sub);
    }


    private static void makeBlurBg(Context context){
    }
}
