/*
 * Robolectric tests of the documents chooser screen: listing scans from the documents folder, the
 * empty and no-permission states, the camera and gallery routes into the crop screen, selection by
 * long press, sharing, deleting, opening a scan and leaving. Each test builds the activity through
 * launch or start, granting permissions with Robo.grant first where the path needs them. Lists,
 * thumbnails and dialogs do not appear in the same call that triggers them, so tests poll with
 * waitFor. Started activities and permission requests are read back from Robolectric's shadows
 * rather than really launched.
 */
package co.cyreno.docscanner;

import static co.cyreno.docscanner.Robo.click;
import static co.cyreno.docscanner.Robo.dialog;
import static co.cyreno.docscanner.Robo.docsDir;
import static co.cyreno.docscanner.Robo.grant;
import static co.cyreno.docscanner.Robo.idle;
import static co.cyreno.docscanner.Robo.solid;
import static co.cyreno.docscanner.Robo.string;
import static co.cyreno.docscanner.Robo.text;
import static co.cyreno.docscanner.Robo.waitFor;
import static co.cyreno.docscanner.Robo.writePng;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.cyreno.docscanner.a_chooser.ChooserActivity;
import co.cyreno.docscanner.a_crop.CropActivity;
import co.cyreno.docscanner.a_effect.EffectActivity;
import co.cyreno.docscanner.d_interaction.ErrorDialog;
import co.cyreno.docscanner.d_interaction.ImageDialog;
import co.cyreno.docscanner.d_interaction.YesNoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ChooserTest extends AppTest {

    /**
     * Both storage permissions, granted together by tests that need the folder read; tests that
     * grant nothing exercise the no-permission paths.
     */
    static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The chooser created, started and resumed, as Android opens it. */
    private static ActivityController<ChooserActivity> launch() {
        // setup runs create, start, postCreate, resume and visible, so views are laid out before a
        // test touches them.
        return Robolectric.buildActivity(ChooserActivity.class).setup();
    }

    /**
     * Drops the controller; tests that recreate, pause or resume the screen call launch instead.
     */
    private ChooserActivity start() {
        return launch().get();
    }

    /** Two scans in the documents folder, listed and laid out. */
    private ChooserActivity startWithTwoScans() throws Exception {
        // Permission comes first because without it the chooser shows the permission message
        // instead of listing the folder.
        grant(STORAGE);
        // The files exist before the activity starts, so its first load already finds both.
        writePng(new File(docsDir(), "first.png"), solid(40, 60, Color.RED));
        writePng(new File(docsDir(), "second.png"), solid(40, 60, Color.BLUE));
        ChooserActivity chooser = start();
        // Once position 1 has a bound row both rows exist; the order of the two names is never
        // assumed.
        waitFor(() -> item(chooser, 1) != null);
        return chooser;
    }

    /**
     * Returns null until the RecyclerView has a view holder for that adapter position, which is
     * why callers wrap it in waitFor.
     */
    static View item(ChooserActivity chooser, int position) {
        RecyclerView list = chooser.findViewById(R.id.rv_documents);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String name(View item) {
        return ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
    }

    /** A finger held on the item past the long-press time, then lifted. */
    private static void press(View item) {
        // Down and up share one point, (10, 10), inside the item, so it counts as a press on that
        // row.
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper by one second while the finger is down lets the long-press
        // timeout fire before the up arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    private static String title(ChooserActivity chooser) {
        return ((TextView) chooser.findViewById(R.id.tv_chooser_title)).getText().toString();
    }

    @Test
    public void listsTheSavedScansWithDateNameAndThumbnail() throws Exception {
        // Two scans give two rows, each dated as just made and with a thumbnail that is loaded
        // later, hence the wait for a drawable.
        ChooserActivity chooser = startWithTwoScans();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View item = item(chooser, i);
            names.add(name(item));
            assertEquals("moments ago", ((TextView) item.findViewById(R.id.tv_date)).getText().toString());
            waitFor(() -> ((android.widget.ImageView) item.findViewById(R.id.iv_picture_preview)).getDrawable() != null);
        }
        // Natural string order, so the check does not depend on the order the chooser lists the
        // files in.
        names.sort(null);
        assertEquals("[first.png, second.png]", names.toString());

        // Two equal columns, 16 px apart and from the edges; each frame half as high again as wide.
        View left = item(chooser, 0), right = item(chooser, 1);
        int width = chooser.findViewById(R.id.rv_documents).getWidth();
        // These figures are what DocsItemDecorator gives for spacing 16 and two columns: column 0
        // gets left 16 and right 8, column 1 left 8 and right 16, so both outer margins are 16 and
        // the gap is 8 + 8 = 16.
        assertEquals(16, left.getLeft());
        assertEquals(16, right.getLeft() - left.getRight());
        assertEquals(16, width - right.getRight());
        assertEquals(left.getWidth(), right.getWidth());
        View frame = left.findViewById(R.id.root_zoomable);
        // Integer arithmetic: a 100 px wide frame must be 150 px high, and an odd width rounds the
        // expected height down.
        assertEquals(frame.getWidth() * 3 / 2, frame.getHeight());
    }

    @Test
    public void anEmptyFolderSaysSo() {
        grant(STORAGE);
        // With permission but no files, the status line becomes visible with the empty-folder
        // message once the load ends.
        ChooserActivity chooser = start();
        TextView status = chooser.findViewById(R.id.tv_status);
        waitFor(() -> status.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.documents_folder_is_empty), status.getText().toString());
    }

    @Test
    public void withoutStoragePermissionATapOnTheTextAsksForIt() {
        // Nothing is granted, so the permission text is already there right after start and the
        // tap is what requests it.
        ChooserActivity chooser = start();
        TextView status = chooser.findViewById(R.id.tv_status);
        assertEquals(string(R.string.requires_read_storage_permission), status.getText().toString());
        status.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(chooser).getLastRequestedPermission();
        // Only READ is checked to be among the requested permissions; the rest of the list is left
        // open.
        assertTrue(java.util.Arrays.asList(request.requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Test
    public void theCameraWritesIntoASharedTempFileThatTheCropScreenOpens() throws Exception {
        // Only CAMERA is granted, so the click goes straight to the capture instead of the
        // permission dialog.
        grant(Manifest.permission.CAMERA);
        ActivityController<ChooserActivity> controller = launch();
        ChooserActivity chooser = controller.get();
        click(chooser, R.id.lottie_camera);
        // The capture is started for a result, which gives back the intent whose output URI the
        // crop screen must receive.
        Intent capture = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The first 25 characters are the content scheme, the FileProvider authority and the temp
        // root; the file name after them is not fixed.
        assertEquals("content://co.cyreno/temp/", output.toString().substring(0, 25));

        // The result carries null data, as a camera writing to EXTRA_OUTPUT may return, so the
        // chooser has to use the URI it chose itself.
        shadowOf(chooser).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(chooser).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen gets the same URI, passed as a string extra.
        assertEquals(output.toString(), crop.getStringExtra("arg-bitmap-uri"));

        // The screen is recreated while the camera app shows.
        Thread.sleep(600); // the camera button takes one click in each 500 ms
        click(chooser, R.id.lottie_camera);
        capture = shadowOf(chooser).getNextStartedActivityForResult().intent;
        // recreate builds a new activity instance and the result is delivered to it, so the new
        // instance must still know the output URI of the capture the old one started.
        ChooserActivity recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(),
                shadowOf(recreated).getNextStartedActivity().getStringExtra("arg-bitmap-uri"));
    }

    @Test
    public void withoutCameraPermissionItsDialogAsksFirst() {
        ChooserActivity chooser = start();
        // Without CAMERA the click shows an ImageDialog explaining why, and only its OK button
        // sends the request, for CAMERA alone.
        click(chooser, R.id.lottie_camera);
        ImageDialog ask = (ImageDialog) dialog();
        assertTrue(ask.isShowing());
        assertEquals(string(R.string.app_requires_camera_permission_to_take_photo), text(ask, R.id.tv_dialog_message));
        ask.findViewById(R.id.btn_ok).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(chooser).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void thePickedImageOpensTheCropScreenAndNoImageShowsTheError() {
        grant(STORAGE);
        ChooserActivity chooser = start();
        click(chooser, R.id.lottie_picture);
        // The gallery pick is wrapped in ACTION_CHOOSER, with the GET_CONTENT intent for any image
        // type inside as EXTRA_INTENT.
        Intent chooserIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooserIntent.getAction());
        Intent pick = chooserIntent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // This URI is only passed on as a string to the crop screen's intent; no activity is
        // really started, so it is never opened.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(chooser).receiveResult(chooserIntent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked.toString(), shadowOf(chooser).getNextStartedActivity().getStringExtra("arg-bitmap-uri"));

        click(chooser, R.id.lottie_picture);
        chooserIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        // An OK result with no data has no URI to pass on, so the failure dialog appears instead
        // of the crop screen.
        shadowOf(chooser).receiveResult(chooserIntent, Activity.RESULT_OK, null);
        assertTrue(dialog() instanceof ErrorDialog);
        assertEquals(string(R.string.failed_to_select_image), text(dialog(), R.id.tv_negative_message));
    }

    @Test
    public void withoutStoragePermissionTheGalleryDialogAsksFirst() {
        // No storage permission: the gallery click shows the explanation dialog first.
        ChooserActivity chooser = start();
        click(chooser, R.id.lottie_picture);
        assertEquals(string(R.string.app_requires_storage_permission_to_select_photo),
                text(dialog(), R.id.tv_dialog_message));
    }

    @Test
    public void aLongPressSelectsThenTapsToggleAndClearEmptiesTheSelection() throws Exception {
        // A long press enters selection mode with that row selected; after it, plain taps toggle
        // rows in and out and the title shows the count.
        ChooserActivity chooser = startWithTwoScans();
        press(item(chooser, 0));
        waitFor(() -> title(chooser).equals(string(R.string.selected, 1)));
        assertTrue(item(chooser, 0).findViewById(R.id.iv_selection).isShown());
        assertTrue(chooser.findViewById(R.id.root_docs_actions).isShown());
        // The long press must not also count as a tap that opens the scan.
        assertNull(shadowOf(chooser).getNextStartedActivity());

        item(chooser, 1).performClick();
        waitFor(() -> title(chooser).equals(string(R.string.selected, 2)));
        item(chooser, 0).performClick();
        waitFor(() -> title(chooser).equals(string(R.string.selected, 1)));

        // Clearing restores the normal title and hides both the action bar and the row's selection
        // mark.
        click(chooser, R.id.iv_clear_selection);
        waitFor(() -> title(chooser).equals(string(R.string.select_image)));
        assertFalse(chooser.findViewById(R.id.root_docs_actions).isShown());
        assertFalse(item(chooser, 0).findViewById(R.id.iv_selection).isShown());
    }

    @Test
    public void sharesOneScanThroughAChooserAndSeveralAsOneSend() throws Exception {
        ChooserActivity chooser = startWithTwoScans();
        // performLongClick calls the long-click handling directly, without the touch and timing
        // path that press uses.
        item(chooser, 0).performLongClick();
        waitFor(() -> chooser.findViewById(R.id.root_docs_actions).isShown());
        click(chooser, R.id.iv_chooser_share);
        Intent one = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, one.getAction());
        Intent send = one.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // One selected scan is sent through a chooser, with a FileProvider URI under the documents
        // root that ends in the file name.
        assertEquals("content://co.cyreno/documents/" + name(item(chooser, 0)),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        item(chooser, 1).performClick();
        waitFor(() -> title(chooser).equals(string(R.string.selected, 2)));
        Thread.sleep(600); // the share button takes one click in each 500 ms
        click(chooser, R.id.iv_chooser_share);
        Intent several = shadowOf(chooser).getNextStartedActivity();
        // Two selected scans go out as a single ACTION_SEND_MULTIPLE carrying both URIs, not
        // wrapped in a chooser.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        assertEquals(2, several.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void deletesTheSelectionAfterAskingAndReloadsTheList() throws Exception {
        ChooserActivity chooser = startWithTwoScans();
        item(chooser, 0).performLongClick();
        waitFor(() -> title(chooser).equals(string(R.string.selected, 1)));
        item(chooser, 1).performClick();
        waitFor(() -> title(chooser).equals(string(R.string.selected, 2)));
        click(chooser, R.id.iv_chooser_delete);
        YesNoDialog ask = (YesNoDialog) dialog();
        // With two selected, the question is the delete text filled with the plural text formatted
        // for the count.
        assertEquals(string(R.string.delete_this_file, string(R.string.delete_these_files, 2)),
                text(ask, R.id.tv_question_message));
        // Dismissing deletes nothing and keeps both rows selected, which is why the next tap
        // brings the count down to one.
        ask.findViewById(R.id.btn_dialog_yesno_dismiss).performClick();
        assertEquals(2, docsDir().list().length);

        item(chooser, 1).performClick();
        waitFor(() -> title(chooser).equals(string(R.string.selected, 1)));
        // Row 1 was just deselected and row 0 is still selected, so row 0 is the one to be
        // deleted.
        String kept = name(item(chooser, 1));
        String deleted = name(item(chooser, 0));
        // Waits out the same 500 ms click window before the second delete click.
        Thread.sleep(600);
        click(chooser, R.id.iv_chooser_delete);
        assertEquals(string(R.string.delete_this_file, deleted), text(dialog(), R.id.tv_question_message));
        dialog().findViewById(R.id.btn_dialog_yesno_ok).performClick();
        // The list reloads after deletion, so poll until the adapter holds one item and its row is
        // bound again.
        waitFor(() -> chooser.mAdapter.getItemCount() == 1 && item(chooser, 0) != null);
        assertArrayEquals(new String[]{kept}, docsDir().list());
        assertEquals(kept, name(item(chooser, 0)));
    }

    @Test
    public void aTapOpensTheScanOnTheEffectsScreen() throws Exception {
        ChooserActivity chooser = startWithTwoScans();
        String opened = name(item(chooser, 0));
        // A tap outside selection mode opens the scan, and the effects screen is started later,
        // hence the wait.
        item(chooser, 0).performClick();
        waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent effects = shadowOf(chooser).getNextStartedActivity();
        assertEquals(EffectActivity.class.getName(), effects.getComponent().getClassName());
        // The effects screen gets the file name, a file URI of the original and a content URI to a
        // scaled copy in the temp root.
        assertEquals(opened, effects.getStringExtra("arg-bitmap-bmp-name"));
        assertEquals(Uri.fromFile(new File(docsDir(), opened)).toString(),
                effects.getStringExtra("arg-bitmap-original-uri"));
        assertEquals("content://co.cyreno/temp/", effects.getStringExtra("arg-bitmap-scaled-uri").substring(0, 25));
        // The loading overlay stays shown after the launch, with its launching message.
        assertTrue(chooser.findViewById(R.id.root_loading_chooser).isShown());
        assertEquals(string(R.string.launching_a_rocket),
                ((TextView) chooser.findViewById(R.id.tv_loading_status)).getText().toString());
    }

    @Test
    public void anUnreadableScanShowsBrokenImage() throws Exception {
        grant(STORAGE);
        // The folder is created here and then filled with text bytes that no image decoder
        // accepts.
        docsDir().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(docsDir(), "torn.png"))) {
            out.write("not a picture".getBytes());
        }
        ActivityController<ChooserActivity> controller = launch();
        ChooserActivity chooser = controller.get();
        // The unreadable file still gets a row, showing the broken-image frame instead of a
        // picture.
        waitFor(() -> item(chooser, 0) != null
                && item(chooser, 0).findViewById(R.id.fl_broken_image).getVisibility() == View.VISIBLE);
        // Tapping a broken row shows the error dialog instead of opening the effects screen.
        item(chooser, 0).performClick();
        waitFor(() -> dialog() instanceof ErrorDialog);
        assertEquals(string(R.string.broken_image), text(dialog(), R.id.tv_negative_message));

        // A readable scan in its place takes the same row, with its picture and without the error.
        View row = item(chooser, 0);
        new File(docsDir(), "torn.png").delete();
        writePng(new File(docsDir(), "whole.png"), solid(40, 60, Color.RED));
        // Pausing and resuming makes the chooser read the folder again, so the row now shows
        // whole.png.
        controller.pause().resume();
        waitFor(() -> item(chooser, 0) != null && name(item(chooser, 0)).equals("whole.png"));
        View picture = item(chooser, 0).findViewById(R.id.iv_picture_preview);
        waitFor(() -> picture.getVisibility() == View.VISIBLE);
        // The very same row view comes back, so its broken-image frame has to be hidden again when
        // it is bound to a readable scan.
        assertSame(row, item(chooser, 0));
        assertEquals(View.GONE, row.findViewById(R.id.fl_broken_image).getVisibility());
    }

    @Test
    public void backAsksBeforeExiting() {
        ChooserActivity chooser = start();
        // Back alone only asks and does not finish; the activity finishes only after the yes
        // button.
        chooser.onBackPressed();
        YesNoDialog ask = (YesNoDialog) dialog();
        assertEquals(string(R.string.do_you_want_to_exit), text(ask, R.id.tv_question_message));
        assertFalse(chooser.isFinishing());
        ask.findViewById(R.id.btn_dialog_yesno_ok).performClick();
        assertTrue(chooser.isFinishing());
    }
}
