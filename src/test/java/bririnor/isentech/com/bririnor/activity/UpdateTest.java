/*
 * Drives the update flow under Robolectric against a local UpdateServer and shadowed external
 * storage. Opening MainActivity starts a version check, and its answer is read off the latest
 * shown dialog. SetActivity's version row runs the same check behind a loading flag. Accepting the
 * offer downloads into download/ under external storage. Each test launches an activity, waits for
 * a dialog by its exact title, and answers through answerDialog. It then checks the server's
 * recorded query, the files on disk and the started install intent. tearDown runs closeAll and
 * stops the server after each test.
 */
package bririnor.isentech.com.bririnor.activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.standin.UpdateServer;

import static bririnor.isentech.com.bririnor.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private UpdateServer server;
    private File downloads;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer(256 * 1024);
        // Storage must read as mounted before the activities look for a download directory. The
        // directory is created here so the temp and apk paths the tests build match where the
        // download writes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        downloads = new File(Environment.getExternalStorageDirectory(), "download");
        downloads.mkdirs();
    }

    @After
    public void tearDown() {
        closeAll();
        server.stop();
    }

    /**
     * Reads a TextView of the latest dialog by id. It fails if no dialog has been shown yet or the
     * view is not a TextView, so call it only once a dialog exists.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * The condition checks for a showing dialog before reading its title, since dialogText would
     * throw on a missing one. The title match is exact, so the trailing space in "下载提示 " must be
     * kept.
     */
    private static void awaitDialog(String title) {
        idleUntil("dialog " + title, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && dialogText(R.id.title).equals(title));
    }

    /** The editor checks silently on opening and offers the newer version; a forced one offers exit. */
    @Test
    public void theEditorOffersANewerVersion() {
        // Launching alone triggers the check; no click is needed.
        MainActivity editor = launch(MainActivity.class, new Intent());
        awaitDialog("版本更新");
        assertEquals("发现新版本,是否更新?\n1.修复已知问题", dialogText(R.id.msg));
        assertEquals("立即更新", dialogText(R.id.yes));
        assertEquals("以后再说", dialogText(R.id.no));
        // Each parameter is matched as a substring of the raw query the server last received. For
        // timestamp= and signnature= this only proves the key is present.
        for (String param : new String[]{"isApple=0", "ver_name=1.0", "ver_value=1", "timestamp=", "signnature="}) {
            assertTrue(server.lastQuery, server.lastQuery.contains(param));
        }
        // Ending the first launch lets the second launch run its own check against the changed
        // server state.
        closeAll();

        // With oldIsOK at 1 the offer is forced: the no button reads 退出应用 and the dialog cannot be
        // cancelled.
        server.oldIsOK = 1;
        launch(MainActivity.class, new Intent());
        idleUntil("forced dialog", () -> ShadowDialog.getLatestDialog() != null && dialogText(R.id.no).equals("退出应用"));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    /** The settings' version row checks with the loading view and says when there is nothing newer. */
    @Test
    public void settingsSayTheVersionIsCurrent() {
        // The server's versionCode matches the ver_value=1 the app sends, so the reply offers
        // nothing newer.
        server.versionCode = 1;
        SetActivity settings = launch(SetActivity.class, new Intent());
        settings.findViewById(R.id.set_view_version).performClick();
        // loadingShown is already true right after the click, before any reply arrives.
        assertTrue(settings.loadingShown);
        // The toast is read only once the loading flag clears, which marks that the reply has been
        // handled.
        idleUntil("the answer", () -> !settings.loadingShown);
        assertEquals("已是最新版本", latestToast());
    }

    /** The download pauses, resumes from the partial file, completes and asks to install. */
    @Test
    public void downloadPausesResumesAndInstalls() throws Exception {
        // Slowing each piece lets the pause click land while the temp file holds part of the file
        // but not all of it.
        server.pieceDelayMillis = 20;
        MainActivity editor = launch(MainActivity.class, new Intent());
        awaitDialog("版本更新");
        answerDialog(R.id.yes);
        File temp = new File(downloads, "bririnor-2.0.apk.temp");
        File apk = new File(downloads, "bririnor-2.0.apk");
        idleUntil("part of the file", () -> temp.length() > 0);
        // While downloading, the dialog's no button toggles pausing, and its text turns to 继续下载
        // once paused.
        TextView state = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.no);
        state.performClick();
        idleUntil("paused", () -> state.getText().toString().equals("继续下载"));
        // The extra idle lets any piece in flight settle, so the length read next is final.
        // partial < server.file.length then proves the download stopped early.
        idleFor(100);
        long partial = temp.length();
        assertTrue(partial > 0 && partial < server.file.length);

        // Clicking the paused button again brings the 下载提示 dialog, whose yes continues from the
        // partial file.
        state.performClick();
        awaitDialog("下载提示 ");
        assertEquals("继续下载", dialogText(R.id.yes));
        answerDialog(R.id.yes);
        // Completion shows as the apk existing. The byte comparison then shows the resumed bytes
        // were added at the right offset, and the temp file is gone.
        idleUntil("the whole file", apk::exists);
        assertArrayEquals(server.file, Files.readAllBytes(apk.toPath()));
        assertFalse(temp.exists());
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk, install.getDataString());

        // Checking again with the apk already on disk brings 下载完成, offering 安装 or 重新下载 instead of
        // a new download.
        editor.checkUpdate("http://" + UpdateServer.HOST + UpdateServer.FILE_PATH, false);
        awaitDialog("下载完成");
        assertEquals(Arrays.asList("安装", "重新下载"), Arrays.asList(dialogText(R.id.yes), dialogText(R.id.no)));
        answerDialog(R.id.yes);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
    }

    /** A kept part is continued, or dropped on 重新下载; either way the file ends as the server's. */
    private void downloadOverAKeptPart(byte[] part, int answer) throws Exception {
        Files.write(new File(downloads, "bririnor-2.0.apk.temp").toPath(), part);
        launch(MainActivity.class, new Intent());
        awaitDialog("版本更新");
        answerDialog(R.id.yes);
        awaitDialog("下载提示 ");
        answerDialog(answer);
        File apk = new File(downloads, "bririnor-2.0.apk");
        idleUntil("the whole file", apk::exists);
        assertArrayEquals(server.file, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aServerWithoutRangesSendsTheWholeFileAgain() throws Exception {
        // The server ignores the range, so a resumed request gets the whole file. The kept 5000
        // bytes match the file's start. The equality check shows the whole file was not added
        // after them, which would give the file's length plus 5000 bytes.
        server.ignoreRange = true;
        downloadOverAKeptPart(Arrays.copyOf(server.file, 5000), R.id.yes);
    }

    @Test
    public void downloadingAgainReplacesALongerKeptPart() throws Exception {
        // The kept part is 5000 bytes longer than the whole file; answering no drops it, and the
        // apk must still match server.file exactly.
        downloadOverAKeptPart(new byte[server.file.length + 5000], R.id.no);
    }
}
