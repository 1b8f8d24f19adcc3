/*
 * Robolectric tests of the camera-to-collage flow. A shadow Camera hands back a JPEG the test
 * builds in one solid colour, so each captured photo and each collage cell can be checked by
 * sampling one pixel. Helpers pick a layout from the camera's strip, capture photos, open the
 * resulting SubActivity, and reach the MainFrag cells through the view tree. The tests cover the
 * intent the camera sends, the aspect of single-photo layouts, saving, sharing and retaking one
 * cell, and how SaveSerializableFile reloads its stored file and filters layouts by photo count.
 */
package com.TorvaLor.BeautySelfieCamera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.TorvaLor.BeautySelfieCamera.component.CustomClipView;
import com.TorvaLor.BeautySelfieCamera.magic.ui.CameraActivity;
import com.TorvaLor.BeautySelfieCamera.model.LayoutDefMain;
import com.TorvaLor.BeautySelfieCamera.model.LayoutDefinition;
import com.TorvaLor.BeautySelfieCamera.model.LayoutDefinitionCategory;
import com.TorvaLor.BeautySelfieCamera.model.SaveSerializableFile;
import com.TorvaLor.BeautySelfieCamera.ui.MainFrag;
import com.TorvaLor.BeautySelfieCamera.ui.ProEdit;
import com.TorvaLor.BeautySelfieCamera.ui.SubActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Camera -> collage -> save, retake and back, and the layout store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CollageTest.JpegCamera.class)
public class CollageTest {

    /** The device's camera: hands the photo the test made to the jpeg callback. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so the test sets the next photo before pressing capture; every takePicture call
         * hands over this same array.
         */
        static byte[] photo;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the jpeg callback runs, synchronously and with a null camera; the shutter and
            // raw callbacks are skipped.
            jpeg.onPictureTaken(photo, null);
        }
    }

    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        FileProviderRoots.forget();
    }

    @Test
    public void cameraOpensCollageWithPhotosAndLayoutId() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 uses a default CameraInfo and camera 1 faces front; the activity is expected to
        // open the front one, id 1.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // Strip index 2 with four colours; the expected intent names SubActivity, carries the
        // MainFrag class name as its action, layout id 4, and the four photo paths in capture
        // order.
        Intent intent = capture(camera, 2, 120, 160, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MainFrag.class.getName(), intent.getAction());
        assertEquals(4, intent.getIntExtra("id", -1));
        ArrayList<String> paths = intent.getStringArrayListExtra("selected_images");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        assertEquals(4, paths.size());
        for (int i = 0; i < 4; i++)
            assertNear(colors[i], BitmapFactory.decodeFile(paths.get(i)).getPixel(10, 10));

        // One photo on layout 0 (3:4); a square photo takes layout 1 (1:1).
        intent = capture(camera, 0, 120, 160, Color.RED);
        assertEquals(0, intent.getIntExtra("id", -1));
        View collage = open(intent).getView().findViewById(R.id.frameLayout);
        // 120x160 gives 0.75; the 0.02 tolerance absorbs rounding of the view size.
        assertEquals(0.75, (double) collage.getWidth() / collage.getHeight(), 0.02);
        intent = capture(camera, 0, 150, 150, Color.RED);
        assertEquals(0, intent.getIntExtra("id", -1));
        collage = open(intent).getView().findViewById(R.id.frameLayout);
        assertEquals(collage.getWidth(), collage.getHeight());

        // Edit, then back at once: the pending save and edit go with the closed screen.
        ActivityController<SubActivity> left = Robolectric.buildActivity(SubActivity.class, intent).setup();
        MainFrag main = (MainFrag) left.get().getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
        click(main, R.id.editpage);
        click(main, R.id.back);
        // The screen is fully torn down after back; idling 1 s lets delayed work run, and exactly
        // one camera launch may appear.
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(CameraActivity.class.getName(), shadowOf(left.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void collageIsSavedAndRetakeLandsInTappedCell() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        MainFrag main = open(capture(camera, 2, 120, 160, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW));
        SubActivity sub = (SubActivity) main.getActivity();
        // Glide fills the cells on its own threads, in any order: wait for all four.
        for (int i = 0; i < 500 && !loaded(main); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Extra idle time lets the automatic save finish and post its toast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());

        // The saved collage: a 2x2 grid of the photos, the file ProEdit opens and share sends.
        click(main, R.id.editpage);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent edit = shadowOf(sub).getNextStartedActivity();
        // ProEdit is opened with its class name as the action and the saved collage as the first
        // selected image.
        assertEquals(ProEdit.class.getName(), edit.getAction());
        Bitmap saved = BitmapFactory.decodeFile(edit.getStringArrayListExtra("selected_images").get(0));
        int w = saved.getWidth(), h = saved.getHeight();
        // Samples the centre of each quadrant: (w/4, h/4) top-left red, (3w/4, h/4) top-right
        // green, then blue and yellow below.
        assertNear(Color.RED, saved.getPixel(w / 4, h / 4));
        assertNear(Color.GREEN, saved.getPixel(3 * w / 4, h / 4));
        assertNear(Color.BLUE, saved.getPixel(w / 4, 3 * h / 4));
        assertNear(Color.YELLOW, saved.getPixel(3 * w / 4, 3 * h / 4));
        click(main, R.id.share);
        // Share starts a chooser; its EXTRA_INTENT is the ACTION_SEND whose stream is read back
        // through the content resolver.
        Intent send = shadowOf(sub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The same top-right sample as the saved file, so the shared stream must be the saved
        // collage.
        assertNear(Color.GREEN, BitmapFactory.decodeStream(sub.getContentResolver().openInputStream(stream)).getPixel(3 * w / 4, h / 4));

        // Tap the third cell, retake: the new photo lands there only.
        cell(main, 2).performClick();
        // Confirms the dialog, which then starts the camera for a result with request code 103.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult retake = shadowOf(sub).getNextStartedActivityForResult();
        assertEquals(103, retake.requestCode);
        CameraActivity again = Robolectric.buildActivity(CameraActivity.class, retake.intent).setup().get();
        // A 160x120 landscape photo in magenta.
        JpegCamera.photo = jpeg(Color.MAGENTA, 160, 120);
        again.findViewById(R.id.capture).performClick();
        assertTrue(again.isFinishing());
        // The camera's result is handed to SubActivity by hand through receiveResult.
        shadowOf(sub).receiveResult(retake.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertNear(Color.MAGENTA, pixel(cell(main, 2)));
        // Only cell 2 changes; cell 3 keeps its yellow photo.
        assertNear(Color.YELLOW, pixel(cell(main, 3)));

        // Back returns to the camera.
        click(main, R.id.back);
        Intent back = shadowOf(sub).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(sub.isFinishing());
    }

    @Test
    public void storeReloadsItsFileAndFiltersByPhotoCount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SaveSerializableFile store = SaveSerializableFile.getInstance();
        // The first call yields 11 layouts and also writes them to the private file FramesList.
        assertEquals(11, ids(store.getFrameList(context)).size());
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput("FramesList"))) {
            // The file holds a serialized LayoutDefMain with the same ids, in order, as the
            // returned list.
            assertEquals(ids(store.getFrameList(context)), ids((LayoutDefMain) in.readObject()));
        }
        // Read back, the stored list is not added to the built-in one a second time.
        assertEquals(11, ids(store.getFrameList(context)).size());
        // Overwriting the file with three bytes still yields the 11 layouts, so an unreadable file
        // does not break the store.
        try (FileOutputStream out = context.openFileOutput("FramesList", Context.MODE_PRIVATE)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertEquals(11, ids(store.getFrameList(context)).size());

        // Filtering by photo count: 1 gives ids 0 and 1, 4 gives 4 and 10, 6 gives 7 and 8, 9
        // gives 5; 7 matches none and leaves no categories, while 0 and 10 return all 11.
        assertEquals(Arrays.asList(0, 1), ids(store.getFrameList(context, 1)));
        assertEquals(Arrays.asList(4, 10), ids(store.getFrameList(context, 4)));
        assertEquals(Arrays.asList(7, 8), ids(store.getFrameList(context, 6)));
        assertEquals(Arrays.asList(5), ids(store.getFrameList(context, 9)));
        assertTrue(store.getFrameList(context, 7).categories.isEmpty());
        assertEquals(11, ids(store.getFrameList(context, 0)).size());
        assertEquals(11, ids(store.getFrameList(context, 10)).size());
    }

    /** Picks the layout at the strip's index and takes one photo of each colour. */
    private static Intent capture(CameraActivity camera, int layout, int w, int h, int... colors) {
        ((ViewGroup) camera.findViewById(R.id.layoutStrip)).getChildAt(layout).performClick();
        for (int color : colors) {
            JpegCamera.photo = jpeg(color, w, h);
            camera.findViewById(R.id.capture).performClick();
            ShadowLooper.idleMainLooper();
        }
        // After the last capture the camera has started the collage screen, and this returns that
        // intent.
        return shadowOf(camera).getNextStartedActivity();
    }

    private static MainFrag open(Intent intent) {
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // MainFrag is looked up by the tag equal to its class name.
        return (MainFrag) sub.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
    }

    private static void click(MainFrag main, int id) {
        main.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The photo view of the collage's i-th cell. */
    private static ImageView cell(MainFrag main, int i) {
        // The frame's first child holds the cells; each cell's first child is a CustomClipView
        // whose first child is the photo view.
        ViewGroup cells = (ViewGroup) ((ViewGroup) main.getView().findViewById(R.id.frame)).getChildAt(0);
        CustomClipView clip = (CustomClipView) ((ViewGroup) cells.getChildAt(i)).getChildAt(0);
        return (ImageView) clip.getChildAt(0);
    }

    private static boolean loaded(MainFrag main) {
        for (int i = 0; i < 4; i++)
            if (!(cell(main, i).getDrawable() instanceof BitmapDrawable)) return false;
        return true;
    }

    private static int pixel(ImageView view) {
        // Samples pixel (5,5) of the bitmap the cell shows.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    private static byte[] jpeg(int color, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 95 shifts colours slightly, which is why pixels are checked with
        // assertNear.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static void assertNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Each of red, green and blue must differ by at most 23, allowing for JPEG loss; alpha is
        // not compared.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    private static List<Integer> ids(LayoutDefMain layoutDefMain) {
        List<Integer> ids = new ArrayList<>();
        // Flattens every category, in order, into one list of layout ids.
        for (LayoutDefinitionCategory category : layoutDefMain.categories)
            for (LayoutDefinition layoutDefinition : category.layoutDefinitions)
                ids.add(layoutDefinition.layoutID);
        return ids;
    }
}
