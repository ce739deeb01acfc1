package com.example.gszc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.example.apply.ApplyServer;
import com.example.gszc.http.CallUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: mvn -q test -Dtest=Launch -Dscreen=RegisterActivity [-Dname=… -Dphone=… -Dremark=…]
 * opens the screen under Robolectric with PFURL1 pointed at the stubs/ apply stand-in, fills in
 * and submits the form when input is given, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        ApplyServer server = new ApplyServer(0);
        CallUrls.PFURL1 = server.url();
        Activity screen = Robolectric.buildActivity(Class.forName(
                "com.example.gszc.main.home.activity." + System.getProperty("screen"))
                .asSubclass(Activity.class)).setup().get();
        if (System.getProperty("name") != null || System.getProperty("phone") != null) {
            submit(screen, System.getProperty("name", ""), System.getProperty("phone", ""),
                    System.getProperty("remark", ""));
            awaitReply(5000);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("title: " + ((TextView) screen.findViewById(R.id.toolbar_title)).getText());
        System.out.println("return arrow shown: " + screen.findViewById(R.id.tv_return).isShown());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("success dialog shown: " + (dialog != null && dialog.isShowing()));
        System.out.println("stand-in received: " + server.received());
        server.stop();
    }

    /** Types the form into the screen and taps submit, as a user would. */
    public static void submit(Activity screen, String name, String phone, String remark) {
        ((TextView) screen.findViewById(R.id.et_name)).setText(name);
        ((TextView) screen.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) screen.findViewById(R.id.et_beizhu)).setText(remark);
        screen.findViewById(R.id.tv_btn).performClick();
    }

    /** Waits up to millis for the reply to reach the main looper and runs it; false if none came. */
    public static boolean awaitReply(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }
}
