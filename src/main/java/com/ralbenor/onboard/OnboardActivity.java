/*
 * Shows the onboarding layout and, when its button is pressed, starts the permissions screen and
 * closes itself.
 */
package com.ralbenor.onboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralbenor.PermissionsActivity;
import com.ralbenor.R;

/**
 * The first-run page the splash leads to; its button goes on to the permissions screen.
 */
public class OnboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_onboard);
    }

    /**
     * Takes the clicked View, the form of a layout click handler; finishing right after the start
     * keeps this page off the back stack.
     */
    public void openPermissions(View button) {
        startActivity(new Intent(getApplicationContext(), PermissionsActivity.class));
        finishAfterTransition();
    }
}
