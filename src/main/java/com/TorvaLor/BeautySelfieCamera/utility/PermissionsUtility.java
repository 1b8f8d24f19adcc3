package com.TorvaLor.BeautySelfieCamera.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks the camera and storage permissions and asks for a missing one, with request code 101
 * for the camera and 102 for storage.
 */
public class PermissionsUtility {

    public static final int CAMERA_REQUEST = 101, STORAGE_REQUEST = 102;
    private static PermissionsUtility permissionsUtility;

    private PermissionsUtility() {
    }

    public static PermissionsUtility getInstance() {
        if (permissionsUtility == null) {
            permissionsUtility = new PermissionsUtility();
        }
        return permissionsUtility;
    }

    public boolean checkCameraPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.CAMERA, CAMERA_REQUEST);
    }

    public boolean checkStoragePermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_REQUEST);
    }

    /**
     * True when held; otherwise the permission is requested and the answer reaches the activity's
     * onRequestPermissionsResult.
     */
    private boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
