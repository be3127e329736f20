/*
 * Shows the confirmation after a password reset is requested. goBackHome, bound to its button,
 * opens the login screen and finishes this one, so back does not return here.
 */
package com.ralbenor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralbenor.login.LoginActivity;

public class ForgotPasswordConfirmedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_forgot_password_confirmed);
    }

    public void goBackHome(View button) {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finishAfterTransition();
    }
}
