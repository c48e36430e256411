/*
 * Drives DevicesListActivity with SignBox devices attached and detached. It covers listing boxes,
 * including one with no driver, and tapping a row. It checks how the list and an open editor react
 * to USB attach and detach broadcasts, and it reopens a box that failed to open. Replies are
 * observed through AppDriver.usbReplies, so code 2 marks that a box's lines were read.
 */
package bririnor.isentech.com.bririnor.activity;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.standin.SignBox;

import static bririnor.isentech.com.bririnor.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DevicesListTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * The count includes devices without a driver, so three attached devices give three rows.
     */
    private static DevicesListActivity listOf(int devices) {
        DevicesListActivity list = launch(DevicesListActivity.class, new Intent());
        idleUntil(devices + " devices", () -> list.adapter.getCount() == devices);
        return list;
    }

    /**
     * Builds the row view from the adapter and passes the position as both position and id, so the
     * list's item-click listener runs as it would on a real tap.
     */
    private static void tap(DevicesListActivity list, int position) {
        ListView view = list.findViewById(R.id.lv);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /** With two boxes, a tap opens the editor for that box; a device without a driver is refused. */
    @Test
    public void tappingARowOpensThatBox() {
        SignBox.attach(app(), "/dev/bus/usb/001/002", 0x1a86, 0x7523).store("一号箱");
        SignBox.attach(app(), "/dev/bus/usb/001/003", 0x0403, 0x6001).store("二号箱");
        SignBox.attachWithoutDriver(app(), "/dev/bus/usb/001/004", 0x046d, 0xc52b);
        DevicesListActivity list = listOf(3);
        // Rows are found by their descriptions because the adapter order is not fixed; -1 stays if
        // no row matches.
        int second = -1, none = -1;
        for (int i = 0; i < 3; i++) {
            String description = ((bririnor.isentech.com.bririnor.entry.DeviceEntry) list.adapter.getItem(i)).getDescription();
            // Descriptions carry the IDs as four uppercase hex digits, for example 0x0403 and
            // 0x6001 give "Vendor 0403 Product 6001".
            second = description.equals("Vendor 0403 Product 6001") ? i : second;
            none = description.equals("Vendor 046D Product C52B") ? i : none;
        }
        assertEquals("No Driver", row(list.findViewById(R.id.lv), none).get(1));

        // A row without a driver does not start the editor; it only shows the title_noDevices text
        // as a toast.
        tap(list, none);
        assertEquals(list.getString(R.string.title_noDevices), latestToast());

        tap(list, second);
        MainActivity editor = follow(list, MainActivity.class);
        // Reply code 2 is the box's lines; the container is read only after it arrives.
        idleUntil("the second box's lines", () -> usbReplies.contains(2));
        assertEquals("[二号箱]", texts(editor.container).toString());
    }

    /** Attach and detach broadcasts reach UsbReciver: the list scans again, the editor closes or reloads. */
    @Test
    public void usbBroadcastsRescanAndCloseOrReloadTheEditor() {
        SignBox box = SignBox.attach(app(), "/dev/bus/usb/001/002", 0x1a86, 0x7523).store("旧内容");
        MainActivity editor = openEditor();
        DevicesListActivity list = (DevicesListActivity) started.get(0).get();

        // The box's records change while the editor is open, and the attach broadcast makes the
        // app read them again, which shows up as a new code 2 reply.
        box.store("新内容");
        awaitReply(2, () -> app().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)));
        assertTrue(toastShown("设备插入，更新数据"));
        idleUntil("reloaded lines", () -> texts(editor.container).toString().equals("[新内容]"));

        // The box is removed before the broadcast, so the rescan that follows finds no devices.
        SignBox.detach(app(), box);
        app().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        idleUntil("editor closed", editor::isFinishing);
        assertTrue(toastShown("USB设备已拔出"));
        idleUntil("list rescanned", () -> list.adapter.getCount() == 0);
    }

    /** A box that could not be opened is opened when it is plugged in again. */
    @Test
    public void aBoxThatFailedToOpenOpensWhenPluggedInAgain() {
        SignBox box = SignBox.attach(app(), "/dev/bus/usb/001/002", 0x1a86, 0x7523);
        DevicesListActivity list = listOf(1);
        // Detaching before following the editor makes its attempt to open the box fail, which
        // shows the failure toast.
        SignBox.detach(app(), box);
        MainActivity editor = follow(list, MainActivity.class);
        assertTrue(toastShown("设备打开失败"));

        // The box comes back at the same path, and the attach broadcast makes the already-open
        // editor read it.
        SignBox.attach(app(), "/dev/bus/usb/001/002", 0x1a86, 0x7523).store("重插");
        awaitReply(2, () -> app().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)));
        idleUntil("the box's lines", () -> texts(editor.container).toString().equals("[重插]"));
    }
}
