package com.fr.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFEntryNode;
import com.fr.android.chart.IFChartPainterManager;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportUI;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.utils.http.HttpUtil;

import org.apache.http.impl.client.AbstractHttpClient;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the launcher do as a user of the app in its host: the stand-in server, the
 * app's state between tests, the main looper where answers arrive, and finding, reading and
 * tapping views.
 */
public final class Screens {

    private static final long LIMIT_MS = 30000;
    private static final long QUIET_MS = 600;
    private static final long SETTLE_MS = 15000;

    private Screens() {
    }

    // ---------------------------------------------------------------------------------------------
    // The stand-in server and the app's state

    /**
     * A stand-in on a free port for each test, with the app reset before it and pointed at it:
     * {@code @Rule public final Screens.StandIn server = new Screens.StandIn();}
     */
    public static final class StandIn extends ExternalResource {
        private StubServer server;
        private int port;

        @Override
        protected void before() throws Throwable {
            reset();
            start(0);
            IFContextManager.setCurrentUrl(url());
        }

        /**
         * Ends the app's requests, then the stand-in: a request left running would still retry
         * against the stopped server in the next test, where the app's HTTP client, which keeps
         * one context for all its requests, takes it for the next test's requests.
         */
        @Override
        protected void after() {
            try {
                endRequests();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            server.stop();
        }

        public String url() {
            return "http://127.0.0.1:" + port + "/webroot/ReportServer";
        }

        /**
         * Stops the stand-in once what the app asked of it has been answered.
         */
        public void stop() throws Exception {
            requestsDone();
            server.stop();
        }

        /**
         * Starts the stopped stand-in again on its port, once the app has given up on it.
         */
        public void restart() throws Exception {
            requestsDone();
            start(port);
        }

        private void start(int onPort) throws IOException {
            server = new StubServer(onPort, new File("stubs/server/data"));
            server.start();
            port = server.getPort();
        }
    }

    /**
     * The app as a fresh start leaves it: no requests of an earlier test, no cookies of its
     * server, no message box left open, online, not from the temp storage page, the default
     * encoding, nobody logged in, no chart painters, and the test's application as the device
     * context.
     */
    public static void reset() throws Exception {
        endRequests();
        ((AbstractHttpClient) HttpUtil.getClient().getHttpClient()).getCookieStore().clear();
        try {
            IFUIMessager.dismiss();
        } catch (RuntimeException e) {
            // a box of an earlier test's looper is closed all the same
        }
        IFAppConfig.isOffLine = false;
        IFContextManager.setFromTempPage(false);
        IFContextManager.registerDeviceContext(RuntimeEnvironment.getApplication());
        IFNetworkHelper.setNetServerEncoding(null);
        setStatic(IFLoginInfo.class, "THIS", null);
        setStatic(IFLoginInfo.class, "cacheServerID", -1);
        setStatic(IFLoginInfo.class, "cacheEntryInfoMap", new HashMap<Integer, Object>());
        ((Map<?, ?>) getStatic(IFChartPainterManager.class, "PAINTERS")).clear();
        setStatic(IFChartPainterManager.class, "current", null);
    }

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Cancels the app's requests and waits for their threads; later requests run on threads that
     * are counted.
     */
    public static void endRequests() throws InterruptedException {
        HttpUtil.getClient().cancelAllRequests(true);
        ExecutorService threads = HttpUtil.getClient().getThreadPool();
        threads.shutdown();
        assertTrue("requests still running", threads.awaitTermination(LIMIT_MS, TimeUnit.MILLISECONDS));
        HttpUtil.getClient().setThreadPool(new Requests());
    }

    /**
     * Waits until none of the app's requests is running (their answers may still wait on the
     * main looper).
     */
    public static void requestsDone() throws Exception {
        waitFor(() -> running() == 0, null);
    }

    /**
     * How many requests the app has started since the last endRequests.
     */
    public static int requestsStarted() {
        ExecutorService threads = HttpUtil.getClient().getThreadPool();
        return threads instanceof Requests ? ((Requests) threads).started.get() : 0;
    }

    private static int running() {
        ExecutorService threads = HttpUtil.getClient().getThreadPool();
        return threads instanceof Requests ? ((Requests) threads).running.get() : 0;
    }

    /**
     * The app's request threads, counting the requests handed to them and not yet finished.
     */
    private static final class Requests extends ThreadPoolExecutor {
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger started = new AtomicInteger();

        Requests() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }

        @Override
        public void execute(Runnable task) {
            running.incrementAndGet();
            started.incrementAndGet();
            try {
                super.execute(task);
            } catch (RuntimeException e) {
                running.decrementAndGet();
                throw e;
            }
        }

        @Override
        protected void afterExecute(Runnable task, Throwable thrown) {
            running.decrementAndGet();
        }
    }

    /**
     * The device's image store holds copies of these drawables of the app.
     */
    public static void devicePictures(String... drawables) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        folder.mkdirs();
        Pictures.paths.clear();
        for (String name : drawables) {
            File copy = new File(folder, name);
            Files.copy(new File("src/main/res/drawable", name).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Pictures.paths.add(copy.getPath());
        }
        Robolectric.buildContentProvider(Pictures.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    /**
     * The device's image store: one row with the file path (column "_data") per picture.
     */
    public static class Pictures extends ContentProvider {

        public static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // The main looper

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper, where the answers of the stand-in arrive, until the condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, Duration.ZERO);
    }

    /**
     * Like waitFor, the main looper's clock moving on as real time does, for pages that poll.
     */
    public static void waitInTime(Callable<Boolean> condition) throws Exception {
        waitFor(condition, Duration.ofMillis(20));
    }

    private static void waitFor(Callable<Boolean> condition, Duration tick) throws Exception {
        long end = System.currentTimeMillis() + LIMIT_MS;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (tick != null) {
                shadowOf(Looper.getMainLooper()).idleFor(tick);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until it and the app's requests have been quiet for a while: answers
     * come from other threads, and some start further requests.
     */
    public static void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        long lastWork = start;
        while (System.currentTimeMillis() - lastWork < QUIET_MS && System.currentTimeMillis() - start < SETTLE_MS) {
            if (!shadowOf(Looper.getMainLooper()).isIdle() || running() > 0) {
                idle();
                lastWork = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Activities

    /**
     * Builds the activity and reports it as the running task, which the app's dialogs ask for.
     */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        runningTask(activity);
        return activity;
    }

    /**
     * A device reports the activity on top as its running task; the app's dialogs ask for it.
     */
    public static void runningTask(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /**
     * A report entry of the main page.
     */
    public static IFEntryNode entry(int id, String text, IFReportShowType showType) {
        IFEntryNode node = new IFEntryNode();
        node.setId(id);
        node.setText(text);
        node.setType(IFNodeType.CPT.toInt());
        node.setShowType(showType);
        return node;
    }

    /**
     * The intent the main page starts for the entry.
     */
    public static Intent intent(IFEntryNode node) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IFNodeType.class4Activity(node.getType(), node.getUrl()));
        intent.putExtra("node", node);
        return intent;
    }

    /**
     * Opens the report page and waits for its first page.
     */
    public static IFReportActivity openReport(Intent intent) throws Exception {
        final IFReportActivity activity = open(IFReportActivity.class, intent);
        waitFor(() -> activity.getReportContentUI() != null && activity.getReportContentUI().getReportUI() != null
                && activity.getReportContentUI().getReportUI().getGrid() != null);
        idle();
        return activity;
    }

    // ---------------------------------------------------------------------------------------------
    // Views

    /**
     * The root and the views under it that are visible, breadth first.
     */
    public static List<View> views(View root) {
        List<View> list = new ArrayList<View>();
        list.add(root);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) list.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    if (group.getChildAt(j).getVisibility() == View.VISIBLE) {
                        list.add(group.getChildAt(j));
                    }
                }
            }
        }
        return list;
    }

    /**
     * The views of the open dialog, then those of the activity.
     */
    public static List<View> screen(Activity activity) {
        List<View> all = new ArrayList<View>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            all.addAll(views(dialog.getWindow().getDecorView()));
        }
        all.addAll(views(activity.getWindow().getDecorView()));
        return all;
    }

    public static <T> T find(View root, Class<T> cls) {
        for (View view : views(root)) {
            if (cls.isInstance(view)) {
                return cls.cast(view);
            }
        }
        return null;
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (View view : views(root)) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<String>();
    }

    public static List<String> toastTexts() {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() != null ? texts(toast.getView()) : new ArrayList<String>();
    }

    /**
     * Whether the view shows the text, or shows it as the hint of an empty field.
     */
    private static boolean shows(View view, String text) {
        if (!(view instanceof TextView)) {
            return false;
        }
        TextView textView = (TextView) view;
        return text.equals(textView.getText().toString())
                || textView.getText().length() == 0 && text.equals(String.valueOf(textView.getHint()));
    }

    /**
     * The first of the views showing the text, or null.
     */
    public static TextView withText(List<View> views, String text) {
        for (View view : views) {
            if (shows(view, text)) {
                return (TextView) view;
            }
        }
        return null;
    }

    /**
     * Taps the view: the item of the list or grid holding it, or its first parent (itself
     * first) that is clickable and listens to clicks, as on a device, or is a check box or
     * switch. False when there is neither.
     */
    public static boolean tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (list.performItemClick(v, position, list.getItemIdAtPosition(position))) {
                    return true;
                }
            }
            if (v instanceof CompoundButton) {
                v.performClick();
                return true;
            }
            if (v.hasOnClickListeners() && v.isClickable()) {
                return v.performClick();
            }
        }
        return false;
    }

    /**
     * Taps the first of the views showing the text that can be tapped.
     */
    public static boolean tap(List<View> views, String text) {
        for (View view : views) {
            if (shows(view, text) && tap(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps the text on the screen, in the open dialog first, and idles.
     */
    public static void click(Activity activity, String text) {
        assertTrue("nothing to tap shows " + text, tap(screen(activity), text));
        idle();
    }

    public static void click(View root, String text) {
        assertTrue("nothing to tap shows " + text, tap(views(root), text));
        idle();
    }

    /**
     * Types the text into the field with the hint.
     */
    public static void type(View root, String hint, String text) {
        for (View view : views(root)) {
            if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
                ((EditText) view).setText(text);
                return;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    /**
     * A finger put on the view's middle and drawn down by dy pixels, through the window that
     * holds the view.
     */
    public static void dragDown(View view, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        drag(view.getRootView(), x, y, x, y + dy);
    }

    /**
     * A finger put on a point of the window and drawn to another, in steps, held there a moment
     * (so that a list does not fly on) and lifted; then the main looper idles.
     */
    public static void drag(View window, float x, float y, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_MOVE, toX, toY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 420, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /**
     * A tap (down and up at once) on the cell's middle in the report's page; the cell gets it once
     * the double-tap time has passed.
     */
    public static void tapCell(IFReportUI report, IFCell cell) {
        ListView page = find(report, ListView.class);
        View row = page.getChildAt(0);
        float x = row.getLeft() + cell.getRect().exactCenterX();
        float y = row.getTop() + cell.getRect().exactCenterY();
        touch(page, x, y);
    }

    /**
     * A touch, down and up at once, at the point of the view (of the window, for the screen's
     * picture); then the double-tap time passes, so that the view takes it as a single tap.
     */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
