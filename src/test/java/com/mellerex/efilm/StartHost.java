package com.mellerex.efilm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part, as a device would do it. Brings up EfilmApplication and the launcher
 * activity under Robolectric, follows the app from screen to screen until it rests (then, given an
 * activity on the command line with extras key=value, the home and that activity), prints the visible views of that
 * screen (id name, class, text) and writes a PNG of it.
 * Usage: java com.mellerex.efilm.StartHost [activity.Class [key=value ...]]
 * The app's server is the stand-in of stubs/ (stubs.server.EfilmServer), started here on a free port and
 * reached through the base URL setting (efilmpreference key_base_url). The Alipay wallet is on the device
 * unless -Dalipay.installed=false.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartHost {

    static final int MAX_SCREENS = 8;

    public static void main(String[] args) throws Exception {
        System.setProperty("start.args", String.join(" ", args));
        org.junit.runner.Result result = new JUnitCore().run(StartHost.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShadowChoreographer.setPaused(true); // frames at their vsync, as on a device
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        String base = stubs.server.EfilmServer.start(0);
        System.out.println("== stand-in server: " + base);
        try {
            stubs.push.PushGateway.start(18090); // the manifest's RequestPort: the push client's peer
        } catch (java.io.IOException e) {
            System.out.println("== push gateway stand-in not started: " + e);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", 0)
                .edit().putString("key_base_url", base).commit();
        if (Boolean.parseBoolean(System.getProperty("alipay.installed", "true"))) {
            // the Alipay wallet, which the app looks up in the package manager (CheckInstallHelper)
            PackageInfo wallet = new PackageInfo();
            wallet.packageName = "com.eg.android.AlipayGphone";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
        }
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        // the app's own start first (login, city, base data), as a user comes to any screen
        Activity screen = open(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), "com.mellerex.efilm.MainActivity"));
        for (int i = 0; i < MAX_SCREENS && screen != null; i++) {
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = open(next);
        }
        if (!args[0].isEmpty()) {
            // the home the guide leads to (its tabs fetch the base data with the session), then the screen
            open(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.mellerex.efilm.activity.MainIndex"));
            settle();
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), args[0]);
            for (int i = 1; i < args.length; i++) {
                String[] kv = args[i].split("=", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
            screen = open(intent);
            settle();
        }
        System.out.println("== screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
        View root = screen.getWindow().getDecorView();
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== PNG written: " + png);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        System.out.println("== opening " + intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the main looper and the app's background work run for a while, as on a device. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "0x" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + (id.isEmpty() ? "-" : id) + " " + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
