package com.draronor.flagcoloreffect.brazilflagphotoeditor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helpers. Results reach the activity's onRequestPermissionsResult with request
 * code 1 for storage and 0 for camera with storage, so the activity must tell them apart.
 */
public abstract class PermissionHelper {

	
	public static void requestStoragePermissions(final Activity activity, View view, String rationale, final PermissionCallback callback) {
		String[] permissions = new String[] {
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

		if (allPermissionsGranted(activity, permissions)) {
			callback.onGranted();
			return;
		}

        // True when the user denied either permission before without choosing never ask again.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The snackbar stays until OK is tapped. Only that tap sends the request.
        if (shouldProvideRationale) {

			// Provide an additional rationale to the user. This would happen if the user
			// denied the permission previously.
			Snackbar.make(view, rationale, Snackbar.LENGTH_INDEFINITE)
					.setAction(android.R.string.ok, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Requests are only sent on API 16 and above.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								ActivityCompat.requestPermissions(activity,
										new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										1);
							}
						}
					})
					.show();
		} else {
			// Request permission. It's possible this can be auto answered if device policy
			// sets the permission in a given state or the user denied the permission
			// previously and checked "Never ask again".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				ActivityCompat.requestPermissions(activity,
						new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						1);
			}
		}

	}

    /**
     * Returns right after onGranted when all three permissions are held, so no request is made
     * then.
     */
    public static void requestCameraAndStoragePermissions(final Activity activity, View view, String rationale, final PermissionCallback callback) {

        String[] permissions = new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (allPermissionsGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }


        // If any one of the three needs a rationale, the snackbar is shown and all three are
        // requested together.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);



        if (shouldProvideRationale) {
            // Provide an additional rationale to the user. This would happen if the user
            // denied the permission previously.
            Snackbar.make(view, rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request the permission
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    0);
                        }
                    })
                    .show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".

            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0 /* Constant value for the permission request */);
        }
    }

	/**
	 * @param activity context.
	 * @param permissions Permissions to check.
	 * @return True if all permissions are granted.
     */
	private static boolean allPermissionsGranted(Activity activity, String[] permissions) {

		// Only whether this list ends up empty is used.
		final List<String> missingPermissions = new ArrayList<String>();

		// Check for all required permissions.
		if (permissions.length >= 1) {

			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
					missingPermissions.add(permission);
				}
			}

			if (missingPermissions.isEmpty()) {
				return true;
			}
		}

		// An empty permission array also returns false, not true.
		return false;
	}

	/**
	 * Only a full grant is reported. A denial has no callback here.
	 */
	public interface PermissionCallback {

		/**
		 * Notify the class that requested the permissions that all are granted.
		 */
		void onGranted();
	}
}
