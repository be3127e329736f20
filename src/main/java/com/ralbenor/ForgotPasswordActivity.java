/*
 * Collects an email address and asks the server to send a password reset, showing a loading dialog
 * while the request runs. sendForgotPassword builds the parameters and both listeners, shows the
 * dialog, and hands everything to ApiRequests. The listeners report back through the shared
 * callback, which dismisses the dialog and, on success only, moves to the confirmation screen. The
 * toolbar's navigation button returns to login instead. onCreate must create the dialog before
 * sendForgotPassword runs, since both the request path and the callback use it.
 */
package com.ralbenor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.password.ForgotPasswordErrorListener;
import com.ralbenor.api.password.ForgotPasswordSuccessListener;
import com.ralbenor.api.password.StringPair;
import com.ralbenor.common.LoadingDialog;
import com.ralbenor.login.LoginActivity;

public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * Passed to both listeners. Each path dismisses the dialog, but only onSuccess leaves this
     * screen, so after onError the form stays open for another try.
     */
    private ResponseCallback<Void> callback = new ResponseCallback<Void>() {

        @Override
        public void onSuccess(Void response) {
            ForgotPasswordActivity.this.progressDialog.dismiss();
            ForgotPasswordActivity.this.startActivity(new Intent(getApplicationContext(), ForgotPasswordConfirmedActivity.class));
            // Finishing here keeps back navigation from the confirmation screen from returning to
            // this form.
            ForgotPasswordActivity.this.finishAfterTransition();
        }

        @Override
        public void onError() {
            ForgotPasswordActivity.this.progressDialog.dismiss();
        }
    };

    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_forgot_pass);

        Toolbar myToolbar = findViewById(R.id.loginForgotToolbar);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPasswordActivity.this.startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                ForgotPasswordActivity.this.finishAfterTransition();
            }
        });

        this.progressDialog = new LoadingDialog(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Bound to a button through its View parameter. The email is sent exactly as typed, with no
     * trimming or format check in this method, so empty text is sent too.
     */
    public void sendForgotPassword(View button) {
        TextView emailView = findViewById(R.id.loginForgotEmailTextView);
        String enteredEmail = emailView.getText().toString();

        Context applicationContext = getApplicationContext();

        StringPair parameters = new StringPair("ES", enteredEmail);
        // The success listener gets three message resources, and the error listener gets one along
        // with a true flag. Both receive the same callback, so their outcomes converge on it.
        ForgotPasswordSuccessListener successListener = new ForgotPasswordSuccessListener(applicationContext, callback, R.string.login_forgot_password_already_sent, R.string.login_forgot_password_invalid, R.string.login_forgot_password_error);
        ForgotPasswordErrorListener errorListener = new ForgotPasswordErrorListener(applicationContext, callback, true, R.string.login_forgot_password_error);

        // The dialog stays up until one of the callback's two methods dismisses it.
        ForgotPasswordActivity.this.progressDialog.show();

        ApiRequests.requestForgotPassword(applicationContext, parameters, successListener, errorListener);
    }
}
