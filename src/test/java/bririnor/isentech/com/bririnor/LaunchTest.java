package bririnor.isentech.com.bririnor;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bririnor.isentech.com.bririnor.activity.DevicesListActivity;
import bririnor.isentech.com.bririnor.activity.MainActivity;
import bririnor.isentech.com.bririnor.standin.SignBox;
import bririnor.isentech.com.bririnor.standin.UpdateServer;

import static bririnor.isentech.com.bririnor.AppDriver.*;
import static org.junit.Assert.*;

/** The start: Android's launcher opens the app with the sign box attached and the update server up. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer(64 * 1024);
    }

    @After
    public void tearDown() {
        closeAll();
        server.stop();
    }

    private DevicesListActivity launchFromLauncher() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(DevicesListActivity.class.getName(), launch.getComponent().getClassName());
        return launch(DevicesListActivity.class, launch);
    }

    @Test
    public void launcherWithNoDeviceShowsNoDevices() {
        DevicesListActivity list = launchFromLauncher();
        TextView title = list.findViewById(R.id.title);
        idleUntil("scan", () -> title.getText().toString().equals(list.getString(R.string.title_noDevices)));
        print("devices (none attached)", list);
        assertEquals(0, ((ListView) list.findViewById(R.id.lv)).getCount());
    }

    @Test
    public void launcherWithTheBoxOpensTheEditor() {
        SignBox box = SignBox.attach(app(), "/dev/bus/usb/001/002", 0x1a86, 0x7523);
        DevicesListActivity list = launchFromLauncher();
        MainActivity editor = follow(list, MainActivity.class);
        idleUntil("box power state", () -> editor.findViewById(R.id.container) != null && latestToast() != null);
        print("devices", list);
        print("editor", editor);
    }
}
