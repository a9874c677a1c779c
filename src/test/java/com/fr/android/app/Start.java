package com.fr.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.app.activity.IFAPPEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start in its host, Robolectric: builds IFAPPEntry, follows each activity it
 * starts, and writes each screen to target/screens/ while printing the activity's name and the
 * texts on screen. What a user would type and tap comes from system properties:
 * -Dserver (the stand-in's address on 127.0.0.1), -Dtype="hint=value;..." (filled into empty
 * fields by their hint, ${server} standing for -Dserver) and -Dtap="text;..." (tapped in turn).
 * Not a test: surefire runs it only when named, with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final long QUIET_MS = 600;
    private static final long MAX_WAIT_MS = 15000;

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
    private int screen = 0;

    @Test
    public void run() throws Exception {
        String server = System.getProperty("server", "");
        Map<String, String> inputs = new LinkedHashMap<String, String>();
        for (String pair : split(System.getProperty("type", ""))) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                inputs.put(pair.substring(0, eq), pair.substring(eq + 1).replace("${server}", server));
            }
        }
        List<String> taps = new ArrayList<String>(split(System.getProperty("tap", "")));
        new File("target/screens").mkdirs();

        push(Robolectric.buildActivity(IFAPPEntry.class).setup());
        while (!stack.isEmpty()) {
            settle();
            Activity activity = stack.peek().get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                show(activity);
                startNext(next);
                continue;
            }
            if (activity.isFinishing()) {
                show(activity);
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().start().resume();
                    registerTask(stack.peek().get());
                }
                continue;
            }
            show(activity);
            if (taps.isEmpty()) {
                break;
            }
            fill(activity, inputs);
            String text = taps.remove(0);
            System.out.println("tap: " + text);
            if (!tap(activity, text)) {
                System.out.println("no \"" + text + "\" on screen");
                break;
            }
        }
    }

    private static List<String> split(String list) {
        return list.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(list.split(";"));
    }

    private void push(ActivityController<? extends Activity> controller) {
        stack.push(controller);
        registerTask(controller.get());
    }

    /**
     * A device reports the activity on top as its running task; the app's dialogs ask for it.
     */
    private static void registerTask(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    private void startNext(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> current = stack.peek();
        if (!current.get().isFinishing()) {
            current.pause().stop();
        }
        push(Robolectric.buildActivity(cls, intent).setup());
    }

    /**
     * Runs the main looper until nothing has happened on it for a while: answers from the network
     * come to it from other threads.
     */
    private static void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        long lastWork = start;
        while (System.currentTimeMillis() - lastWork < QUIET_MS && System.currentTimeMillis() - start < MAX_WAIT_MS) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                lastWork = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    private void show(Activity activity) throws Exception {
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " (target/screens/" + name + ".png)");
        print(root);
        draw(root, name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
            draw(dialog.getWindow().getDecorView(), name + "-dialog");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            System.out.println("-- toast");
            print(toast.getView());
        }
    }

    private static void draw(View root, String name) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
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
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof EditText) {
                EditText edit = (EditText) view;
                String value = edit.getHint() == null ? null : inputs.get(edit.getHint().toString());
                if (value != null && edit.getText().length() == 0) {
                    edit.setText(value);
                }
            }
        }
    }

    /**
     * Taps the view showing the text (in a dialog first): the first clickable view holding it, or
     * the item of the list or grid holding it.
     */
    private static boolean tap(Activity activity, String text) {
        List<View> all = new ArrayList<View>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            all.addAll(views(dialog.getWindow().getDecorView()));
        }
        all.addAll(views(activity.getWindow().getDecorView()));
        for (View view : all) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) v.getParent();
                        int position = list.getPositionForView(v);
                        if (list.performItemClick(v, position, list.getItemIdAtPosition(position))) {
                            return true;
                        }
                    }
                    if (v.hasOnClickListeners()) {
                        return v.performClick();
                    }
                }
            }
        }
        return false;
    }

    private static List<View> views(View root) {
        List<View> list = new ArrayList<View>();
        list.add(root);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ViewGroup && list.get(i).getVisibility() == View.VISIBLE) {
                ViewGroup group = (ViewGroup) list.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    list.add(group.getChildAt(j));
                }
            }
        }
        return list;
    }
}
