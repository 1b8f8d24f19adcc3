/*
 * Runs the front camera preview and collects one photo per frame of a chosen collage layout, then
 * hands the saved file paths and the layout id to a SubActivity showing MainFrag. Layout
 * thumbnails come from the first category of the saved frame list; picking one resizes the preview
 * and restarts the photo count, and the frame to be taken next is shown as an overlay. The camera
 * is opened in onResume and released in onPause, and the preview starts only once both the camera
 * and the surface exist. With PROVIDE_RESULT set, the strip and overlay are hidden and the first
 * photo is returned to the caller.
 */
package com.TorvaLor.BeautySelfieCamera.magic.ui;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.TorvaLor.BeautySelfieCamera.model.Frame;
import com.TorvaLor.BeautySelfieCamera.model.LayoutDefinition;
import com.TorvaLor.BeautySelfieCamera.model.SaveSerializableFile;
import com.TorvaLor.BeautySelfieCamera.ui.MainFrag;
import com.TorvaLor.BeautySelfieCamera.utility.ImageUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Camera screen: pick a grid layout, then take one photo per frame, the frame being taken shown
 * over the preview; the photos open the collage. Started with PROVIDE_RESULT it takes one photo
 * and returns its path as RESULT_IMAGE_PATH.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Intent extra keys: the boolean that asks for a single photo, and the result extra holding
     * its file path.
     */
    public static final String PROVIDE_RESULT = "PROVIDE_RESULT", RESULT_IMAGE_PATH = "RESULT_IMAGE_PATH";

    @BindView(R.id.preview)
    RelativeLayout preview;
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.overlay)
    ImageView overlay;
    @BindView(R.id.layoutStrip)
    LinearLayout layoutStrip;

    private Camera camera;
    /**
     * Set while the surface exists; startPreview needs it as well as the camera.
     */
    private SurfaceHolder surfaceHolder;
    private boolean provideResult;
    private LayoutDefinition selectedLayout;
    /**
     * Paths saved so far for the selected layout; its size is the index of the next frame to take.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        provideResult = getIntent().getBooleanExtra(PROVIDE_RESULT, false);
        // Precondition: the first category has at least one layout, since the first one is
        // selected below.
        ArrayList<LayoutDefinition> layouts = SaveSerializableFile.getInstance().getFrameList(this).categories.get(0).layoutDefinitions;
        // Thumbnail side of 64 dp, e.g. 192 px at density 3.0.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (final LayoutDefinition layoutDefinition : layouts) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            imageView.setPadding(4, 4, 4, 4);
            layoutDefinition.setImage(imageView, this, size);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectLayout(layoutDefinition);
                }
            });
            layoutStrip.addView(imageView);
        }
        // A single-photo request has no layout to choose.
        layoutStrip.setVisibility(provideResult ? View.GONE : View.VISIBLE);
        surfaceView.getHolder().addCallback(this);
        // Selecting the first layout sizes the preview and shows its first frame before any tap.
        selectLayout(layouts.get(0));
    }

    /**
     * Sizes the preview to the layout and starts its photos anew.
     */
    private void selectLayout(LayoutDefinition layoutDefinition) {
        selectedLayout = layoutDefinition;
        // Switching layout drops photos already taken for the previous one.
        imagePaths.clear();
        Point size = layoutDefinition.getWidthHeight(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) preview.getLayoutParams();
        layoutParams.width = size.x;
        layoutParams.height = size.y;
        layoutDefinition.setMargin(this, layoutParams);
        preview.setLayoutParams(layoutParams);
        showFrameToCapture();
    }

    private void showFrameToCapture() {
        // The count of saved photos is the index of the frame to take next; e.g. after two photos
        // of a three-frame layout it is frames.get(2).
        Frame frame = selectedLayout.frames.get(imagePaths.size());
        // A preImageForCapture of 0 means no overlay, and single-photo mode never shows one.
        if (!provideResult && frame.preImageForCapture != 0)
            overlay.setImageResource(frame.preImageForCapture);
        else
            overlay.setImageDrawable(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int cameraId = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Keeps the last front-facing camera found; with none, camera 0 is used.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                cameraId = i;
        }
        camera = Camera.open(cameraId);
        startPreview();
    }

    @Override
    protected void onPause() {
        // Releasing the camera here frees it while the screen is away; onResume opens it again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        // Called from both onResume and surfaceCreated; whichever of the two comes second starts
        // the preview.
        if (camera == null || surfaceHolder == null)
            return;
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps startPreview from using a destroyed surface.
        surfaceHolder = null;
    }

    @OnClick(R.id.capture)
    void onCaptureClick() {
        if (camera != null) {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    onPhoto(data);
                }
            });
        }
    }

    /**
     * Saves the photo, then takes the next frame's, or with the last one opens the collage.
     */
    private void onPhoto(byte[] data) {
        File file = ImageUtility.getInstance().getOutputMediaFile(this);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the photo count is unchanged, so the same frame stays next.
            return;
        }
        if (provideResult) {
            // Single-photo mode returns the first saved path and ends here.
            setResult(RESULT_OK, new Intent().putExtra(RESULT_IMAGE_PATH, file.getPath()));
            finish();
            return;
        }
        imagePaths.add(file.getPath());
        if (imagePaths.size() < selectedLayout.frames.size()) {
            showFrameToCapture();
            // takePicture stops the preview, so it is restarted for the next frame.
            camera.startPreview();
            return;
        }
        Bundle bundle = new Bundle();
        // A copy is sent because imagePaths is cleared just below.
        bundle.putStringArrayList("selected_images", new ArrayList<>(imagePaths));
        bundle.putInt("id", selectedLayout.layoutID);
        launchSubActivity(MainFrag.class.getName(), bundle);
        // Clearing and showing the first frame again readies the same layout for a new set.
        imagePaths.clear();
        showFrameToCapture();
    }
}
