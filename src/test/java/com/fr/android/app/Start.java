/*
 * Walks through the app's screens by script. The open activities are kept as a deque of
 * ActivityController with the top on screen. Each pass of the loop does one of three things: it
 * starts the activity the top one asked for, closes a finishing top and resumes the one below
 * (handing it any result), or, once the top is settled, records the screen and performs the next
 * scripted tap. Screens are numbered across the whole run, so picture names sort in the order they
 * were seen. The walk ends when the stack empties, the taps run out, or a tap finds nothing to act
 * on.
 */
package com.fr.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.Screens;
import com.fr.android.app.activity.IFAPPEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start in its host, Robolectric: builds IFAPPEntry, follows each activity it
 * starts, and writes each screen to target/screens/ while printing the activity's name and the
 * texts on screen. What a user would type and tap comes from system properties:
 * -Dserver (the stand-in's address on 127.0.0.1), -Dtype="hint=value;..." (filled into empty
 * fields by their hint, ${server} standing for -Dserver) and -Dtap="text;..." (tapped in turn: a
 * text on screen, or an icon button by its drawable's resource name; "@x,y" touches that pixel of
 * the screen's picture, "@x,y>x2,y2" drags a finger from one to the other; "back" presses Back,
 * and "restart" closes what is open and starts the app again). -Dqualifiers sets the device's
 * configuration, e.g. xlarge-land for a pad. An activity started for a result hands it back when
 * it closes, and the device's picture store holds two pictures.
 * Not a test: surefire runs it only when named, with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Pushes and pops mirror a device's task: the peeked controller is the resumed activity, and
     * those below it are stopped.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
    /** The request codes of the activities started for a result. */
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new IdentityHashMap<ActivityController<? extends Activity>, Integer>();
    /**
     * Counts recorded screens over the whole run, restarts included, to number the picture files.
     */
    private int screen = 0;

    @Test
    public void run() throws Exception {
        String server = System.getProperty("server", "");
        Map<String, String> inputs = new LinkedHashMap<String, String>();
        for (String pair : split(System.getProperty("type", ""))) {
            // Splits at the first '=' only, so a value may itself contain '='. For example, a=b=c
            // gives hint a and value b=c. Pairs without '=' are ignored, and a later pair with the
            // same hint replaces an earlier one.
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                inputs.put(pair.substring(0, eq), pair.substring(eq + 1).replace("${server}", server));
            }
        }
        // Copied into an ArrayList because Arrays.asList is fixed-size and remove(0) below needs a
        // list that can shrink.
        List<String> taps = new ArrayList<String>(split(System.getProperty("tap", "")));
        File screens = new File("target/screens");
        // Pictures from an earlier run are removed, so the folder shows only this walk.
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        // Set before the first activity is built, so the app starts with that configuration.
        if (!System.getProperty("qualifiers", "").isEmpty()) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }

        Screens.devicePictures("multi_select.png", "multi_unselect.png");
        push(Robolectric.buildActivity(IFAPPEntry.class).setup());
        // The loop also continues with an empty stack when the next tap is restart. That restart
        // starts the app again instead of ending the walk.
        while (!stack.isEmpty() || !taps.isEmpty() && "restart".equals(taps.get(0))) {
            if (stack.isEmpty()) {
                System.out.println("tap: " + taps.remove(0));
                restart();
                continue;
            }
            // Pending work runs first, so intents, finishes and views reflect the last action.
            Screens.settle();
            Activity activity = stack.peek().get();
            // Each started intent is consumed here, so it is followed only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // A start for a result is recognised when the next for-result record matches the
                // plain intent by filterEquals. Only then is that record consumed and its request
                // code kept, so a plain start is not mistaken for one.
                ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
                Integer code = forResult != null && forResult.intent.filterEquals(next)
                        ? shadowOf(activity).getNextStartedActivityForResult().requestCode : null;
                // The screen that asked for the start is recorded before it is covered.
                show(activity);
                // An intent without a component names no class of the app, so it is logged and not
                // followed.
                if (next.getComponent() == null) {
                    System.out.println("outside the app: " + next);
                } else {
                    startNext(next, code);
                }
                continue;
            }
            if (activity.isFinishing()) {
                show(activity);
                ActivityController<? extends Activity> done = stack.pop();
                // The closed activity is torn down fully. The finishing ones below only get
                // destroy, since they were already stopped.
                done.pause().stop().destroy();
                // Null for activities that were not started for a result.
                Integer code = requestCodes.remove(done);
                // Those that closed while they were hidden are gone, as on a device.
                while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                    stack.pop().destroy();
                }
                if (!stack.isEmpty()) {
                    // As on a device, the activity below gets the result before it resumes.
                    stack.peek().restart().start();
                    if (code != null) {
                        // The result code and data come from the closed activity, which the
                        // variable activity still refers to.
                        shadowOf(stack.peek().get()).callOnActivityResult(code, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    stack.peek().resume();
                    // Screens is told which activity now runs on top.
                    Screens.runningTask(stack.peek().get());
                }
                continue;
            }
            show(activity);
            // With no taps left, the final screen has just been recorded, so the walk stops.
            if (taps.isEmpty()) {
                break;
            }
            // Filled before every tap, so fields that have just appeared get their values too.
            fill(activity, inputs);
            String text = taps.remove(0);
            System.out.println("tap: " + text);
            // For example, @120,300 touches x 120, y 300 of the screen's decor view.
            if (text.matches("@\\d+,\\d+")) {
                String[] xy = text.substring(1).split(",");
                Screens.touch(activity.getWindow().getDecorView(), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            } else if (text.matches("@\\d+,\\d+>\\d+,\\d+")) {
                // Splitting on both ',' and '>' yields four numbers. For example, @10,500>10,100
                // drags from (10,500) up to (10,100).
                String[] xy = text.substring(1).split("[,>]");
                Screens.drag(activity.getWindow().getDecorView(), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]),
                        Float.parseFloat(xy[2]), Float.parseFloat(xy[3]));
            } else if ("back".equals(text)) {
                activity.onBackPressed();
            } else if ("restart".equals(text)) {
                restart();
            } else if (!Screens.tap(Screens.screen(activity), text) && !tapIcon(activity, text) && !touch(activity, text)) {
                System.out.println("no \"" + text + "\" on screen");
                break;
            }
            // A second passes before the next step, as a user's would: a list flung by a drag
            // comes to rest, a dialog's animation ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static List<String> split(String list) {
        // An unset property gives an empty list instead of a single blank item.
        return list.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(list.split(";"));
    }

    /**
     * A second start: what is open closes, and the app's launcher activity starts again.
     */
    private void restart() {
        // Only the top activity is resumed, so only it needs pausing and stopping; the ones below
        // were stopped when they were covered.
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        while (!stack.isEmpty()) {
            stack.pop().destroy();
        }
        // A dialog left from the old screens would otherwise stay the latest dialog and be
        // recorded over the new start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        push(Robolectric.buildActivity(IFAPPEntry.class).setup());
    }

    /**
     * Taps the first view on screen that shows the named drawable, as its picture or background.
     */
    private static boolean tapIcon(Activity activity, String name) throws Exception {
        // getIdentifier returns 0 when no drawable has this name, so the text is not an icon.
        int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
        if (id == 0) {
            return false;
        }
        // Drawables loaded from one resource normally share a ConstantState, so comparing states
        // by identity finds views showing this icon.
        Drawable.ConstantState icon = activity.getDrawable(id).getConstantState();
        for (View view : Screens.screen(activity)) {
            boolean picture = view instanceof ImageView && (imageResource((ImageView) view) == id
                    || shows(((ImageView) view).getDrawable(), icon));
            // A match counts only if Screens.tap accepts the view; otherwise the search goes on to
            // the next view.
            if ((picture || shows(view.getBackground(), icon)) && Screens.tap(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The resource an ImageView was given its picture from (a picture made faint is a copy).
     */
    private static int imageResource(ImageView view) throws Exception {
        // Reads ImageView's private mResource by reflection, so a view set from this resource
        // matches even when its drawable's state differs.
        Field resource = ImageView.class.getDeclaredField("mResource");
        resource.setAccessible(true);
        return resource.getInt(view);
    }

    /**
     * A touch, down and up, on the middle of the first view showing the text, for views that
     * take touches rather than clicks.
     */
    private static boolean touch(Activity activity, String text) {
        View view = Screens.withText(Screens.screen(activity), text);
        if (view == null) {
            return false;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch point is the view's window position plus half its size. For example, a view at
        // (40,100) sized 200 by 60 is touched at (140,130) on its root view.
        Screens.touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        return true;
    }

    private static boolean shows(Drawable drawable, Drawable.ConstantState icon) {
        // Identity, not equality: the drawable must come from the same loaded state.
        return drawable != null && drawable.getConstantState() == icon;
    }

    private void push(ActivityController<? extends Activity> controller) {
        stack.push(controller);
        // Screens is kept told which activity is on top.
        Screens.runningTask(controller.get());
    }

    private void startNext(Intent intent, Integer requestCode) throws ClassNotFoundException {
        // The class comes from the intent's component; asSubclass throws if it is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> current = stack.peek();
        // An activity already finishing is not paused and stopped here. It stays below and is
        // popped as soon as it surfaces, by the cleanup after the top closes.
        if (!current.get().isFinishing()) {
            current.pause().stop();
        }
        push(Robolectric.buildActivity(cls, intent).setup());
        if (requestCode != null) {
            // Keyed by the new controller's identity, so the code is found again when that exact
            // activity closes.
            requestCodes.put(stack.peek(), requestCode);
        }
    }

    private void show(Activity activity) throws Exception {
        // The %02d pads the number to two digits so names sort in order. For example, the third
        // screen, an IFServerPage, is 03-IFServerPage.
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " (target/screens/" + name + ".png)");
        print(root);
        draw(root, name);
        // Only the latest dialog is recorded, and only while it is showing; its picture takes a
        // -dialog suffix.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
            draw(dialog.getWindow().getDecorView(), name + "-dialog");
        }
        Toast toast = ShadowToast.getLatestToast();
        // Toasts without a view have nothing to print and are skipped.
        if (toast != null && toast.getView() != null) {
            System.out.println("-- toast");
            print(toast.getView());
        }
    }

    private static void draw(View root, String name) throws Exception {
        // A view not yet laid out has zero size, and createBitmap rejects that, so no picture is
        // written.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality argument does not change the picture.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A hidden view's whole subtree is skipped, its children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text is shown first, otherwise the hint in parentheses. For example, an empty field
            // with hint 用户名 prints (用户名).
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    /**
     * Types the given values into the empty fields whose hint names them.
     */
    private static void fill(Activity activity, Map<String, String> inputs) {
        for (View view : Screens.views(activity.getWindow().getDecorView())) {
            if (view instanceof EditText) {
                EditText edit = (EditText) view;
                // Fields without a hint, or whose hint names no input, get nothing.
                String value = edit.getHint() == null ? null : inputs.get(edit.getHint().toString());
                // Only empty fields are filled, so a value goes in once and text already typed
                // stays.
                if (value != null && edit.getText().length() == 0) {
                    edit.setText(value);
                }
            }
        }
    }
}
