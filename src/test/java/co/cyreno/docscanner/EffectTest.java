/*
 * Drives the effects screen end to end under Robolectric and checks its results by pixel, size,
 * highlight colour, dialog and started intent. Each test opens the screen from a shared solid 40 x
 * 60 PNG, acts through clicks and the save dialog, and waits on the main looper for work that
 * finishes off it. Saves land in the documents folder, so the chooser tests read them back from
 * there, including a PDF written and rendered by the PDF shadows. The last two tests drive the
 * view model through a hand-made lifecycle owner and the encoder's scaling directly.
 */
package co.cyreno.docscanner;

import static co.cyreno.docscanner.Robo.click;
import static co.cyreno.docscanner.Robo.dialog;
import static co.cyreno.docscanner.Robo.docsDir;
import static co.cyreno.docscanner.Robo.grant;
import static co.cyreno.docscanner.Robo.solid;
import static co.cyreno.docscanner.Robo.string;
import static co.cyreno.docscanner.Robo.tempDir;
import static co.cyreno.docscanner.Robo.text;
import static co.cyreno.docscanner.Robo.waitFor;
import static co.cyreno.docscanner.Robo.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import co.cyreno.docscanner.a_chooser.ChooserActivity;
import co.cyreno.docscanner.a_effect.EffectActivity;
import co.cyreno.docscanner.a_effect.EffectVm;
import co.cyreno.docscanner.d_interaction.ErrorDialog;
import co.cyreno.docscanner.d_interaction.PositiveMessageDialog;
import co.cyreno.docscanner.d_rate.RatePrefs;
import co.cyreno.docscanner.d_rate.RateUsDialog;
import co.cyreno.docscanner.d_save.SaveDialog;
import co.cyreno.docscanner.util.BmpEncoder;
import co.cyreno.docscanner.util.FileHelper;

import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EffectTest extends AppTest {

    /** (100, 120, 140) everywhere, 40 x 60. */
    private static final int SOURCE = Color.rgb(100, 120, 140);

    /**
     * Writes a solid SOURCE image of 40 x 60 into the temp folder and returns a content URI for it
     * through the FileProvider, as the screen would receive it.
     */
    private static Uri shared(String name) throws Exception {
        File file = writePng(new File(tempDir(), name), solid(40, 60, SOURCE));
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "co.cyreno", file);
    }

    /** As the crop screen opens it (no name), or the chooser (with the scan's name). */
    private static EffectActivity open(String name, boolean withOriginal) throws Exception {
        // The chooser is only built, not set up: it serves as the Context that the intent factory
        // needs.
        ChooserActivity from = Robolectric.buildActivity(ChooserActivity.class).get();
        // The original image is optional; passing null lets a test reach the screen's error path
        // when it shares.
        Intent intent = EffectActivity.Companion.intent(from, shared("scaled.png"),
                withOriginal ? shared("original.png") : null, name);
        // setup() runs create, start and resume, so the screen has loaded its bitmap before any
        // test looks at it.
        return Robolectric.buildActivity(EffectActivity.class, intent).setup().get();
    }

    /**
     * The bitmap that the screen hands to iv_source_bitmap. It is read where the screen gets it, as
     * Robolectric's ImageSwitcher on SDK 35 fills one child while it shows the other.
     */
    private static Bitmap shown(EffectActivity effect) {
        // An array because the lambda cannot assign a local; the result stays null unless the
        // observer is called during registration with the value already held.
        Bitmap[] shown = new Bitmap[1];
        effect.getMVm().setEffectsObserver(effect, bmp -> shown[0] = bmp);
        return shown[0];
    }

    private static void assertPixel(int red, int green, int blue, Bitmap bmp) {
        // The centre pixel, (20, 30) for a 40 x 60 image. Each channel may differ by up to 2, so
        // rounding in the filters does not fail a check, and a failure message shows the channels
        // seen.
        int pixel = bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
        String seen = Color.red(pixel) + "," + Color.green(pixel) + "," + Color.blue(pixel);
        assertTrue(seen, Math.abs(Color.red(pixel) - red) <= 2 && Math.abs(Color.green(pixel) - green) <= 2
                && Math.abs(Color.blue(pixel) - blue) <= 2);
    }

    private static int background(EffectActivity effect, int id) {
        // Fails with a ClassCastException if the view's background is not a plain colour.
        return ((ColorDrawable) effect.findViewById(id).getBackground()).getColor();
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    @Test
    public void fromTheCropScreenTheDefaultsApplyAndAreHighlighted() throws Exception {
        EffectActivity effect = open(null, true);
        // x 1.3, + 40, then gray: (170, 196, 222) weighs to 192
        assertPixel(192, 192, 192, shown(effect));
        // A screen opened with no name starts on brightness 0, contrast 0 and gray, and these
        // three options are marked with the light green.
        for (int id : new int[]{R.id.iv_brightness_0, R.id.iv_contrast_0, R.id.iv_color_gray}) {
            assertEquals(color(R.color.green_light), background(effect, id));
        }
    }

    @Test
    public void aSavedScanShowsAsItIsWithTheOptionsHighlighted() throws Exception {
        EffectActivity effect = open("scan.png", true);
        // With a name the image is already edited, so it shows unchanged and the original colour
        // option is the one highlighted instead of gray.
        assertPixel(100, 120, 140, shown(effect));
        for (int id : new int[]{R.id.iv_brightness_0, R.id.iv_contrast_0, R.id.iv_color_original}) {
            assertEquals(color(R.color.green_light), background(effect, id));
        }
    }

    @Test
    public void oneOptionPanelOpensAtATimeWithItsIconTinted() throws Exception {
        EffectActivity effect = open("scan.png", true);
        // The filters are compared by value, so these two hold the expected colour and mode for an
        // open and a closed icon.
        PorterDuffColorFilter open = new PorterDuffColorFilter(color(R.color.orange_light), PorterDuff.Mode.SRC_IN);
        PorterDuffColorFilter closed = new PorterDuffColorFilter(color(R.color.green), PorterDuff.Mode.SRC_IN);
        View colors = effect.findViewById(R.id.include_color_options);
        View brightness = effect.findViewById(R.id.include_brightness_options);

        // Opening colours, then brightness, must close colours and turn its icon back to green; a
        // second click on brightness closes its own panel.
        click(effect, R.id.iv_color);
        assertTrue(colors.isShown());
        assertEquals(open, ((ImageView) effect.findViewById(R.id.iv_color)).getColorFilter());
        click(effect, R.id.iv_brightness);
        assertFalse(colors.isShown());
        assertTrue(brightness.isShown());
        assertEquals(closed, ((ImageView) effect.findViewById(R.id.iv_color)).getColorFilter());
        click(effect, R.id.iv_brightness);
        assertFalse(brightness.isShown());
        assertEquals(closed, ((ImageView) effect.findViewById(R.id.iv_brightness)).getColorFilter());
    }

    @Test
    public void effectsStackOnTheShownImage() throws Exception {
        EffectActivity effect = open("scan.png", true);
        // Picking sepia moves the highlight off the original option.
        click(effect, R.id.iv_color_sepia);
        Bitmap sepia = shown(effect);
        assertPixel(117, 117, 94, sepia); // gray 117, blue x 0.8
        assertEquals(color(R.color.green_light), background(effect, R.id.iv_color_sepia));
        assertEquals(color(R.color.green), background(effect, R.id.iv_color_original));

        // Clicking the option already chosen only plays an animation: the shown bitmap is the very
        // same instance, so nothing was applied again.
        effect.findViewById(R.id.iv_color_sepia).performClick();
        assertNotNull(effect.findViewById(R.id.iv_color_sepia).getAnimation());
        assertSame(sepia, shown(effect));

        // A turn swaps the sides, 40 x 60 becoming 60 x 40, and a later brightness change keeps
        // that turn.
        click(effect, R.id.iv_rotate);
        assertEquals(60, shown(effect).getWidth());
        assertEquals(40, shown(effect).getHeight());
        click(effect, R.id.iv_brightness_1);
        assertPixel(177, 177, 142, shown(effect)); // + 60 before sepia
        assertEquals(60, shown(effect).getWidth());
    }

    private static SaveDialog openSave(EffectActivity effect) {
        // The latest dialog must be the save dialog that this click opened.
        click(effect, R.id.fab_save);
        SaveDialog save = (SaveDialog) dialog();
        assertTrue(save.isShowing());
        return save;
    }

    private static void save(SaveDialog save, String name) {
        ((EditText) save.findViewById(R.id.et_file_name)).setText(name);
        save.findViewById(R.id.btn_save).performClick();
    }

    private static String error(SaveDialog save) {
        CharSequence error = ((EditText) save.findViewById(R.id.et_file_name)).getError();
        // The field's error, or null when the name was accepted.
        return error == null ? null : error.toString();
    }

    @Test
    public void savesTheEditedImageAsPngThenGoesBackToTheChooser() throws Exception {
        // A file already named taken.png makes that name a clash.
        writePng(new File(docsDir(), "taken.png"), solid(2, 2, Color.BLACK));
        EffectActivity effect = open(null, true);
        SaveDialog save = openSave(effect);
        // An empty name and an existing name are both refused in place, with the error set on the
        // name field.
        save(save, "");
        assertEquals(string(R.string.please_enter_file_name), error(save));
        save(save, "taken");
        assertEquals(string(R.string.file_with_such_name_already_exists), error(save));

        // An accepted name shows the saving status at once; the success dialog comes only after
        // the save finishes, hence the wait.
        save(save, "scan");
        assertEquals(string(R.string.saving), text(save, R.id.tv_status));
        waitFor(() -> dialog() instanceof PositiveMessageDialog);
        assertFalse(save.isShowing());
        assertEquals(string(R.string.success), text(dialog(), R.id.tv_positive_message));
        Bitmap saved = BitmapFactory.decodeFile(new File(docsDir(), "scan.png").getPath());
        // 40 x 60 at 60 % gives 24 x 36, and the centre still shows the default gray of 192.
        assertEquals(24, saved.getWidth()); // the default quality, 60 %
        assertEquals(36, saved.getHeight());
        assertPixel(192, 192, 192, saved);

        // Confirming the success dialog starts the chooser with CLEAR_TOP and finishes this
        // screen.
        dialog().findViewById(R.id.btn_ok).performClick();
        Intent back = shadowOf(effect).getNextStartedActivity();
        assertEquals(ChooserActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(effect.isFinishing());
    }

    @Test
    public void moreSettingsSaveAtTheChosenQuality() throws Exception {
        // The folder must exist before saving: without it the save fails, as the failed-save test
        // shows.
        docsDir().mkdirs();
        EffectActivity effect = open("scan.png", true);
        SaveDialog save = openSave(effect);
        // The settings link opens the extra settings and its text turns to less_settings.
        save.findViewById(R.id.tv_save_settings).performClick();
        assertTrue(save.findViewById(R.id.root_settings).isShown());
        assertEquals(string(R.string.less_settings), text(save, R.id.tv_save_settings));
        ((IndicatorSeekBar) save.findViewById(R.id.sb_compress)).setProgress(50f);
        save(save, "half");
        waitFor(() -> dialog() instanceof PositiveMessageDialog);
        Bitmap saved = BitmapFactory.decodeFile(new File(docsDir(), "half.png").getPath());
        assertEquals(20, saved.getWidth());
        assertEquals(30, saved.getHeight());
    }

    @Test
    public void savesAsPdfThatTheChooserListsAndOpensAtItsFirstPage() throws Exception {
        // The storage permission lets the chooser list the documents folder afterwards.
        grant(ChooserTest.STORAGE);
        docsDir().mkdirs();
        EffectActivity effect = open(null, true);
        SaveDialog save = openSave(effect);
        save.findViewById(R.id.tv_save_settings).performClick();
        save.findViewById(R.id.rb_pdf).performClick();
        save(save, "scan");
        waitFor(() -> dialog() instanceof PositiveMessageDialog);
        assertTrue(new File(docsDir(), "scan.pdf").isFile());
        // The dialog keeps PDF chosen when shown again, so the same name now clashes with
        // scan.pdf.
        save.show(); // the same dialog, still set to PDF
        save(save, "scan");
        assertEquals(string(R.string.file_with_such_name_already_exists), error(save));

        ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class).setup().get();
        // The chooser loads its list off the main thread, so the first item and then its thumbnail
        // are waited for.
        waitFor(() -> ChooserTest.item(chooser, 0) != null);
        View item = ChooserTest.item(chooser, 0);
        assertEquals("scan.pdf", ChooserTest.name(item));
        ImageView thumbnail = item.findViewById(R.id.iv_picture_preview);
        waitFor(() -> thumbnail.getDrawable() != null);
        assertPixel(192, 192, 192, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());

        // Opening the item starts the effects screen on the PDF; the page rendered back must match
        // the saved image.
        item.performClick();
        waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent opened = shadowOf(chooser).getNextStartedActivity();
        Bitmap page = shown(Robolectric.buildActivity(EffectActivity.class, opened).setup().get());
        // The PDF shadows write each page at its bitmap's size in points and render it at one
        // pixel a point, so the 24 x 36 save comes back as 24 x 36.
        assertEquals(24, page.getWidth()); // the default quality, 60 %, one pixel a point
        assertEquals(36, page.getHeight());
        assertPixel(192, 192, 192, page);
    }

    @Test
    public void aFailedSaveSaysSo() throws Exception {
        // The status turns to cant_save off the main thread, and the dialog stays open for another
        // try.
        EffectActivity effect = open(null, true); // no documents folder to save into
        SaveDialog save = openSave(effect);
        save(save, "scan");
        waitFor(() -> text(save, R.id.tv_status).equals(string(R.string.cant_save)));
        assertTrue(save.isShowing());
    }

    @Test
    public void sharesTheEditedImageThroughAChooser() throws Exception {
        // An unnamed screen shares a copy written to the temp folder, wrapped in a chooser intent
        // around ACTION_SEND.
        EffectActivity effect = open(null, true);
        click(effect, R.id.iv_share);
        waitFor(() -> shadowOf(effect).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(effect).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://co.cyreno/temp/"));
        // After sharing, the title still reads effect and the share icon has no animation left on
        // it.
        assertEquals(string(R.string.effect), ((TextView) effect.findViewById(R.id.tv_title)).getText().toString());
        assertNull(effect.findViewById(R.id.iv_share).getAnimation());
    }

    @Test
    public void aSavedScanIsSharedAsItsOwnFile() throws Exception {
        // Names that end in scan.png sit beside scan.png, so the test shows that the scan's own
        // file is shared and not another that ends with its name.
        for (String name : new String[]{"1scan.png", "2scan.png", "3scan.png", "scan.png"}) {
            writePng(new File(docsDir(), name), solid(2, 2, SOURCE));
        }
        EffectActivity effect = open("scan.png", true);
        click(effect, R.id.iv_share);
        waitFor(() -> shadowOf(effect).peekNextStartedActivity() != null);
        Intent send = shadowOf(effect).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://co.cyreno/documents/scan.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void withoutAnImageShareShowsTheError() throws Exception {
        // With no original image, share cannot run and an error dialog says so.
        EffectActivity effect = open(null, false);
        click(effect, R.id.iv_share);
        assertTrue(dialog() instanceof ErrorDialog);
        assertEquals(string(R.string.failed_to_perform_this_action), text(dialog(), R.id.tv_negative_message));
    }

    @Test
    public void afterMoreThanFiveOpeningsASaveAsksForARating() throws Exception {
        docsDir().mkdirs();
        // With the counter at 5, opening the screen raises it to 6, which is enough for the rating
        // dialog to follow a successful save.
        RatePrefs.INSTANCE.init(RuntimeEnvironment.getApplication());
        RatePrefs.INSTANCE.setLaunchCounter(5);
        EffectActivity effect = open(null, true);
        assertEquals(6, RatePrefs.INSTANCE.getLaunchCounter());
        save(openSave(effect), "scan");
        waitFor(() -> dialog() instanceof PositiveMessageDialog);
        dialog().findViewById(R.id.btn_ok).performClick();
        RateUsDialog rate = (RateUsDialog) dialog();
        assertTrue(rate.isShowing());

        // Yes thanks the user first; the store intent starts only after a delay, so the looper is
        // moved on by 1500 ms before looking for it.
        rate.findViewById(R.id.btn_yes).performClick();
        assertEquals(string(R.string.thank_you), text(rate, R.id.tv_rate_header));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent store = shadowOf(effect).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=co.cyreno.docscanner", store.getDataString());
        assertTrue(RatePrefs.INSTANCE.isAppRated());
        assertFalse(rate.isShowing());
        assertFalse(RatePrefs.INSTANCE.needsRate());
    }

    @Test
    public void declingTheRatingAlsoStopsTheAsking() throws Exception {
        EffectActivity effect = open(null, true);
        // A counter of 9 makes a rating due; refusing it closes the dialog and ends the asking as
        // rating does.
        RatePrefs.INSTANCE.setLaunchCounter(9);
        assertTrue(RatePrefs.INSTANCE.needsRate());
        effect.getMRateDialog().show();
        effect.getMRateDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(effect.getMRateDialog().isShowing());
        assertFalse(RatePrefs.INSTANCE.needsRate());
    }

    @Test
    public void lowMemoryDeletesTheTempFolder() throws Exception {
        // Leaves a file in the temp folder so there is something for the low-memory handler to
        // delete.
        shared("leftover.png");
        ((App) RuntimeEnvironment.getApplication()).onLowMemory();
        assertFalse(tempDir().exists());
    }

    // The rules under the effects: the view model's bookkeeping and the save's scale factor.

    private static final class Owner implements LifecycleOwner {
        /**
         * Held in RESUMED, so observers registered with this owner are active and get each value
         * the view model posts.
         */
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        Owner() {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void anUnchangedValueIsNotAppliedAgainAndFourTurnsComeBackToTheSource() {
        // A view model outside any screen, so each emitted bitmap can be counted in the list.
        EffectVm vm = new EffectVm(new FileHelper(), new BmpEncoder());
        List<Bitmap> shown = new ArrayList<>();
        vm.setEffectsObserver(new Owner(), shown::add);
        Bitmap source = solid(40, 60, SOURCE);

        // Applying the three defaults emits nothing, and the same brightness twice emits only
        // once.
        vm.applyBrightness(source, EffectVm.BRIGHTNESS_NEG_1); // the default
        vm.applyContrast(source, EffectVm.CONTRAST_NEG_1); // the default
        vm.applyColorFilter(source, EffectVm.FILTER.ORIGINAL); // the default
        assertEquals(0, shown.size());
        vm.applyBrightness(source, EffectVm.BRIGHTNESS_1);
        vm.applyBrightness(source, EffectVm.BRIGHTNESS_1);
        assertEquals(1, shown.size());
        // Back to the default brightness, so the rotations below start from the plain source.
        vm.applyBrightness(source, EffectVm.BRIGHTNESS_NEG_1);

        // Each turn alternates the width between 60 and 40, and four turns emit the very same
        // source instance.
        for (int turn = 1; turn <= 4; turn++) {
            vm.rotateCCW(source);
            Bitmap last = shown.get(shown.size() - 1);
            assertEquals(turn % 2 == 1 ? 60 : 40, last.getWidth());
        }
        assertSame(source, shown.get(shown.size() - 1));
    }

    @Test
    public void compressionScalesBothSidesByItsPercent() {
        BmpEncoder encoder = new BmpEncoder();
        Bitmap bmp = solid(100, 80, SOURCE);
        // 50 % of 100 x 80 gives 50 x 40; above 100 % the same bitmap comes back unscaled, and 0 %
        // still leaves a width of 1.
        Bitmap half = encoder.compressBmpByPercent(bmp, 50f);
        assertEquals(50, half.getWidth());
        assertEquals(40, half.getHeight());
        assertSame(bmp, encoder.compressBmpByPercent(bmp, 120f));
        assertEquals(1, encoder.compressBmpByPercent(bmp, 0f).getWidth());
    }
}
