/*
 * Tests the text, crop and filter screens. start() puts a picture into BaseActivity.selectedFrame,
 * marked as edited, and launches SubActivity with the screen's class name as action. done()
 * presses Done and reads the result back from that same static field. picture() gives a blue image
 * with a red 40×40 corner, so crops, turns and flips can be checked by where the red ends up.
 * count() checks how far drawn text reaches. Every input helper runs the main looper for up to 50
 * ms afterwards.
 */
package com.TorvaLor.BeautySelfieCamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.TorvaLor.BeautySelfieCamera.model.Frame;
import com.TorvaLor.BeautySelfieCamera.ui.EditFrag;
import com.TorvaLor.BeautySelfieCamera.ui.FilterFrag;
import com.TorvaLor.BeautySelfieCamera.ui.SubActivity;
import com.TorvaLor.BeautySelfieCamera.ui.TextFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text, crop and filter screens, each in SubActivity on BaseActivity.selectedFrame as ProEdit starts them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void textFragPutsStyledDraggedTextIntoPicture() {
        SubActivity a = start(TextFrag.class, picture(200, 300));
        TextView text = a.findViewById(R.id.styeltext);
        click(a, R.id.text);
        ((EditText) a.findViewById(R.id.textSelected)).setText(" Hi ");
        click(a, R.id.done);
        assertEquals("Hi", text.getText().toString());

        Typeface first = text.getTypeface();
        click(a, R.id.font);
        ((RecyclerView) a.findViewById(R.id.rvFonts)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotSame(first, text.getTypeface());
        click(a, R.id.cancel);

        click(a, R.id.shadow);
        ((SeekBar) a.findViewById(R.id.sbShadow)).setProgress(20);
        assertEquals(20f, text.getShadowRadius(), 0f);
        click(a, R.id.cancel);

        click(a, R.id.color);
        View bar = a.findViewById(R.id.colorSlider);
        // A touch one third along the colour bar is expected to give a green with full green and
        // little red or blue.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 3f, 5);
        int green = text.getCurrentTextColor();
        assertTrue(Color.green(green) == 255 && Color.red(green) < 40 && Color.blue(green) < 40);
        click(a, R.id.cancel);

        View block = a.findViewById(R.id.textlayout);
        touch(block, MotionEvent.ACTION_DOWN, 10, 200);
        touch(block, MotionEvent.ACTION_MOVE, 10, 100);
        touch(block, MotionEvent.ACTION_UP, 10, 100);
        // Dragging up 100 px shifts the block by translation only; getTop() and getBottom() still
        // give its laid-out rows.
        assertEquals(-100f, block.getTranslationY(), 0f);

        Bitmap out = done(a);
        View main = a.findViewById(R.id.mainlayout);
        // The output takes the size of the main layout, not of the 200×300 picture.
        assertEquals(main.getWidth(), out.getWidth());
        assertEquals(main.getHeight(), out.getHeight());
        // Green text pixels must appear in the rows moved up by 100 and none in the block's
        // original rows.
        assertTrue(count(out, green, block.getTop() - 100, block.getBottom() - 100) > 20);
        assertEquals(0, count(out, green, block.getTop(), block.getBottom()));
    }

    @Test
    public void textFragFirstDoneOnlyClosesTheOpenPanel() {
        SubActivity a = start(TextFrag.class, picture(200, 300));
        Bitmap given = BaseActivity.selectedFrame.bitmap;
        click(a, R.id.text);
        ((EditText) a.findViewById(R.id.textSelected)).setText("Hi");
        shadowOf(a).clickMenuItem(R.id.action_done);
        idle();
        assertFalse(a.isFinishing());
        assertSame(given, BaseActivity.selectedFrame.bitmap);
        assertEquals(View.GONE, a.findViewById(R.id.textSelected).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomlayout).getVisibility());
        // The label still shows the app name, so Done here dropped the unconfirmed text.
        assertEquals(a.getString(R.string.app_name), ((TextView) a.findViewById(R.id.styeltext)).getText().toString());
        // back, too, first closes an open panel and only then leaves
        click(a, R.id.font);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(View.GONE, a.findViewById(R.id.rvFonts).getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void editFragCropsToEachRatio() {
        // Each row holds the button and the expected width and height ratio. Free is expected to
        // keep the picture's own 2:3.
        int[][] ratios = {{R.id.button9_16, 9, 16}, {R.id.button3_4, 3, 4}, {R.id.button1_1, 1, 1},
                {R.id.button4_3, 4, 3}, {R.id.button16_9, 16, 9}, {R.id.buttonCustom, 7, 5}, {R.id.buttonFree, 2, 3}};
        for (int[] r : ratios) {
            SubActivity a = start(EditFrag.class, picture(200, 300));
            click(a, r[0]);
            Bitmap out = done(a);
            int w = out.getWidth(), h = out.getHeight();
            // Allows rounding error up to the larger ratio term. For example, 16:9 on 200 px wide
            // gives 200×112: 200·9 − 112·16 = 8, which is ≤ 16.
            assertTrue(w + "x" + h, Math.abs(w * r[2] - h * r[1]) <= Math.max(r[1], r[2]));
            // The crop keeps either the full width or the full height of the picture.
            assertTrue(w + "x" + h, w == 200 || h == 300);
        }
    }

    /** The marked corner of the 200x300 picture lands where each turn or mirror puts it. */
    @Test
    public void editFragRotatesAndFlips() {
        int[][] steps = {{R.id.buttonRotateRight, R.id.button16_9}, {R.id.buttonRotateLeft}, {R.id.hflip},
                {R.id.vflip}, {R.id.vflip, R.id.vflip}};
        // Each entry is the width, the height, then 1 if the red corner is at the right and 1 if
        // it is at the bottom. For example, turning right and cropping 16:9 gives 300×169
        // (300·9/16 = 168.75) with red at the top right. Two vertical flips return red to the top
        // left.
        int[][] expected = {{300, 169, 1, 0}, {300, 200, 0, 1}, {200, 300, 1, 0}, {200, 300, 0, 1}, {200, 300, 0, 0}};
        for (int i = 0; i < steps.length; i++) {
            SubActivity a = start(EditFrag.class, picture(200, 300));
            for (int id : steps[i])
                click(a, id);
            Bitmap out = done(a);
            int[] e = expected[i];
            assertEquals(e[0], out.getWidth());
            assertEquals(e[1], out.getHeight());
            // Samples 5 px in from the chosen corner, inside the 40 px red square.
            int x = e[2] == 0 ? 5 : out.getWidth() - 6, y = e[3] == 0 ? 5 : out.getHeight() - 6;
            assertEquals("case " + i, Color.RED, out.getPixel(x, y));
        }
    }

    @Test
    public void filterFragReturnsTheChosenFilter() {
        SubActivity a = start(FilterFrag.class, picture(200, 300));
        ((RecyclerView) a.findViewById(R.id.rvFilters)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Bitmap out = done(a);
        assertEquals(200, out.getWidth());
        assertEquals(300, out.getHeight());
        // The centre pixel was pure blue, so any change shows that filter 1 was applied; the size
        // must stay 200×300.
        assertNotEquals(Color.BLUE, out.getPixel(100, 150));
    }

    /** A blue picture with a red 40x40 top-left corner. */
    private static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 40; y++)
                b.setPixel(x, y, Color.RED);
        return b;
    }

    private static SubActivity start(Class<?> fragment, Bitmap bitmap) {
        Frame frame = new Frame();
        frame.bitmap = bitmap;
        frame.isEdited = true;
        BaseActivity.selectedFrame = frame;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).setAction(fragment.getName());
        SubActivity a = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        // Advances the main looper clock by 50 ms and runs every task due by then.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /** Presses the menu's Done; the screen must finish with RESULT_OK and the picture in selectedFrame. */
    private static Bitmap done(SubActivity a) {
        shadowOf(a).clickMenuItem(R.id.action_done);
        idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return BaseActivity.selectedFrame.bitmap;
    }

    /** Pixels within 40 of the colour in each channel, over rows top..bottom. */
    private static int count(Bitmap b, int color, int top, int bottom) {
        int n = 0;
        // Rows are clamped to the bitmap, so a range shifted above the top or below the bottom is
        // cut to the rows that exist.
        for (int y = Math.max(0, top); y < Math.min(b.getHeight(), bottom); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 40)
                    n++;
            }
        return n;
    }
}
