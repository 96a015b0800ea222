package start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The host's part of running the app here: Robolectric is the device. It starts the manifest's
 * launcher, runs the main looper (and waits for the backend's replies) until the screen settles,
 * starts each activity the app asks for, and draws the window into a PNG. The app's own classes do
 * the rest.
 */
public class AppHost {

    /** the activities the host has created, the newest last */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    private int shownToasts;
    private int shot;

    /**
     * Points the app at the backend stand-in: the kq360.host setting, or a stand-in started here
     * on a free port when the setting is absent (each test class runs in a JVM of its own, so each
     * starts from the seed data). Call it before the app's first request.
     */
    public static void backend() throws Exception {
        if (System.getProperty("kq360.host") == null) {
            int port = backend.BackendServer.start(0);
            System.setProperty("kq360.host", "http://127.0.0.1:" + port);
        }
    }

    public AppHost() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Starts the stand-in that backend() started afresh from its seed data, on the same port, so
     * that each test of a class starts from the seed too (not when kq360.host points elsewhere).
     */
    public static void restartBackend(boolean ownBackend) throws Exception {
        if (ownBackend) {
            backend.BackendServer.stop();
            backend.BackendServer.start(java.net.URI.create(System.getProperty("kq360.host")).getPort());
        }
    }

    /** Restarts the stand-in that backend() started from a copy of the seed data as changed. */
    public static void restartBackend(Consumer<JsonObject> change) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/backend/seed.json"))).getAsJsonObject();
        change.accept(data);
        System.setProperty("kq360.seed", Files.writeString(Files.createTempFile("seed", ".json"), data.toString()).toString());
        restartBackend(true);
        System.clearProperty("kq360.seed");
    }

    /** A first launch, through the guide pages to the login screen, as a new user goes. */
    public Activity toLogin() throws Exception {
        launch();
        ((ViewPager) view("vp_show_welcome_picture")).setCurrentItem(3);
        settle();
        view("iv_immediate_experience").performClick();
        settle();
        return current();
    }

    /** Types the user name and password on the login screen showing and presses login. */
    public Activity login(String user, String password) throws Exception {
        ((TextView) view("ed_login_username")).setText(user);
        ((TextView) view("ed_login_password")).setText(password);
        view("iv_login").performClick();
        settle();
        return current();
    }

    /** Starts the launcher activity of the manifest, as the device's launcher would. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        return start(main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name));
    }

    /** Starts an activity of the app from an intent, then lets the screen settle. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
        settle();
        return current();
    }

    public Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Runs the main looper, advancing its clock, until nothing has run for a while: the backend's
     * replies arrive on other threads, so the host waits for them in real time too. Each activity
     * that the app starts on the way is created, as the device would.
     */
    public void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 700) {
            boolean busy = !looper.isIdle();
            looper.idleFor(Duration.ofMillis(100));
            Intent next = nextStarted();
            if (next != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    stack.add(Robolectric.buildActivity(type, next).setup());
                } else {
                    System.out.println("intent for another app: " + next);
                }
                busy = true;
            }
            reportToasts();
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(30);
        }
    }

    /**
     * Presses back on the showing activity and lets the screen settle; when that finishes it, its
     * result goes to the activity that started it for a result (returnResult).
     */
    public Activity back() throws Exception {
        Activity top = current();
        top.onBackPressed();
        settle();
        returnResult(top);
        return current();
    }

    /**
     * Hands the result of a finished activity to the showing activity when that one started it
     * for a result (startActivityForResult), as the device does, and lets the screen settle.
     */
    public void returnResult(Activity finished) throws Exception {
        Activity caller = current();
        if (!finished.isFinishing() || caller == null || caller == finished) {
            return;
        }
        List<ShadowActivity.IntentForResult> asked = requests();
        for (int i = asked.size() - 1; i >= 0; i--) {
            if (asked.get(i).requestCode >= 0 && asked.get(i).intent.filterEquals(finished.getIntent())) {
                asked.remove(i);
                shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                settle();
                return;
            }
        }
    }

    /**
     * The app's startActivityForResult requests (to its own activities or to other apps, such as
     * the camera), oldest first; returnResult takes the ones it answers out.
     */
    public List<ShadowActivity.IntentForResult> requests() {
        for (ShadowActivity.IntentForResult request; current() != null && (request = shadowOf(current()).getNextStartedActivityForResult()) != null; ) {
            requests.add(request);
        }
        return requests;
    }

    /**
     * Brings the showing activity back to the front once those above it have finished, as the
     * device does: it is stopped, then onRestart, onStart and onResume run, and the screen settles.
     */
    public Activity resumeCurrent() throws Exception {
        Activity showing = current();
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get() == showing) {
                controller.pause().stop().restart().resume();
            }
        }
        settle();
        return current();
    }

    private Intent nextStarted() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void reportToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; shownToasts < toasts.size(); shownToasts++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The view with the given id name (R.id.name) in the showing dialog or activity. */
    public View view(String idName) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return found != null ? found : activity.findViewById(id);
    }

    /** A tap on the view with the given id name (as view() finds it), then the screen settles. */
    public void click(String idName) throws Exception {
        View found = view(idName);
        assertNotNull(idName, found);
        found.performClick();
        settle();
    }

    /** Types the text into the field with the given id name. */
    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /** The text that the view with the given id name shows. */
    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** The text that the view with the given id name shows inside a row or another view. */
    public String text(View parent, String idName) {
        return ((TextView) parent.findViewById(parent.getResources().getIdentifier(idName, "id", parent.getContext().getPackageName()))).getText().toString();
    }

    /** The toast that a tap shows (the app shows at most one toast a second, so a second goes by first). */
    public String toastOf(String idName) throws Exception {
        Thread.sleep(1000);
        click(idName);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows of a pull-to-refresh list's own adapter, without the header and footer the list adds. */
    public int rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter).getCount();
    }

    /** The row view showing the adapter position (the list's header comes first), scrolled to. */
    public View row(PullToRefreshListView list, int position) throws Exception {
        ListView view = list.getRefreshableView();
        int at = position + view.getHeaderViewsCount();
        if (at < view.getFirstVisiblePosition() || at > view.getLastVisiblePosition()) {
            view.setSelection(at);
            settle();
        }
        return view.getChildAt(at - view.getFirstVisiblePosition());
    }

    /** The user's pull-up at the end of the list (the widget's touch handling starts the next page). */
    public void pullUp(PullToRefreshBase<?> list) throws Exception {
        AbsListView view = (AbsListView) list.getRefreshableView();
        view.setSelection(view.getCount() - 1);
        settle();
        float x = list.getWidth() / 2f, y = list.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i <= 100; i++) {//越过触摸阈值后一点点上拉，经“上拉刷新”到“松开刷新”
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y - 20 - 4 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 420, 0));
        settle();
    }

    /** Pulls up once refused (the stand-in restarted, the login gone) and once failed (the stand-in stopped): each pull-up ends. */
    public void pullUpRefusedThenFailed(PullToRefreshBase<?> list) throws Exception {
        restartBackend(true);
        pullUp(list);
        assertFalse(list.isRefreshing());
        backend.BackendServer.stop();
        pullUp(list);
        assertFalse(list.isRefreshing());
    }

    /** Runs the main looper's tasks one at a time until done holds (no task more), for up to ten seconds. */
    public static void stepUntil(BooleanSupplier done) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue(System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Draws the showing window (the dialog, if one shows) into dir/NN-Name.png and returns the file. */
    public File screenshot(File dir) throws Exception {
        Activity activity = current();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
