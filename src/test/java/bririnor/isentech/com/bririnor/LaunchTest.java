/*
 * Starts the app through Android's launcher entry under Robolectric, with a SignBox attached and
 * an UpdateServer running. One test checks the device row and the editor's lines. Another checks
 * the empty list and refreshing it after a box is attached. The last goes straight to the editor
 * with no device. Each test ends with closeAll and then stops the server, so activities, USB
 * listeners and replies from one test do not reach the next.
 */
package bririnor.isentech.com.bririnor;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import bririnor.isentech.com.bririnor.activity.DevicesListActivity;
import bririnor.isentech.com.bririnor.activity.MainActivity;
import bririnor.isentech.com.bririnor.standin.SignBox;
import bririnor.isentech.com.bririnor.standin.UpdateServer;

import static bririnor.isentech.com.bririnor.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android's launcher opens the app, the sign-box stand-in attached and the
 * update-server stand-in up; each screen's texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server is created for every test and stopped in tearDown.
        server = new UpdateServer(64 * 1024);
    }

    @After
    public void tearDown() {
        // Activities are destroyed and the driver's static state is cleared before the server goes
        // down.
        closeAll();
        server.stop();
    }

    /**
     * Compares the shown title with the resolved string resource and keeps running the main looper
     * until they match, or fails after AppDriver.WAIT_MILLIS.
     */
    private static void awaitTitle(DevicesListActivity list, int title) {
        TextView view = list.findViewById(R.id.title);
        idleUntil("title " + list.getString(title), () -> view.getText().toString().equals(list.getString(title)));
    }

    @Test
    public void theLauncherOpensTheEditorOfTheAttachedBox() {
        // The IDs 0x1a86 and 0x7523 are what the list row shows as "Vendor 1A86 Product 7523" in
        // the assertion below.
        SignBox.attach(app(), "/dev/bus/usb/001/002", 0x1a86, 0x7523).store(".1欢迎光临", ".2新品上市");
        MainActivity editor = openEditor();
        // openEditor returns as soon as the power-state reply arrives, but the dialog shows later,
        // so the test waits for it before printing.
        idleUntil("the update offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        print("devices", (DevicesListActivity) started.get(0).get());
        print("editor", editor);
        // started.get(0) is the device list, because launchFromLauncher launched it before follow
        // launched the editor.
        assertEquals("[Vendor 1A86 Product 7523, UsbSerialDriver]", row(started.get(0).get().findViewById(R.id.lv), 0).toString());
        assertEquals("[.1欢迎光临, .2新品上市]", lines(editor));
    }

    @Test
    public void withNoDeviceTheListIsEmptyAndRefreshFindsTheBox() {
        DevicesListActivity list = launchFromLauncher();
        // The title turns to title_noDevices only after the scan finds nothing, so the count check
        // waits for it.
        awaitTitle(list, R.string.title_noDevices);
        print("devices (none attached)", list);
        assertEquals(0, ((ListView) list.findViewById(R.id.lv)).getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.attach_image).getVisibility());

        // The box is attached after the list is shown, so only the refresh rescan can find it and
        // start the editor.
        SignBox.attach(app(), "/dev/bus/usb/001/003", 0x1a86, 0x7523);
        shadowOf(list).clickMenuItem(R.id.action_refresh);
        follow(list, MainActivity.class);
        // After the rescan finds a device, the title reads title_addDevices instead of
        // title_noDevices.
        assertEquals(list.getString(R.string.title_addDevices), ((TextView) list.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void jumpToMainOpensTheEditorWithoutADevice() {
        DevicesListActivity list = launchFromLauncher();
        awaitTitle(list, R.string.title_noDevices);
        shadowOf(list).clickMenuItem(R.id.action_jump_main);
        MainActivity editor = follow(list, MainActivity.class);
        editor.findViewById(R.id.save).performClick();
        // Save with no device shows a toast, and the dialog comes later; the toast is still the
        // latest one when checked.
        idleUntil("the update offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        print("editor (no device)", editor);
        assertEquals("未检测到设备", latestToast());
    }
}
