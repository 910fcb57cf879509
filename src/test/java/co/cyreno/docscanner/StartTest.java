/*
 * Checks that the launcher intent resolves to ChooserActivity. Once that activity is set up, it
 * checks that the injected fields are filled and that the title and camera animation are
 * displayed.
 */
package co.cyreno.docscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import co.cyreno.docscanner.a_chooser.ChooserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theLauncherIntentOpensTheInjectedChooser() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // A null injector would mean the App's dependency setup did not run before any activity
        // starts.
        assertNotNull(app.activityInjector());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(ChooserActivity.class.getName(), found.activityInfo.name);

        ChooserActivity chooser = Robolectric.buildActivity(
                (Class<ChooserActivity>) Class.forName(found.activityInfo.name), launcher).setup().get();
        // These fields are only filled during setup(), so null here means injection did not reach
        // the activity.
        assertNotNull(chooser.mVmFactory);
        assertNotNull(chooser.mPermissions);
        assertNotNull(chooser.mAdapter);
        assertEquals(Robo.string(R.string.select_image),
                ((TextView) chooser.findViewById(R.id.tv_chooser_title)).getText().toString());
        // isShown() is true only if the view and all of its ancestors are visible and attached to
        // a window.
        assertTrue(chooser.findViewById(R.id.lottie_camera).isShown());
    }
}
