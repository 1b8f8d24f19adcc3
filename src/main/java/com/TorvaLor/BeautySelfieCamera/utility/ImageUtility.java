package com.TorvaLor.BeautySelfieCamera.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.media.ExifInterface;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Decoding, saving and deleting of pictures.
 */
public class ImageUtility {

    private static ImageUtility imageUtility;

    private ImageUtility() {
    }

    public static ImageUtility getInstance() {
        if (imageUtility == null) {
            imageUtility = new ImageUtility();
        }
        return imageUtility;
    }

    /**
     * Decodes the file sampled down to about the requested size and turns it upright as its EXIF
     * orientation says. Null when the file can't be decoded.
     */
    public Bitmap checkExifAndManageRotation(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                degrees = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                degrees = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                degrees = 270;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The picture scaled and centre-cropped to exactly width x height.
     */
    public Bitmap getExactSizeBitmap(String path, int width, int height) {
        Bitmap bitmap = checkExifAndManageRotation(path, width, height);
        if (bitmap == null || width <= 0 || height <= 0)
            return bitmap;
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
    }

    /**
     * Decodes the picture off the UI thread; the callback gets the bitmap on the UI thread.
     */
    public AsyncTask<String, Void, Bitmap> fetchBitmapInBackground(final ICallBack iCallBack, String path, final int reqWidth, final int reqHeight) {
        return new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... paths) {
                return getExactSizeBitmap(paths[0], reqWidth, reqHeight);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                iCallBack.onComplete(bitmap);
            }
        }.execute(path);
    }

    /**
     * What the view shows, drawn into a new bitmap; null before it is laid out.
     */
    public Bitmap loadBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A new JPEG file name in the shared pictures folder, where the gallery finds it (under the
     * external storage root that the FileProvider shares).
     */
    public File getOutputMediaFile(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(folder, "IMG_" + name + ".jpg");
        for (int i = 1; file.exists(); i++)
            file = new File(folder, "IMG_" + name + "_" + i + ".jpg");
        return file;
    }

    /**
     * Writes the bitmap as JPEG; the path, or null when it could not be written.
     */
    public String saveBitmapToPath(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? path : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap to the path, or to a new file of the pictures folder when it is null.
     */
    public String saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null)
            return null;
        return saveBitmapToPath(bitmap, path != null ? path : getOutputMediaFile(null).getPath());
    }

    /**
     * Tells the media scanner about the new file so the gallery shows it.
     */
    public void updateGallery(Context context, String path) {
        if (path != null)
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
