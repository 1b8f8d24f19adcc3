/*
 * Tests the share screen and the home screen. A small red JPEG is saved with the app's own helper
 * and opened in the share screen through the intent MainActivity.launchSubActivity starts. The
 * share buttons must send the file's exact bytes through a content URI to fake apps registered
 * with the shadow package manager. A button whose app is absent must show a snackbar. The tests
 * also cover deleting the file and the home camera button's two permission requests. Before each
 * test, the FileProvider root cache is cleared so URIs resolve in this test's storage folders.
 */
package com.TorvaLor.BeautySelfieCamera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.TorvaLor.BeautySelfieCamera.magic.ui.CameraActivity;
import com.TorvaLor.BeautySelfieCamera.ui.DoneFragment;
import com.TorvaLor.BeautySelfieCamera.ui.MainActivity;
import com.TorvaLor.BeautySelfieCamera.ui.SubActivity;
import com.TorvaLor.BeautySelfieCamera.utility.ImageUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareHomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A small red JPEG saved where the app saves its pictures, the device's Pictures folder. */
    private String savedPicture() {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // getOutputMediaFile picks the target file, and saveBitmapToPath writes there and returns
        // the path.
        return ImageUtility.getInstance().saveBitmapToPath(bitmap, ImageUtility.getInstance().getOutputMediaFile(app).getPath());
    }

    /** The share screen on the file, launched as ProEdit launches it. */
    private SubActivity openDone(String path) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.launchSubActivity(DoneFragment.class.getName(), DoneFragment.getBundle(path));
        // Replays the intent the home screen started, so the share screen gets exactly the extras
        // DoneFragment.getBundle built.
        return Robolectric.buildActivity(SubActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps the view; ButterKnife takes the next tap only once the main looper has run. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void installApp(ComponentName activity, IntentFilter filter) {
        // Implicit intents only resolve to activities whose filter includes CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        FileProviderRoots.forget();
    }

    @Test
    public void shareSendsTheFileToTheAppOrTellsItIsMissing() throws Exception {
        String path = savedPicture();
        // Makes startActivity throw ActivityNotFoundException when no activity resolves, so the
        // missing-app path really runs.
        shadowOf(app).checkActivities(true);
        // A fake app under the package the first share button targets, accepting image sends.
        installApp(new ComponentName("com.whatsapp", "com.whatsapp.Share"), IntentFilter.create(Intent.ACTION_SEND, "image/*"));
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        installApp(new ComponentName("org.mail", "org.mail.Compose"), mailto);
        SubActivity done = openDone(path);
        assertEquals("Image Saved at : " + path, ((TextView) done.findViewById(R.id.pathimage)).getText().toString());
        ImageView image = done.findViewById(R.id.imageView);
        // Waits up to 500 × 20 ms = 10 s for the picture to be decoded into the image view.
        for (int i = 0; i < 500 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        int pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(8, 8);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);

        click(done, R.id.sharewhatsapp);
        Intent sent = shadowOf(done).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The stream URI must read back byte for byte as the saved file.
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), read((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)));

        click(done, R.id.shareMail);
        sent = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Android resolves an intent by its selector: the picture goes to an app taking mailto: links.
        assertEquals("org.mail", app.getPackageManager().resolveActivity(sent.getSelector(), 0).activityInfo.packageName);
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), read((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)));

        click(done, R.id.shareTwitter);
        // No app is registered for this button, so nothing starts and a snackbar reports it.
        assertNull(shadowOf(done).getNextStartedActivity());
        TextView told = done.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Twitter is not installed", told.getText().toString());

        click(done, R.id.btnDone);
        sent = shadowOf(done).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sent.getComponent().getClassName());
        // Masks the flags so that only CLEAR_TOP is compared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, sent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private byte[] read(Uri uri) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void deleteFromTheMenuRemovesTheFile() {
        String path = savedPicture();
        SubActivity done = openDone(path);
        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(done).clickMenuItem(R.id.action_delete));
        assertFalse(new File(path).exists());
        assertTrue(done.isFinishing());
    }

    /** Answers a permission request as the system does: granted. */
    private void grant(Activity activity, Intent request, String permission) {
        shadowOf(app).grantPermissions(permission);
        // The extras take the form of the platform's permission request result, so the activity's
        // permission callback receives a grant.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    @Test
    public void homeCameraButtonOpensTheCameraOrAsksForPermission() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.camera);
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The camera permission is asked first, with request code 101; only after that grant is
        // storage asked, with code 102.
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        grant(home, request, Manifest.permission.CAMERA);
        request = shadowOf(home).getNextStartedActivity();
        assertEquals(102, shadowOf(home).getLastRequestedPermission().requestCode);
        grant(home, request, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both permissions granted, the camera activity opens.
        assertEquals(CameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Once the permissions are held, a second tap opens the camera directly without asking.
        click(home, R.id.camera);
        assertEquals(CameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
