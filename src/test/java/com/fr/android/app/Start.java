package com.fr.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.Screens;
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
            Screens.settle();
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
                    Screens.runningTask(stack.peek().get());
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
            if (!Screens.tap(Screens.screen(activity), text)) {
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
        Screens.runningTask(controller.get());
    }

    private void startNext(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> current = stack.peek();
        if (!current.get().isFinishing()) {
            current.pause().stop();
        }
        push(Robolectric.buildActivity(cls, intent).setup());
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
        for (View view : Screens.views(activity.getWindow().getDecorView())) {
            if (view instanceof EditText) {
                EditText edit = (EditText) view;
                String value = edit.getHint() == null ? null : inputs.get(edit.getHint().toString());
                if (value != null && edit.getText().length() == 0) {
                    edit.setText(value);
                }
            }
        }
    }
}
