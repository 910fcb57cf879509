/*
 * Checks and requests the camera and storage runtime permissions for an Activity. Before Android M
 * (API 23), both checks report granted and both requests do nothing, since runtime permissions do
 * not apply there. From M on, storage counts as granted only when read and write external storage
 * are both granted, and each request method asks only when its check fails.
 */
package co.cyreno.docscanner.a_chooser

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build

class PermissionChecker {

    companion object {
        /**
         * These codes are passed to requestPermissions, and the activity's result callback gets
         * them back to tell the two requests apart.
         */
        private const val CAMERA_REQUEST_CODE   = 100
        private const val STORAGE_REQUEST_CODE  = 200
    }

    /** Check camera permission */
    fun isCameraPermissionGranted(activity: Activity) = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            activity.checkSelfPermission(Manifest.permission.CAMERA) == PERMISSION_GRANTED

    /** Check storage permission */
    fun isStoragePermissionGranted(activity: Activity) = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (
            activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED &&

            activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED
        )

    /** Ask for permissions */
    fun requestCameraPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!isCameraPermissionGranted(activity)) {
                activity.requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
            }
    }

    fun requestStoragePermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!isStoragePermissionGranted(activity)) {
                activity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), STORAGE_REQUEST_CODE)
            }
    }
}
