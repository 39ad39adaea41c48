package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.PartnerServer;

/**
 * What the start and the tests share: the partner server stand-in on this machine, with the
 * RetrofitClient setting and the image loader's proxy pointed at it, waiting on the main looper,
 * the file that a share offers, and a picture of a screen.
 */
public final class AppHost {
    private static PartnerServer server;

    private AppHost() {
    }

    /**
     * Starts the server once per JVM, on stubs/data, and points the app at it.
     */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = PartnerServer.start(new File("stubs/data"), 0);
            String port = String.valueOf(server.port());
            System.setProperty("partner.baseUrl", "http://127.0.0.1:" + port + "/appManagement/");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * Starts the app as Android does: the package's launch intent, in the manifest's application,
     * with the partner server running.
     */
    public static Activity startApp() throws Exception {
        startServer();
        // A new process has no FileProvider roots cached yet; here each test has new folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    /**
     * Starts the activity that the given one asked Android to start last, with that intent.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, or fails after the given time.
     */
    public static void idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /**
     * The stream of the share chooser that the activity started last, checked to be an
     * ACTION_SEND offered through the app's FileProvider.
     */
    public static Uri sharedStream(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(from.getPackageName() + ".provider", stream.getAuthority());
        return stream;
    }

    /**
     * The view as it draws itself (needs the NATIVE graphics mode).
     */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws the activity's window into a PNG file.
     */
    public static void screenshot(Activity activity, File file) throws IOException {
        Bitmap bitmap = draw(activity.getWindow().getDecorView());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
