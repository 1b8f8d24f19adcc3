/*
 * Shows a full-screen splash image, checks the ad setting when online, and after three seconds
 * opens the camera screen if both camera and storage permissions are already granted. Otherwise
 * the timer does nothing and the permission result callback decides: when both permissions are
 * granted it opens the camera screen, and on denial it shows a message and closes.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.widget.ImageView;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.TorvaLor.BeautySelfieCamera.magic.ui.CameraActivity;
import com.TorvaLor.BeautySelfieCamera.utility.AppUtilityMethods;
import com.TorvaLor.BeautySelfieCamera.utility.ICallBack;
import com.TorvaLor.BeautySelfieCamera.utility.PermissionsUtility;

public class SplashScreen extends BaseActivity {

    /**
     * Also serves as the anchor view for the permission-denied Snackbar.
     */
    ImageView image;

    // Delay in milliseconds before leaving the splash screen
    private final int SPLASH_DISPLAY_LENGTH = 3000;


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        image = new ImageView(this);
        image.setImageResource(R.drawable.splash);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(image);

        // The ad callback can only switch ads off, when its result is false, and the result must
        // be a Boolean for the cast to work.
        if (AppUtilityMethods.getInstance().isNetworkOnline(this)) {
            ((App) getApplication()).setAdCheckData(new ICallBack() {
                @Override
                public void onComplete(Object result) {
                    boolean isAdShow = (boolean) result;
                    if (!isAdShow) {
                        App.adCheck.setAd(false);
                    }
                }
            });
        }

        // The Handler is made on the main thread in onCreate, so the delayed check runs on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PermissionsUtility.getInstance().checkCameraPermission(SplashScreen.this)
                        && PermissionsUtility.getInstance().checkStoragePermission(SplashScreen.this)) {
                    Intent intent = new Intent(SplashScreen.this, CameraActivity.class);
                    SplashScreen.this.startActivity(intent);
                    SplashScreen.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    supportFinishAfterTransition();
                    // The ad flag is read here, after the delay, so an ad check that finished
                    // within three seconds decides which ad is shown.
                    if (App.adCheck.getAd()) {
                        showHomeAds();
                    } else {
                        showInterstitialAd();
                    }
                }
            }
        }, SPLASH_DISPLAY_LENGTH);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The camera and storage requests share one path.
            case PermissionsUtility.CAMERA_REQUEST:
            case PermissionsUtility.STORAGE_REQUEST:
                // Only the first grant result is checked, so both permissions are checked again
                // and nothing happens while either is still missing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionsUtility.getInstance().checkCameraPermission(SplashScreen.this)
                            && PermissionsUtility.getInstance().checkStoragePermission(SplashScreen.this)) {
                        Intent intent = new Intent(SplashScreen.this, CameraActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                        supportFinishAfterTransition();
                        showInterstitialAd();
                    }
                } else {
                    Snackbar.make(image, "Provide Camera and Storage Permission first to proceed!", Snackbar.LENGTH_SHORT).show();
                    // Closing waits 500 ms so the Snackbar message is briefly visible first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }, 500);
                }
                break;
        }
    }
}
