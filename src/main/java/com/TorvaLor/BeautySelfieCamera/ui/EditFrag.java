/*
 * Lets the user crop, rotate and mirror the bitmap held in BaseActivity.selectedFrame. It then
 * writes the cropped result back to that same shared frame and finishes the host with RESULT_OK.
 * The crop view shows the shared bitmap on first display, and photo keeps that unflipped original
 * for the flip buttons, which share one flipState. A progress bar shows while a load or crop runs,
 * and the load and crop callbacks hide it on success or error.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.util.Utils;

import java.io.File;

public class EditFrag extends Fragment {
    static final int FLIP_VERTICAL = 1;
    static final int FLIP_HORIZONTAL = 2;
    @BindView(R.id.layout_root)
    RelativeLayout mRootLayout;
    @BindView(R.id.cropImageView)
    CropImageView mCropView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Starts at FLIP_VERTICAL, which here means the shown image is unflipped; each flip press
     * toggles it.
     */
    int flipState = FLIP_VERTICAL;
    private static final String PROGRESS_DIALOG = "ProgressDialog";
    private static final int REQUEST_PICK_IMAGE = 10011;
    private static final int REQUEST_SAF_PICK_IMAGE = 10012;
    Bitmap photo;
    private final LoadCallback mLoadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            dismissProgress();
        }

        @Override
        public void onError() {
            dismissProgress();
        }
    };
    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
            dismissProgress();
            // The cropped bitmap replaces the shared frame's bitmap. The caller receives RESULT_OK
            // with an empty intent and must read the frame itself. A crop that ends after the
            // fragment is detached has no screen to return to and is dropped.
            if (getActivity() != null) {
                BaseActivity.selectedFrame.bitmap = cropped;
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().supportFinishAfterTransition();
            }
        }

        @Override
        public void onError() {
            dismissProgress();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps photo and flipState across configuration changes, though the
        // views are rebuilt.
        setRetainInstance(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_edit, null, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the view only when it has no image, so running this again doesn't replace a
        // picture already loaded.
        if (mCropView.getImageBitmap() == null) {
            photo = BaseActivity.selectedFrame.bitmap;
            mCropView.setImageBitmap(BaseActivity.selectedFrame.bitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results load; a cancelled pick leaves the current image. The SAF branch
        // passes the intent through ensureUriPermission before loading.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            showProgress();
            mCropView.startLoad(intent.getData(), mLoadCallback);
        } else if (requestCode == REQUEST_SAF_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            showProgress();
            mCropView.startLoad(Utils.ensureUriPermission(getActivity(), intent), mLoadCallback);
        }
    }

    public void cropImage() {
        showProgress();
        // With a null save target and a null save callback, the crop result comes back only as a
        // bitmap to mCropCallback.
        mCropView.startCrop(null, mCropCallback, null);
    }

    public void showProgress() {
        if (progressBar.getVisibility() != View.VISIBLE)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void dismissProgress() {
        // Callbacks can arrive after the fragment is detached; in that case the bar is left alone.
        if (getActivity() != null) {
            if (progressBar.getVisibility() != View.GONE)
                progressBar.setVisibility(View.GONE);
        }
    }

    public Uri createSaveUri() {
        // Points at a file named cropped in the app's cache directory; it needs an attached
        // activity.
        return Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
    }

    @OnClick({R.id.button9_16, R.id.button3_4, R.id.button1_1, R.id.button4_3, R.id.button16_9, R.id.buttonFree, R.id.buttonCustom, R.id.buttonDone, R.id.buttonRotateLeft, R.id.buttonRotateRight, R.id.hflip, R.id.vflip})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.button9_16:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button3_4:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button1_1:
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button4_3:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button16_9:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.buttonFree:
                mCropView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.buttonCustom:
                // A fixed 7:5 custom ratio.
                mCropView.setCustomRatio(7, 5);
                break;
            case R.id.buttonDone:
                cropImage();
                break;
            case R.id.buttonRotateLeft:
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.buttonRotateRight:
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.hflip:
                // Both flip buttons share flipState. Starting unflipped, hflip mirrors left to
                // right and sets HORIZONTAL. A second hflip passes check HORIZONTAL, an identity
                // scale, so the original returns. A vflip right after an hflip likewise restores
                // the original instead of adding a vertical flip.
                if (flipState == FLIP_VERTICAL) {
                    mCropView.setImageBitmap(flip(photo, FLIP_HORIZONTAL, FLIP_VERTICAL));
                    flipState = FLIP_HORIZONTAL;
                } else {
                    mCropView.setImageBitmap(flip(photo, FLIP_HORIZONTAL, FLIP_HORIZONTAL));
                    flipState = FLIP_VERTICAL;
                }
                break;
            case R.id.vflip:
                if (flipState == FLIP_VERTICAL) {
                    mCropView.setImageBitmap(flip(photo, FLIP_VERTICAL, FLIP_VERTICAL));
                    flipState = FLIP_HORIZONTAL;
                } else {
                    mCropView.setImageBitmap(flip(photo, FLIP_VERTICAL, FLIP_HORIZONTAL));
                    flipState = FLIP_VERTICAL;
                }

                break;
        }
    }

    /**
     * Builds a transformed copy of src: type picks the axis and check picks whether to mirror,
     * with FLIP_VERTICAL meaning mirror and FLIP_HORIZONTAL an identity scale. For example, type
     * FLIP_HORIZONTAL with check FLIP_VERTICAL scales x by -1. An unknown type returns null, and
     * src must be non-null.
     */
    public static Bitmap flip(Bitmap src, int type, int check) {
        Matrix matrix = new Matrix();
        if (type == FLIP_VERTICAL) {
            if (check == FLIP_VERTICAL)
                matrix.preScale(1.0f, -1.0f);
            else
                matrix.preScale(1.0f, 1.0f);
        } else if (type == FLIP_HORIZONTAL) {
            if (check == FLIP_VERTICAL)
                matrix.preScale(-1.0f, 1.0f);
            else
                matrix.preScale(1.0f, 1.0f);
        } else {
            return null;
        }
        // The last argument turns on filtering for the matrix transform.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Same crop path as the done button.
     */
    public void onDoneClick() {
        cropImage();
    }

}
