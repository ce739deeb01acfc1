/*
 * Every test runs once per row of screens(), each against a fresh loopback ApplyServer. That
 * server's address is written into the static CallUrls.PFURL1 before the activity is built, so
 * each run replaces the last one's. open keeps the ActivityController so tests can drive lifecycle
 * steps, and stop shuts the server after each test. Tests fill and submit the form through
 * Launch.submit, wait on the main looper with Launch.awaitReply, then inspect toasts, the latest
 * dialog and the forms the server kept.
 */
package com.example.gszc.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.apply.ApplyServer;
import com.example.gszc.Launch;
import com.example.gszc.R;
import com.example.gszc.http.CallUrls;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The three form screens, each opened as its manifest declares it and submitting to the stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The name pattern labels each run with its screen name. The first two rows expect the same
     * title.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {"RegisterActivity", "注册公司"},
                {"DjsbActivity", "注册公司"},
                {"DljzActivity", "代理记账"},
        });
    }

    private final String screenName;
    private final String title;
    private ApplyServer server;
    private ActivityController<? extends Activity> controller;
    private Activity screen;

    public ScreensTest(String screenName, String title) {
        this.screenName = screenName;
        this.title = title;
    }

    @Before
    public void open() throws Exception {
        server = new ApplyServer(0);
        CallUrls.PFURL1 = server.url();
        // The launcher intent that the manifest declares for this screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.example.gszc");
        // get() throws when no launcher activity's name ends with "." plus the screen name,
        // failing the test before it starts. The dot keeps a longer class name from matching.
        String declared = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).stream().map(info -> info.activityInfo.name)
                .filter(name -> name.endsWith("." + screenName)).findFirst().get();
        // setup() drives the activity through create, start and resume, so its views exist when
        // the tests look them up.
        controller = Robolectric.buildActivity(Class.forName(declared).asSubclass(Activity.class),
                launch.setClassName("com.example.gszc", declared)).setup();
        screen = controller.get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void opensWithTitleAndReturnLeaves() {
        assertEquals(title, ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        View back = screen.findViewById(R.id.tv_return);
        assertTrue(back.isShown());
        // Leaving the screen briefly and coming back keeps the return arrow.
        controller.pause().resume();
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void validFormReachesStandInAndConfirmClosesDialog() throws Exception {
        Launch.submit(screen, "张三", "13812345678", "下午联系");
        assertTrue(Launch.awaitReply(5000));
        assertEquals(1, server.received().size());
        JsonObject form = server.received().get(0);
        // Exactly five fields are allowed, so any extra or missing field in the posted form fails
        // here.
        assertEquals(5, form.size());
        assertEquals(screen.getString(R.string.app_name), form.get("bagName").getAsString());
        assertEquals("android", form.get("channel").getAsString());
        assertEquals("13812345678", form.get("mobile").getAsString());
        assertEquals("张三", form.get("name").getAsString());
        assertEquals("下午联系", form.get("remark").getAsString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fieldChecksToastAndSendNothing() throws Exception {
        String[][] cases = {
                {"", "13812345678", "姓名不能为空!"},
                {"张三", "", "电话不能为空!"},
                {"张三", "1381234567", "电话格式不正确!"},
        };
        for (String[] c : cases) {
            Launch.submit(screen, c[0], c[1], "");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A false result means no message reached the main looper within 300 ms, so the failed
            // check sent no request.
            assertFalse(Launch.awaitReply(300));
        }
        assertTrue(server.received().isEmpty());
        // The remark may be left empty.
        Launch.submit(screen, "张三", "17312345678", "");
        assertTrue(Launch.awaitReply(5000));
        // An empty remark is still posted, as an empty string.
        assertEquals("", server.received().get(0).get("remark").getAsString());
    }

    @Test
    public void refusedOrMissingReplyShowsNoDialog() throws Exception {
        // A name of spaces passes the screen's check but the server refuses it.
        Launch.submit(screen, "   ", "13812345678", "");
        // ApplyServer trims the name to empty and answers with code 400, keeping nothing, while a
        // reply still reaches the looper.
        assertTrue(Launch.awaitReply(5000));
        assertTrue(server.received().isEmpty());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // No server at the address: no reply, no dialog, no crash.
        server.stop();
        Launch.submit(screen, "张三", "13812345678", "");
        // With the server stopped the connection fails, yet HttpUtils still posts its message with
        // obj null, so awaitReply returns true.
        assertTrue(Launch.awaitReply(5000));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void replyAfterLeavingShowsNoDialog() throws Exception {
        Launch.submit(screen, "张三", "13812345678", "");
        screen.findViewById(R.id.tv_return).performClick();
        // The reply is handled only after the return arrow has finished the screen. The server
        // still keeps the form, but no dialog may appear.
        assertTrue(Launch.awaitReply(5000));
        assertEquals(1, server.received().size());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
