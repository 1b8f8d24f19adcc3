/*
 * Drives the photo editing screen, hosted in SubActivity, through Robolectric. Each test starts it
 * on a striped photo and checks what the filter, beauty, frame, sticker, compare, reset and text
 * actions do to the bitmap in the main image view. The helpers click, tap, touch and menuDone each
 * simulate one input and then run the main looper, so that posted work lands before the next
 * assertion. Results are always read back through shown(). The text screen's result travels
 * through the static BaseActivity.selectedFrame. The activity and controller fields hold the
 * activity the current test started.
 */
package com.TorvaLor.BeautySelfieCamera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.TorvaLor.BeautySelfieCamera.magic.ui.CameraActivity;
import com.TorvaLor.BeautySelfieCamera.ui.DoneFragment;
import com.TorvaLor.BeautySelfieCamera.ui.ProEdit;
import com.TorvaLor.BeautySelfieCamera.ui.SubActivity;
import com.TorvaLor.BeautySelfieCamera.ui.EditFrag;
import com.TorvaLor.BeautySelfieCamera.ui.FilterFrag;
import com.TorvaLor.BeautySelfieCamera.ui.TextFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProEditTest {

    /**
     * Both colours have red 40, so the stripes differ only in green and blue. Red steps, which
     * roughness() measures, appear only after a filter mixes the channels, as grayscale does.
     */
    private static final int GREEN = Color.rgb(40, 160, 40), BLUE = Color.rgb(40, 40, 200);
    private SubActivity activity;
    private ActivityController<SubActivity> controller;

    /** Opens ProEdit as the collage screen does, on a 320x240 photo of 8 px green and blue stripes. */
    private void start() throws Exception {
        // Columns 0 to 7 are green, 8 to 15 blue, and so on, since x / 8 % 2 alternates every 8
        // px. So x = 4, x = 52 and x = 1 all fall in green stripes.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 320; x++)
            for (int y = 0; y < 240; y++)
                photo.setPixel(x, y, x / 8 % 2 == 0 ? GREEN : BLUE);
        // A fixed name in the cache folder, so each start() overwrites the previous photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Bundle bundle = new Bundle();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        bundle.putStringArrayList("selected_images", paths);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class);
        // The action carries the screen's class name, the same form the later assertions read from
        // the intents the screen starts.
        intent.setAction(ProEdit.class.getName());
        intent.putExtras(bundle);
        // setup() takes the activity through create, start and resume; idle() then runs whatever
        // those steps posted.
        controller = Robolectric.buildActivity(SubActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Taps entry position of a list. */
    private void tap(int listId, int position) {
        RecyclerView list = view(listId);
        // A RecyclerView only has view holders after measure and layout. A 4000 px exact width
        // lets a horizontal list lay out enough entries for findViewHolderForAdapterPosition to
        // find the wanted position rather than return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 4000, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void menuDone() {
        shadowOf(activity).clickMenuItem(R.id.action_done);
        idle();
    }

    private Bitmap shown() {
        // Assumes the image view holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) view(R.id.mainimageview)).getDrawable()).getBitmap();
    }

    private static void touch(View v, int action, float x, float y, long time) {
        // The event time grows across a gesture so that fling detection sees a speed. For example,
        // 200 px in 20 ms.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Sum of the red steps along row y: smoothing lowers it. */
    private static int roughness(Bitmap b, int y) {
        int sum = 0;
        // Compares each pixel with its left neighbour, giving 319 steps for a 320 px row. After
        // grayscale, each of the 39 stripe edges adds a large step.
        for (int x = 1; x < b.getWidth(); x++)
            sum += Math.abs(Color.red(b.getPixel(x, y)) - Color.red(b.getPixel(x - 1, y)));
        return sum;
    }

    private static void assertColor(int expected, int actual) {
        // A tolerance below 24 per channel absorbs JPEG and scaling error; the failure message
        // shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void filterAndBeautyChangeTheCommittedPhoto() throws Exception {
        start();
        click(R.id.filter);
        // Position 3 is expected to be the filter labelled Sepia.
        tap(R.id.rvFilters, 3);
        TextView name = view(R.id.textnew);
        assertEquals("Sepia", name.getText().toString());
        // a fling to the left moves on to the next filter
        View photo = view(R.id.mainlayout);
        // A 200 px move to the left over 20 ms counts as a fling.
        touch(photo, MotionEvent.ACTION_DOWN, 250, 100, 0);
        touch(photo, MotionEvent.ACTION_MOVE, 150, 100, 10);
        touch(photo, MotionEvent.ACTION_UP, 50, 100, 20);
        idle();
        assertEquals("Grayscale", name.getText().toString());
        menuDone();
        // Grayscale leaves red equal to blue. Pixel (4,120) is in a green stripe, where red 40 and
        // blue 40 would also match, so the check relies on the filter having run.
        int p = shown().getPixel(4, 120);
        assertEquals(Color.red(p), Color.blue(p));
        assertEquals(View.VISIBLE, view(R.id.bottomlayout).getVisibility());

        int before = roughness(shown(), 120);
        click(R.id.beauty);
        click(R.id.beauty5);
        // Beauty renders on worker threads: wait for the smoothed picture.
        for (int i = 0; i < 500 && roughness(shown(), 120) >= before * 3 / 4; i++) {
            Thread.sleep(10);
            idle();
        }
        menuDone();
        assertTrue(roughness(shown(), 120) < before * 3 / 4);
        p = shown().getPixel(4, 120);
        assertEquals(Color.red(p), Color.blue(p));
    }

    @Test
    public void frameAndStickerAreSavedAndShared() throws Exception {
        start();
        // The frame is decoded only to compare its corner with the photo's corner after framing.
        Bitmap frame = BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame_big1);
        click(R.id.frames);
        tap(R.id.framelayout, 0);
        menuDone();
        assertColor(frame.getPixel(0, 0), shown().getPixel(1, 1));

        click(R.id.stickers);
        tap(R.id.rvFramesCategory, 0);
        tap(R.id.rvFrames, 0);
        ViewGroup layer = view(R.id.stickertext);
        View sticker = layer.getChildAt(0);
        // Drags the sticker by (100, 50) in its own coordinates, so its pixel at (48,48) should
        // land on the photo at (148,98).
        touch(sticker, MotionEvent.ACTION_DOWN, 48, 48, 0);
        touch(sticker, MotionEvent.ACTION_MOVE, 148, 98, 10);
        touch(sticker, MotionEvent.ACTION_UP, 148, 98, 20);
        // a second sticker, removed with its delete handle
        tap(R.id.rvFrames, 1);
        // A touch at (1,1) of the second sticker hits its delete handle and removes it at once.
        touch(layer.getChildAt(1), MotionEvent.ACTION_DOWN, 1, 1, 30);
        assertEquals(1, layer.getChildCount());
        // The test takes the first file in the asset folder "0" as the art of sticker 0.
        Bitmap art = BitmapFactory.decodeStream(activity.getAssets().open("0/" + activity.getAssets().list("0")[0]));
        menuDone();
        // Done merges the stickers into the photo and empties the sticker layer.
        assertEquals(0, layer.getChildCount());
        assertColor(art.getPixel(48, 48), shown().getPixel(148, 98));
        // (52,52) is a green stripe, so the sticker no longer covers it after the move.
        assertColor(GREEN, shown().getPixel(52, 52));
        assertColor(frame.getPixel(0, 0), shown().getPixel(1, 1));

        // A second Done saves the picture and starts the share screen.
        menuDone();
        ShadowActivity shadow = shadowOf(activity);
        Intent share;
        // Skips other started intents until the one for the share screen; if none comes, share
        // becomes null and getAction throws.
        do share = shadow.getNextStartedActivity();
        while (!DoneFragment.class.getName().equals(share.getAction()));
        // The share intent carries the saved file's path under "frameLayout".
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("frameLayout"));
        assertColor(art.getPixel(48, 48), saved.getPixel(148, 98));
        assertColor(frame.getPixel(0, 0), saved.getPixel(1, 1));
        SubActivity done = Robolectric.buildActivity(SubActivity.class, share).setup().get();
        assertTrue(done.getSupportFragmentManager().findFragmentByTag(DoneFragment.class.getName()).isVisible());
    }

    @Test
    public void backDiscardsThePanelThenReturnsToTheCamera() throws Exception {
        start();
        Bitmap original = shown();
        click(R.id.filter);
        // Position 4 must change the green stripe pixel, or the discard check below would prove
        // nothing.
        tap(R.id.rvFilters, 4);
        assertNotEquals(original.getPixel(4, 120), shown().getPixel(4, 120));
        // Back closes the filter panel without keeping the filter, restoring the same bitmap.
        activity.onBackPressed();
        assertEquals(original, shown());

        click(R.id.stickers);
        tap(R.id.rvFramesCategory, 0);
        tap(R.id.rvFrames, 0);
        // Two back presses leave the sticker screen, and no sticker is kept.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(0, ((ViewGroup) view(R.id.stickertext)).getChildCount());
        assertEquals(View.VISIBLE, view(R.id.bottomlayout).getVisibility());

        // hold compare shows the original photo; reset brings it back for good
        click(R.id.frames);
        tap(R.id.framelayout, 0);
        menuDone();
        Bitmap framed = shown();
        View compare = view(R.id.imgCompare);
        touch(compare, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // While compare is held, the unframed photo shows; (1,1) is green there and framed
        // otherwise.
        assertColor(GREEN, shown().getPixel(1, 1));
        touch(compare, MotionEvent.ACTION_UP, 1, 1, 10);
        assertEquals(framed, shown());
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertColor(GREEN, shown().getPixel(1, 1));

        click(R.id.text);
        ShadowActivity.IntentForResult text = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextFrag.class.getName(), text.intent.getAction());
        assertEquals(SubActivity.PHOTO_EDIT, text.requestCode);
        // Plays the part of the text screen: it puts a new bitmap in selectedFrame and returns
        // RESULT_OK, which ProEdit must then show.
        Bitmap written = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        BaseActivity.selectedFrame.bitmap = written;
        shadowOf(activity).receiveResult(text.intent, Activity.RESULT_OK, new Intent());
        assertEquals(written, shown());
        // crop and filter screens open on the same frame
        for (int id : new int[]{R.id.actionEdit, R.id.actionFilter}) {
            // Each pass pauses and resumes the activity before clicking, and the started intent's
            // action names the screen opened.
            controller.pause().resume();
            click(id);
            assertEquals((id == R.id.actionEdit ? EditFrag.class : FilterFrag.class).getName(),
                    shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        }

        // With no panel open, back finishes the activity and starts the camera.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
