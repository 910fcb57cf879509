/*
 * Boots the manifest's Application under Robolectric, resolves the launcher intent to an activity
 * and runs that activity through setup. It then draws the activity's window into a PNG under
 * target and prints the application class, activity class and file path.
 */
package co.cyreno.docscanner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would: the manifest's Application, then the activity that the launcher
 * intent resolves to. Prints which activity shows and writes a PNG of its window.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // If no activity declares the launcher filter, found is null and the next line throws a
        // NullPointerException.
        ResolveInfo found = app.getPackageManager().resolveActivity(launcher, 0);
        // Makes the intent explicit, so the activity receives the launcher intent it resolved to.
        launcher.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        Class<Activity> launched = (Class<Activity>) Class.forName(found.activityInfo.name);
        // setup() takes the activity through create, start, resume and visible, so its window is
        // laid out before it is measured below.
        Activity activity = Robolectric.buildActivity(launched, launcher).setup().get();

        View window = activity.getWindow().getDecorView();
        // createBitmap throws if either size is zero, which happens if the decor view was never
        // laid out.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target", activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Showing: " + activity.getClass().getName());
        System.out.println("Screenshot: " + png);
    }
}
