/*
 * Shows the toolbar and a banner ad and places HomeFrag in the container, then opens
 * CameraActivity when asked for "CAMERA" and both permission checks pass. A granted permission
 * result repeats that check, so the camera opens once every needed permission is held.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.TorvaLor.BeautySelfieCamera.magic.ui.CameraActivity;
import com.TorvaLor.BeautySelfieCamera.utility.PermissionsUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Home screen: hosts HomeFrag, whose camera button asks for the permissions and opens the camera.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.adView)
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        adView.loadAd(new AdRequest.Builder().build());
        // A null fragment makes replaceFragment create HomeFrag from its class name, with no
        // arguments.
        replaceFragment(HomeFrag.class.getName(), null, null);
    }

    public void showAdView() {
        // The banner is shown only while the network check reports online.
        adView.setVisibility(checkInternet() ? View.VISIBLE : View.GONE);
    }

    /**
     * "CAMERA" opens the camera once the camera and storage permissions are held; a missing one
     * is asked for first.
     */
    public void checkPermission(String permission) {
        if ("CAMERA".equals(permission) && PermissionsUtility.getInstance().checkCameraPermission(this)
                && PermissionsUtility.getInstance().checkStoragePermission(this)) {
            startActivity(new Intent(this, CameraActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a grant runs the camera check again, which opens the
        // camera only if both permissions now pass.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            checkPermission("CAMERA");
    }
}
