package bririnor.isentech.com.bririnor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import bririnor.isentech.com.bririnor.activity.DevicesListActivity;
import bririnor.isentech.com.bririnor.activity.MainActivity;
import bririnor.isentech.com.bririnor.activity.UsbDataListener;
import bririnor.isentech.com.bririnor.activity.UsbOperationUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app under Robolectric as Android would: runs the main looper and starts what the app asks for. */
public class AppDriver {
    /**
     * Real wall-clock time, 15 s, not looper time.
     */
    public static final long WAIT_MILLIS = 15000;
    /**
     * Controllers in launch order; closeAll destroys them from the end.
     */
    public static final List<ActivityController<?>> started = new ArrayList<>();

    /** The reply codes the USB link has handed to its listeners, in order. */
    public static final List<Integer> usbReplies = new CopyOnWriteArrayList<>();
    /**
     * Keeps only the reply code. It is added in launch and removed in closeAll, and the
     * copy-on-write list lets count iterate while replies are still being added.
     */
    private static final UsbDataListener recorder = (what, message) -> usbReplies.add(what);

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; fails after WAIT_MILLIS. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            // Runs the tasks posted to the main looper so far. The short sleep below gives
            // background work time to post its results before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil("time to pass", () -> System.currentTimeMillis() >= end);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        UsbOperationUtil.addListener(recorder);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Brings a started activity back to the front, as when the one above it closes. */
    public static void resume(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
    }

    /** Presses the yes or no button of the dialog on top. */
    public static void answerDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one of the given type, and starts it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept in the array rather
        // than read twice.
        idleUntil("start of " + type.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!next[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next[0].getComponent() + " instead of " + type.getName());
        }
        // Robolectric only records the start request; the activity is built here from that intent.
        return launch(type, next[0]);
    }

    /** Destroys every activity the driver started, the last first. */
    public static void closeAll() {
        // Activities on top go first, the way they close on a device.
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = started.get(i);
            // Skips activities the app has already finished and destroyed.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
        UsbOperationUtil.removeListener(recorder);
        usbReplies.clear();
        // what an unfinished request or download of this test left behind
        bririnor.isentech.com.bririnor.network.BaseAsyncHttpClient.runList = null;
        org.robolectric.util.ReflectionHelpers.setStaticField(bririnor.isentech.com.bririnor.util.Downloader.class, "instance", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity Android's launcher starts, which the manifest names. */
    public static DevicesListActivity launchFromLauncher() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The manifest's launcher activity must be the device list; everything else starts from
        // it.
        if (!DevicesListActivity.class.getName().equals(launch.getComponent().getClassName())) {
            throw new AssertionError("the launcher starts " + launch.getComponent());
        }
        return launch(DevicesListActivity.class, launch);
    }

    /** Opens the app from the launcher with one box attached; the editor opens and reads the box. */
    public static MainActivity openEditor() {
        MainActivity editor = follow(launchFromLauncher(), MainActivity.class);
        // Reply 6 is the power state, which the editor asks for after the lines, so once it
        // arrives the editor is fully loaded.
        idleUntil("the box's power state", () -> usbReplies.contains(6));
        return editor;
    }

    /** Runs the action and waits for the box's next reply of the given code (1 saved, 2 lines, 3 on, 4 off, 6 power state). */
    public static void awaitReply(int code, Runnable action) {
        // Counts before acting, so an earlier reply with the same code cannot end the wait.
        int seen = count(code);
        action.run();
        idleUntil("USB reply " + code, () -> count(code) > seen);
    }

    private static int count(int code) {
        int n = 0;
        for (int reply : usbReplies) {
            n += reply == code ? 1 : 0;
        }
        return n;
    }

    public static String latestToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    public static boolean toastShown(String text) {
        return ShadowToast.showedToast(text);
    }

    /** The texts of a list's row. */
    public static List<String> row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The editor's lines, each with its head text. */
    public static String lines(MainActivity editor) {
        return texts(editor.findViewById(R.id.container)).toString();
    }

    /** The texts a screen shows, top to bottom. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Views that are invisible or gone are skipped, along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An AdEditText shows its head apart from its text; the two are joined, for example
            // ".1" and "你好" give ".1你好".
            String head = view instanceof bririnor.isentech.com.bririnor.weight.AdEditText
                    ? ((bririnor.isentech.com.bririnor.weight.AdEditText) view).getHeadText() : "";
            // A view with no head and no text adds nothing, so headless empty lines do not appear.
            if (head.length() + text.getText().length() > 0) {
                out.add(head + text.getText());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static void print(String screen, Activity activity) {
        System.out.println("== " + screen + ": " + String.join(" | ", texts(activity.getWindow().getDecorView())));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Prints the dialog only while it is showing and belongs to this activity.
        if (dialog != null && dialog.isShowing()
                && ((android.content.ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
            System.out.println("   dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView())).replace("\n", " "));
        }
        if (latestToast() != null) {
            System.out.println("   toast: " + latestToast());
        }
    }
}
