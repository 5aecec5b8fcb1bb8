/*
 * Robolectric tests that drive the signature list, pad and detail screens as a user would, with
 * native graphics so drawn pixels can be read back. Each screen is opened from the intent the
 * previous screen fired, captured by the shadows, and the paused main looper is advanced with idle
 * so posted and delayed work runs. Stored signatures are real PNG files in the save folder plus
 * LitePal rows, and await polls for work finished on other threads. The checks cover visibility,
 * button states, pixel colours, result codes, toasts, dialogs and database rows.
 */
package com.raldator.electronic_signature.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raldator.electronic_signature.bean.EleSignBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import lib.image.capture.util.ViewCapture;
import lib.signature.module.common.PermissionHelper;
import lib.signature.module.common.StorageUtil;

/**
 * Native mode makes Canvas draw real pixels, which pixel() and the saved-PNG checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureJobsTest {

    /** The clock starts anew with each test; so does the fast-click guard. */
    @Before
    public void resetFastClickGuard() throws Exception {
        Field lastClickTime = StorageUtil.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        // Long.MIN_VALUE would overflow now minus lastClickTime into a negative value and block
        // every click. Half of it leaves the difference large and positive, so the first click in
        // each test passes.
        lastClickTime.setLong(null, Long.MIN_VALUE / 2);
    }

    /**
     * Starts the list through its public entry point from a plain host activity, then builds the
     * list from the intent the host fired, so it starts exactly as that entry point set it up.
     */
    private ElectronicSignatureActivity openList(PermissionHelper helper) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ElectronicSignatureActivity.startActivity(host, "token", helper);
        ElectronicSignatureActivity list = Robolectric.buildActivity(ElectronicSignatureActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // A second of looper time lets delayed main-thread work run before the caller asserts.
        idle(1000);
        return list;
    }

    /**
     * In paused looper mode, idleFor also moves the simulated clock forward, which lets click
     * guards expire between taps.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while work on other threads goes on. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms real sleep and 10 ms looper time, about five seconds of each,
        // before the final assert gives up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // The real sleep lets background threads make progress; idle then runs what they
            // posted to the main thread.
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** utilcode's toast shows its text in a view of its own. */
    private static String toastText() {
        // Null when no toast has been shown yet in this test.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Writes a blank PNG of the given size into the real save folder, plus a matching row, as a
     * saved signature would appear.
     */
    private static EleSignBean store(int width, int height) throws Exception {
        File dir = new File(StorageUtil.getSaveDir());
        dir.mkdirs();
        // nanoTime names keep the files from several calls distinct.
        File file = new File(dir, System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EleSignBean bean = new EleSignBean();
        bean.setPath(file.getPath());
        bean.setWidth(width);
        bean.setHeight(height);
        // The bean keeps its row id after save, so later save() calls update that row and delete()
        // removes it.
        bean.save();
        return bean;
    }

    /**
     * The add button must start the pad for a result with request code 123, and the pad is built
     * from that exact intent.
     */
    private SignatureActivity openPad(ElectronicSignatureActivity list) {
        list.addSignLayout.performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(123, request.requestCode);
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, request.intent).setup().get();
        idle(1000);
        return pad;
    }

    /**
     * A horizontal line from x 20 to x 260 at height y, sent as DOWN, MOVE and UP; the pixel
     * checks sample x 140, which lies on the line.
     */
    private static void stroke(View board, float y) {
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 260, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 260, y, 0));
    }

    /**
     * A full capture each time, background included, so an erased spot reads as the board's
     * background, which is white in these tests.
     */
    private static int pixel(View view, int x, int y) {
        return ViewCapture.capture(view).getPixel(x, y);
    }

    /**
     * The looper runs first so pending layout completes; findViewHolderForAdapterPosition returns
     * null for a row that is not laid out.
     */
    private static View item(ElectronicSignatureActivity list, int position) {
        idle(1000);
        return list.signRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsSecurityNoticeAndHidesEmptyList() {
        // A fresh test has no stored rows, so only the security notice is visible.
        ElectronicSignatureActivity list = openList(null);
        assertEquals(View.VISIBLE, list.securityText.getVisibility());
        assertEquals(View.INVISIBLE, list.tipsText.getVisibility());
        assertEquals(View.INVISIBLE, list.signRecyclerView.getVisibility());
        assertEquals(View.INVISIBLE, list.manageText.getVisibility());
    }

    @Test
    public void listShowsStoredSignaturesNewestFirst() throws Exception {
        ElectronicSignatureActivity.initDatabase();
        store(60, 30);
        // Stored last, so newest-first ordering must put it at index 0.
        EleSignBean newest = store(40, 20);
        ElectronicSignatureActivity list = openList(null);
        assertEquals(View.VISIBLE, list.manageText.getVisibility());
        assertEquals(newest.getPath(), list.signs.get(0).getPath());
        ImageView shown = item(list, 0).findViewById(R.id.iv_item_sign);
        // Glide decodes off the main thread, so the check polls until the row's image view has a
        // drawable.
        await(() -> shown.getDrawable() != null);
    }

    @Test
    public void padDrawsUndoesRedoesClearsAndCloses() {
        SignatureActivity pad = openPad(openList(null));
        View board = pad.graffitiBoard;
        // One black line at y 100: the tips hide, undo is enabled and redo is not.
        stroke(board, 100);
        assertEquals(View.GONE, pad.tipsView.getVisibility());
        assertTrue(pad.undoButton.isEnabled());
        assertFalse(pad.redoButton.isEnabled());
        assertEquals(Color.BLACK, pixel(board, 140, 100));
        // Undo erases the line and enables redo; redo then paints it back.
        pad.undoButton.performClick();
        assertEquals(Color.WHITE, pixel(board, 140, 100));
        assertTrue(pad.redoButton.isEnabled());
        pad.redoButton.performClick();
        assertEquals(Color.BLACK, pixel(board, 140, 100));
        // A new stroke after an undo drops the redo step.
        pad.undoButton.performClick();
        stroke(board, 200);
        assertFalse(pad.redoButton.isEnabled());
        // Clear empties both stacks, so undo is disabled again.
        pad.clearButton.performClick();
        assertEquals(Color.WHITE, pixel(board, 140, 100));
        assertFalse(pad.undoButton.isEnabled());

        // Each colour button is tapped and then a line is drawn at y 30, 80, 130 and 180 in turn;
        // the pixel at the centre of each line must take that button's colour.
        ConstraintLayout[] colors = {pad.colorButton1, pad.colorButton2, pad.colorButton3, pad.colorButton4};
        int[] expected = {Color.BLACK, 0xFFD9001B, 0xFFAAAAAA, Color.BLUE};
        for (int i = 0; i < 4; i++) {
            colors[i].performClick();
            stroke(board, 30 + 50 * i);
            assertEquals(expected[i], pixel(board, 140, 30 + 50 * i));
        }
        // The starting width is 21: 15 px off the line stays white until the bar widens the pen.
        assertEquals(Color.WHITE, pixel(board, 140, 245));
        // Width 40 spans 20 px on either side of y 260, reaching y 245, while half of 21 is 10.5,
        // which does not. The pen is still blue from the last colour tap.
        pad.sizeSeekBar.setProgress(40);
        stroke(board, 260);
        assertEquals(Color.BLUE, pixel(board, 140, 245));

        // The close icon must finish the pad with RESULT_CANCELED.
        pad.findViewById(R.id.iv_close).performClick();
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
    }

    @Test
    public void saveStoresThePngAndTheListShowsItOnTop() throws Exception {
        ElectronicSignatureActivity list = openList(null);
        SignatureActivity pad = openPad(list);
        // Saving before any stroke must only raise the toast.
        pad.saveButton.performClick();
        assertEquals("未检测到签名，无法保存！", toastText());

        // The pad was opened with a null helper, so the permission is granted on the application
        // itself before saving.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        stroke(pad.graffitiBoard, 100);
        pad.saveButton.performClick();
        // A dialog shows while saving; await then waits for the pad to finish with no further
        // input.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(pad::isFinishing);
        assertEquals(155, shadowOf(pad).getResultCode());
        List<EleSignBean> rows = LitePal.findAll(EleSignBean.class);
        assertEquals(1, rows.size());
        EleSignBean bean = rows.get(0);
        assertTrue(bean.getPath().startsWith(StorageUtil.getSaveDir()));
        // The stored size must equal the board's laid-out size, and the decoded PNG must have the
        // same dimensions.
        assertEquals(pad.graffitiBoard.getWidth(), bean.getWidth());
        assertEquals(pad.graffitiBoard.getHeight(), bean.getHeight());
        Bitmap png = BitmapFactory.decodeFile(bean.getPath());
        assertEquals(bean.getWidth(), png.getWidth());
        assertEquals(bean.getHeight(), png.getHeight());
        // A white corner pixel shows that the board's background is part of the image, and the
        // pixel on the line is black.
        assertEquals(Color.WHITE, png.getPixel(2, 2));
        assertEquals(Color.BLACK, png.getPixel(140, 100));

        // The two activities were built separately, so the pad's result code 155 is handed to the
        // list by hand.
        shadowOf(list).receiveResult(new Intent(list, SignatureActivity.class), 155, null);
        assertEquals("签名已同步保存至相册", toastText());
        assertEquals(bean.getPath(), list.signs.get(0).getPath());
    }

    @Test
    public void manageSelectsAndDeletesThenAddOpensThePad() throws Exception {
        ElectronicSignatureActivity.initDatabase();
        EleSignBean older = store(60, 30);
        store(40, 20);
        ElectronicSignatureActivity list = openList(null);
        // Manage enters edit mode, where a row tap selects the row instead of opening it, and the
        // delete label counts the selections.
        list.manageText.performClick();
        assertEquals(View.VISIBLE, list.bottomLayout.getVisibility());
        assertEquals("取消", list.manageText.getText().toString());
        item(list, 0).performClick();
        assertEquals("删除(1)", list.deleteText.getText().toString());
        assertEquals(Color.WHITE, list.deleteText.getCurrentTextColor());
        // Select all toggles: the first tap selects both rows and the second clears both.
        list.selectAllText.performClick();
        assertEquals("删除(2)", list.deleteText.getText().toString());
        list.selectAllText.performClick();
        assertEquals("删除(0)", list.deleteText.getText().toString());
        // With nothing selected, delete opens no dialog.
        list.deleteText.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        item(list, 0).performClick();
        list.deleteText.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains("1"));
        ((View) content.getParent().getParent()).performClick();
        // Neither the backdrop tap just above nor a back press may close the dialog; only the
        // cancel button does, and no row is deleted.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, LitePal.findAll(EleSignBean.class).size());

        // Row 0, the newest, is still selected, so confirming removes it and leaves the older row.
        list.deleteText.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        List<EleSignBean> rows = LitePal.findAll(EleSignBean.class);
        assertEquals(1, rows.size());
        assertEquals(older.getPath(), rows.get(0).getPath());
        assertEquals(View.GONE, list.bottomLayout.getVisibility());
        assertEquals("签名删除成功！", toastText());

        // Select all followed by delete empties the table; the idle calls let the dialog and list
        // settle between steps.
        list.manageText.performClick();
        list.selectAllText.performClick();
        list.deleteText.performClick();
        idle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        assertTrue(LitePal.findAll(EleSignBean.class).isEmpty());
        idle(1000);
        // With the list empty, the add button must still start the pad.
        list.addSignLayout.performClick();
        assertEquals(SignatureActivity.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Stores one 600x300 signature; a tap on its row outside edit mode starts the detail screen,
     * which is built from that intent.
     */
    private SignDetailActivity openDetail(PermissionHelper helper) throws Exception {
        ElectronicSignatureActivity.initDatabase();
        store(600, 300);
        ElectronicSignatureActivity list = openList(helper);
        item(list, 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        SignDetailActivity detail = Robolectric.buildActivity(SignDetailActivity.class, intent).setup().get();
        idle(1000);
        return detail;
    }

    @Test
    public void detailShowsTheSignatureAtItsRatio() throws Exception {
        SignDetailActivity detail = openDetail(null);
        // The ratio string comes from the stored width and height, so the laid-out image is twice
        // as wide as it is high, within 1 px.
        assertEquals("600:300", ((ConstraintLayout.LayoutParams) detail.signImage.getLayoutParams()).dimensionRatio);
        assertEquals(detail.signImage.getWidth(), 2 * detail.signImage.getHeight(), 1);
        await(() -> detail.signImage.getDrawable() != null);

        // Built with no intent extras, the detail screen must finish at once.
        assertTrue(Robolectric.buildActivity(SignDetailActivity.class).setup().get().isFinishing());
    }

    @Test
    public void detailSavesToTheAlbumOnce() throws Exception {
        // A helper that grants at once, so the save goes straight to writing.
        SignDetailActivity detail = openDetail((activity, key, reason, permissions, onGranted) -> onGranted.run());
        detail.saveText.performClick();
        // The first save writes a non-empty file into the save folder.
        await(() -> "签名已保存到相册!".equals(toastText()));
        File saved = new File(detail.filePath);
        assertTrue(saved.getParent().equals(StorageUtil.getSaveDir()) && saved.length() > 0);
        int files = saved.getParentFile().list().length;
        // A second save must add no file and must show a different toast.
        detail.saveText.performClick();
        idle(2000);
        assertEquals("签名已保存到相册", toastText());
        assertEquals(files, saved.getParentFile().list().length);
    }

    @Test
    public void detailSharesTheFileThroughTheProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignDetailActivity detail = openDetail(null);
        // Sharing goes through a chooser wrapping a SEND intent. Its stream is a content uri from
        // the app's FileProvider, named after the stored file.
        detail.shareText.performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.raldator.electronic_signature.ui.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(new File(detail.signBean.getPath()).getName()));
    }

    @Test
    public void storedRowRoundTripUpdatesAndDeletesOnlyItsRow() throws Exception {
        ElectronicSignatureActivity.initDatabase();
        EleSignBean first = store(10, 20);
        EleSignBean second = store(30, 40);
        // Saving an already-stored bean updates its row, and delete() removes only that bean's own
        // row, so the width shows the update while the height keeps its stored value.
        second.setWidth(35);
        second.save();
        first.delete();
        List<EleSignBean> rows = LitePal.findAll(EleSignBean.class);
        assertEquals(1, rows.size());
        assertEquals(second.getPath(), rows.get(0).getPath());
        assertEquals(35, rows.get(0).getWidth());
        assertEquals(40, rows.get(0).getHeight());
    }
}
