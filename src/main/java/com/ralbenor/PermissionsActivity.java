package com.ralbenor;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.ralbenor.util.AppPermissions;
import com.ralbenor.login.LoginActivity;

public class PermissionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_permissions);
    }

    public void checkPermissions(View button) {
        // Request code 1 must match the case handled in onRequestPermissionsResult.
        requestPermissions(AppPermissions.REQUIRED_PERMISSIONS, 1);
    }

    public void exitApp(View button) {
        // This finishes the activity and also removes its task from the recents list.
        finishAndRemoveTask();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // allGranted starts as true and turns false at the first permission that was not granted.
        boolean allGranted;

        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                allGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }

                // A cancelled request leaves the arrays empty and allGranted true, so only the
                // length check prevents navigation in that case.
                if (grantResults.length > 0 && allGranted) {
                    // If the permissions are now granted go to LoginActivity.
                    Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(PermissionsActivity.this);
                    startActivity(loginIntent, activityOptions.toBundle());
                    finishAfterTransition();
                }
                break;
        }
    }
}
