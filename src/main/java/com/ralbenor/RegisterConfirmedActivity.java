/*
 * Shows the confirmation after registration. continueApplication, bound to its button, opens the
 * sign language list and finishes this screen, so back does not return to it.
 */
package com.ralbenor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralbenor.signlanguage.SignLanguagesActivity;

public class RegisterConfirmedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_register_confirmed);
    }

    public void continueApplication(View button) {
        startActivity(new Intent(getApplicationContext(), SignLanguagesActivity.class));
        finishAfterTransition();
    }
}
