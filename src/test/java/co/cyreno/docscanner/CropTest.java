/*
 * Robolectric tests of the crop screen and of PerspectiveDistortView itself. Screen tests write a
 * 200 x 300 PNG into the temp folder, share it through FileProvider, open CropActivity from its
 * intent helper, drag corners with synthetic touch events, and check the bitmaps handed on to the
 * effects screen. The last three tests build the view directly over a 100 x 150 bitmap with both
 * trims 0.5, so each view pixel stands for two original pixels along each axis and the numbers can
 * be traced by hand.
 */
package co.cyreno.docscanner;

import static co.cyreno.docscanner.Robo.click;
import static co.cyreno.docscanner.Robo.dialog;
import static co.cyreno.docscanner.Robo.solid;
import static co.cyreno.docscanner.Robo.string;
import static co.cyreno.docscanner.Robo.tempDir;
import static co.cyreno.docscanner.Robo.text;
import static co.cyreno.docscanner.Robo.waitFor;
import static co.cyreno.docscanner.Robo.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import co.cyreno.docscanner.a_chooser.ChooserActivity;
import co.cyreno.docscanner.a_crop.CropActivity;
import co.cyreno.docscanner.a_crop.PerspectiveDistortView;
import co.cyreno.docscanner.a_crop.PerspectiveDistortView.PROPORTION;
import co.cyreno.docscanner.a_effect.EffectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CropTest extends AppTest {

    /** 200 x 300, red with a blue rectangle from (50, 75) to (150, 225). */
    private static Bitmap twoColours() {
        Bitmap bmp = solid(200, 300, Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(bmp).drawRect(50, 75, 150, 225, blue);
        return bmp;
    }

    private static Uri shared(File file) {
        // The authority must match the one the app's provider uses, or the crop screen could not
        // open the URI.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "co.cyreno", file);
    }

    private static CropActivity crop(Uri uri) {
        // A chooser is set up only to have a context to build the crop intent from.
        ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class).setup().get();
        Intent intent = CropActivity.Companion.intent(chooser, uri);
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    private static PerspectiveDistortView frame(CropActivity crop) {
        RelativeLayout root = crop.findViewById(R.id.root_img);
        // The crop screen adds the frame as the second child of root_img once the image is shown,
        // so poll until it is there.
        waitFor(() -> root.getChildCount() == 2);
        return (PerspectiveDistortView) root.getChildAt(1);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // Down picks the corner within 64 px of the touch, move places it and up releases it; all
        // three use one timestamp because the view ignores timing.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static Bitmap decode(String uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(Uri.parse(uri))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void opensTheImageUnderAFourCornerFrame() throws Exception {
        CropActivity crop = crop(shared(writePng(new File(tempDir(), "photo.png"), twoColours())));
        PerspectiveDistortView frame = frame(crop);
        ImageView shown = crop.findViewById(R.id.iv_bitmap);
        // The frame covers exactly the shown image, which is what makes its corner coordinates
        // line up with the displayed bitmap.
        assertEquals(shown.getWidth(), frame.getWidth());
        assertEquals(shown.getHeight(), frame.getHeight());
        assertTrue(shown.getDrawable() != null && frame.isShown());
        assertEquals(string(R.string.crop_area), label(crop, R.id.tv_title));
    }

    private static String label(CropActivity crop, int id) {
        return ((android.widget.TextView) crop.findViewById(id)).getText().toString();
    }

    @Test
    public void noImageOrAnUnreadableOneShowsTheErrorDialog() throws Exception {
        // A null URI fails with the locate message; a URI to bytes that do not decode fails with
        // the select message instead.
        crop(null);
        assertEquals(string(R.string.failed_to_locate_image), text(dialog(), R.id.tv_negative_message));

        File torn = new File(tempDir(), "torn.png");
        // The temp folder may not exist yet because nothing has been written into it in this test.
        tempDir().mkdirs();
        try (FileOutputStream out = new FileOutputStream(torn)) {
            out.write("not a picture".getBytes());
        }
        crop(shared(torn));
        assertEquals(string(R.string.failed_to_select_image), text(dialog(), R.id.tv_negative_message));
    }

    @Test
    public void theControlsAdjustTheFrameAndBackLeaves() throws Exception {
        CropActivity crop = crop(shared(writePng(new File(tempDir(), "photo.png"), twoColours())));
        PerspectiveDistortView frame = frame(crop);
        Bitmap original = twoColours();
        float w = frame.getWidth(), h = frame.getHeight();

        // The ratio cycles from A4 to SQUARE; the second click inside the same 500 ms is ignored,
        // so SQUARE stays.
        click(crop, R.id.switch_ratio);
        assertEquals(PROPORTION.SQUARE, frame.getMultiplier());
        click(crop, R.id.switch_ratio);
        assertEquals(PROPORTION.SQUARE, frame.getMultiplier()); // one click in each 500 ms
        // Top-right moves from (w, 0) to (w / 2, 0), so in original pixels the top side is 100 and
        // the bottom 200, and the mean width is 150.
        drag(frame, w, 0, w / 2, 0);
        assertEquals(150, frame.distortOriginalImage(original).getWidth());

        // The full-screen button puts the frame back over the whole image, so the width is 200
        // again.
        click(crop, R.id.iv_fullscreen);
        assertEquals(200, frame.distortOriginalImage(original).getWidth());

        click(crop, R.id.switch_proportions_lock);
        assertTrue(frame.isProportionsLocked());
        click(crop, R.id.iv_back);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cropsTheFramedAreaOfTheOriginalForTheEffectsScreen() throws Exception {
        CropActivity crop = crop(shared(writePng(new File(tempDir(), "photo.png"), twoColours())));
        PerspectiveDistortView frame = frame(crop);
        // View pixels per original pixel along each axis, used to place corners at original
        // coordinates.
        float sx = frame.getWidth() / 200f, sy = frame.getHeight() / 300f;
        // The four drags make a frame from (60, 85) to (140, 215) in original pixels, 10 px inside
        // the blue rectangle, so even filtered edge pixels stay blue.
        drag(frame, 0, 0, 60 * sx, 85 * sy);
        drag(frame, 200 * sx, 0, 140 * sx, 85 * sy);
        drag(frame, 200 * sx, 300 * sy, 140 * sx, 215 * sy);
        drag(frame, 0, 300 * sy, 60 * sx, 215 * sy);

        // Trim shows the loading overlay and starts the effects screen once the warp is saved.
        click(crop, R.id.iv_trim);
        assertTrue(crop.findViewById(R.id.root_loading_crop).isShown());
        waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);
        Intent effects = shadowOf(crop).getNextStartedActivity();
        assertEquals(EffectActivity.class.getName(), effects.getComponent().getClassName());

        Bitmap cropped = decode(effects.getStringExtra("arg-bitmap-original-uri"));
        // Width 80 is 140 - 60; A4 makes the height 80 * sqrt(2) = 113.1, rounded to 113.
        assertEquals(80, cropped.getWidth());
        assertEquals(Math.round(80 * Math.sqrt(2)), cropped.getHeight());
        // Every seventh pixel of the cropped bitmap and of its scaled copy must be blue, so no red
        // from outside the frame got in.
        for (Bitmap bmp : new Bitmap[]{cropped, decode(effects.getStringExtra("arg-bitmap-scaled-uri"))}) {
            for (int x = 0; x < bmp.getWidth(); x += 7) {
                for (int y = 0; y < bmp.getHeight(); y += 7) {
                    assertEquals(Color.BLUE, bmp.getPixel(x, y));
                }
            }
        }
    }

    @Test
    public void aCollapsedFrameGivesTheControlsBack() throws Exception {
        CropActivity crop = crop(shared(writePng(new File(tempDir(), "photo.png"), twoColours())));
        PerspectiveDistortView frame = frame(crop);
        float w = frame.getWidth(), h = frame.getHeight();
        // Top-right is dragged onto top-left and bottom-right onto bottom-left, so both horizontal
        // sides have length 0, the width rounds to 0 and the warp returns null.
        drag(frame, w, 0, 0, 0);
        drag(frame, w, h, 0, h);

        // With no warp, trimming puts the controls back and starts nothing.
        click(crop, R.id.iv_trim);
        waitFor(() -> crop.findViewById(R.id.root_img).isShown());
        assertFalse(crop.findViewById(R.id.root_loading_crop).isShown());
        assertTrue(crop.findViewById(R.id.iv_trim).isClickable());
        assertNull(shadowOf(crop).peekNextStartedActivity());
    }

    // The rules the frame rests on, on a 100 x 150 view over a 200 x 300 original.

    private static PerspectiveDistortView frameOverHalf() {
        // Trims of 0.5 divide view coordinates by 0.5, so the full 100 x 150 frame spans 200 x 300
        // in the original.
        return new PerspectiveDistortView(RuntimeEnvironment.getApplication(), solid(100, 150, Color.WHITE), 0.5f, 0.5f);
    }

    @Test
    public void theProportionCyclesA4SquareSource() {
        // The cycle wraps from SOURCE back to A4, the default.
        PerspectiveDistortView frame = frameOverHalf();
        assertEquals(PROPORTION.A4, frame.getMultiplier());
        frame.toggleMultiplier();
        assertEquals(PROPORTION.SQUARE, frame.getMultiplier());
        frame.toggleMultiplier();
        assertEquals(PROPORTION.SOURCE, frame.getMultiplier());
        frame.toggleMultiplier();
        assertEquals(PROPORTION.A4, frame.getMultiplier());
    }

    @Test
    public void theWarpIsAsWideAsTheFrameAndAsHighAsItsProportion() {
        PerspectiveDistortView frame = frameOverHalf();
        Bitmap original = solid(200, 300, Color.GREEN);
        // A4 gives 200 * sqrt(2) = 282.8, rounded to 283; SQUARE gives 200; SOURCE gives the
        // frame's own mean side, 300.
        int[][] sizes = {{200, 283}, {200, 200}, {200, 300}};
        for (int[] size : sizes) {
            Bitmap warped = frame.distortOriginalImage(original);
            assertEquals(size[0], warped.getWidth());
            assertEquals(size[1], warped.getHeight());
            // The centre pixel must be green, so the warp copies the original instead of leaving
            // an empty bitmap.
            assertEquals(Color.GREEN, warped.getPixel(size[0] / 2, size[1] / 2));
            frame.toggleMultiplier();
        }
    }

    @Test
    public void aLockedDragKeepsAnUprightFrameOfTheProportion() {
        PerspectiveDistortView frame = frameOverHalf();
        // SQUARE makes the locked ratio 1, taken at the moment of the down event.
        frame.toggleMultiplier(); // SQUARE
        frame.toggleLockProportions();
        // Bottom-right (100, 150) moves toward (80, 140) with top-left fixed at (0, 0): width =
        // min(80, room 100, 150 / 1) = 80, so the frame becomes an 80 x 80 square in view pixels.
        drag(frame, 100, 150, 80, 140);
        // SOURCE uses the frame's mean sides, 80 view pixels each, which is 160 original pixels
        // both ways.
        frame.toggleMultiplier(); // SOURCE: the height is the frame's own
        Bitmap warped = frame.distortOriginalImage(solid(200, 300, Color.GREEN));
        assertEquals(160, warped.getWidth());
        assertEquals(160, warped.getHeight());

        frame.toggleLockProportions();
        // The corner at (80, 80) is nearest the touch and moves to (95, 80): top 80 and bottom 95
        // give width 87.5, or 175 original; left 80 and right hypot(15, 80) give, doubled, (160 +
        // hypot(30, 160)) / 2, about 161.
        drag(frame, 80, 80, 95, 80); // unlocked, the bottom right corner moves alone
        warped = frame.distortOriginalImage(solid(200, 300, Color.GREEN));
        assertEquals(175, warped.getWidth());
        assertEquals(Math.round((160 + Math.hypot(30, 160)) / 2), warped.getHeight());
    }
}
