/*
 * Gives the tests shared helpers for running the main looper, clicking views, granting
 * permissions, writing solid PNGs and reading dialogs and strings. waitFor lets background work
 * finish by moving the looper on a frame at a time and sleeping between checks. docsDir and
 * tempDir are fixed folders on external storage that the tests check against.
 */
package co.cyreno.docscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: waiting for the app's threads, files in its folders, dialogs. */
final class Robo {
    /**
     * Only static helpers; no instances.
     */
    private Robo() {
    }

    /** Runs the main looper, a frame at a time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit of 10 seconds, after which the wait fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
            // Moves the looper's clock on by one 16 ms frame, running what is due, so delayed
            // posts also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                // The short sleep gives background threads real time to post their results.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what the main looper holds now. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click, and what it posts to the main looper. */
    static void click(android.app.Activity activity, int id) {
        // Clicks, then runs what the click posted, so the test sees its result.
        activity.findViewById(id).performClick();
        idle();
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static File docsDir() {
        return new File(Environment.getExternalStorageDirectory(), "AnzDocScanner");
    }

    static File tempDir() {
        return new File(Environment.getExternalStorageDirectory(), ".tempDocAnz");
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        return bmp;
    }

    static File writePng(File file, Bitmap bmp) throws IOException {
        // Creates the parent folders first; PNG is lossless, so the quality argument does not
        // change the pixels.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Dialog dialog() {
        // The dialog shown last, which is not always still showing.
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String string(int id, Object... args) {
        // Resolves the string with its format arguments, as the app would show it.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
