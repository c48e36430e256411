/*
 * Checks the rules beneath the update dialogs against a small UpdateServer. These are the signed
 * url CheckVersionClient builds and how appendParams joins parameters. They also cover refusing a
 * duplicate running check, how each server reply maps to a ResultParams and toast, and how
 * Downloader names a file. Results reach the test through a listener that appends to results.
 * tearDown removes that listener from BaseAsyncHttpClient under RequestCodes.CHECK_VERSION, so it
 * does not carry into the next test.
 */
package bririnor.isentech.com.bririnor.network;

import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import bririnor.isentech.com.bririnor.crypto.SignUtil;
import bririnor.isentech.com.bririnor.entry.ResultParams;
import bririnor.isentech.com.bririnor.standin.UpdateServer;
import bririnor.isentech.com.bririnor.util.Downloader;

import static bririnor.isentech.com.bririnor.AppDriver.*;
import static org.junit.Assert.*;

/** The rules beneath the update check: the signed request, the run list, the reply's status branches. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {
    private UpdateServer server;
    private final List<ResultParams> results = new ArrayList<>();
    /**
     * Ignores the code and keeps each result in arrival order.
     */
    private final HttpResultListener listener = (code, result) -> results.add(result);

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer(1024);
    }

    @After
    public void tearDown() {
        BaseAsyncHttpClient.removeListener(RequestCodes.CHECK_VERSION, listener);
        closeAll();
        server.stop();
    }

    /** Checks as the settings page does (with messages), and returns what the listeners got. */
    private ResultParams check() {
        // Reading the size first and returning results.get(before) picks this call's own result,
        // even when earlier checks left entries.
        int before = results.size();
        // true asks for messages, as the settings page does; statusBranches needs this for its
        // toasts.
        new CheckVersionClient(app()).checkVersion(true, listener);
        idleUntil("the check's result", () -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void theRequestIsSignedAndParamsAreAppended() throws Exception {
        CheckVersionClient client = new CheckVersionClient(app());
        Uri signed = Uri.parse(client.buildSignedUrl(app(), "http://h/update.do?a=1"));
        assertEquals("1", signed.getQueryParameter("a"));
        assertEquals("0", signed.getQueryParameter("isApple"));
        assertEquals("1.0", signed.getQueryParameter("ver_name"));
        assertEquals("1", signed.getQueryParameter("ver_value"));
        String timestamp = signed.getQueryParameter("timestamp");
        // getQueryParameter decodes the value, so it is re-encoded with % left as is before
        // comparing it with SignUtil.sign(timestamp).
        assertEquals(SignUtil.sign(timestamp), Uri.encode(signed.getQueryParameter("signnature"), "%"));

        // An empty map leaves the url unchanged. The first parameter adds ?, an existing query
        // gets &, and a trailing & is not doubled.
        HashMap<String, String> params = new HashMap<>();
        assertEquals("http://h/x", client.appendParams("http://h/x", params));
        params.put("k", "v");
        assertEquals("http://h/x?k=v", client.appendParams("http://h/x", params));
        assertEquals("http://h/x?a=1&k=v", client.appendParams("http://h/x?a=1", params));
        assertEquals("http://h/x?a=1&k=v", client.appendParams("http://h/x?a=1&", params));
    }

    @Test
    public void aSecondIdenticalCheckIsRefusedWhileTheFirstRuns() {
        // The second identical check is refused while the first runs. One result arrives, and the
        // server counts one request. idleFor(300) gives a late second result time to show.
        new CheckVersionClient(app()).checkVersion(false, listener);
        new CheckVersionClient(app()).checkVersion(false, listener);
        idleUntil("the first result", () -> results.size() == 1);
        idleFor(300);
        assertEquals(1, results.size());
        assertEquals(1, server.checks.get());
        // Once the first finishes a new check is accepted, so the refusal lasts only while a check
        // runs.
        assertEquals(1, (int) (Integer) check().getItem(0));
    }

    @Test
    public void statusBranches() {
        // The default reply sets the flag, gives 1 at item 0 and 0 at item 2, and puts the apk's
        // url at item 3.
        ResultParams newer = check();
        assertTrue(newer.isFlag());
        assertEquals(1, newer.getItem(0));
        assertEquals(0, newer.getItem(2));
        assertEquals("http://s.adserver.example/download/bririnor-2.0.apk", newer.getItem(3));

        server.versionCode = 1;
        assertEquals(-1, check().getItem(0));

        // replyOverride replaces the reply body. Status 1000 passes through as item 0 with a
        // server-error toast, while status 7 gives a 请求失败 toast naming it.
        server.replyOverride = "{\"status\":1000}";
        assertEquals(1000, check().getItem(0));
        assertEquals("update,status:1000,服务器错误", latestToast());

        server.replyOverride = "{\"status\":7}";
        check();
        assertEquals("请求失败update,status:7", latestToast());

        // A reply without status gives flag false, the fixed code -2147483644 and a parse-error
        // log under BaseAsyncHttpClient.
        server.replyOverride = "{\"msg\":\"ok\"}";
        ResultParams noStatus = check();
        assertFalse(noStatus.isFlag());
        assertEquals(-2147483644, noStatus.getItem(0));
        assertTrue(ShadowLog.getLogsForTag("BaseAsyncHttpClient").stream().anyMatch(log -> log.msg.contains("解析数据发生错误")));

        // A non-JSON body with HTTP 200 gives -2147483646 and a toast naming status 200.
        server.replyOverride = "<html>busy</html>";
        assertEquals(-2147483646, check().getItem(0));
        assertTrue(latestToast().startsWith("请求失败update,status:200"));

        // With the server stopped the check gives -2147483645 and the network toast.
        server.stop();
        assertEquals(-2147483645, check().getItem(0));
        assertEquals("网络不可用,请检查网络连接", latestToast());
    }

    @Test
    public void theFileNameComesFromTheUrl() {
        Downloader downloader = Downloader.getInstance();
        // The name is the last path segment, with the query ignored: dl.do, not a.apk. An empty
        // path such as "/" makes the name come from the query's value instead.
        assertEquals("b.apk", downloader.getFileName("http://h/a/b.apk"));
        assertEquals("dl.do", downloader.getFileName("http://h/dl.do?name=a.apk"));
        assertEquals("a.apk", downloader.getFileName("http://h/?f=a.apk"));
    }
}
