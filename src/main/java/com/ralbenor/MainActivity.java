/*
 * Shows the splash screen. onCreate starts the logo animation, and when the animation ends the
 * listener opens onboarding. onStart, which runs after onCreate, reads the stored signed-in user
 * and, depending on its login type, may open the login screen right away. Each navigation helper
 * finishes this activity after its transition.
 */
package com.ralbenor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bugsnag.android.Bugsnag;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ralbenor.exception.UserException;
import com.ralbenor.login.LoginActivity;
import com.ralbenor.model.User;
import com.ralbenor.onboard.OnboardActivity;

public class MainActivity extends Activity {

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            MainActivity.this.navigateToOnboard();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Both helpers finish this activity after starting the next one, so back does not return to
     * the splash.
     */
    private void navigateToLogin() {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finishAfterTransition();
    }

    private void navigateToOnboard() {
        startActivity(new Intent(getApplicationContext(), OnboardActivity.class));
        finishAfterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main);

        // Launch splash animation
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_fade_in);
        animation.setAnimationListener(this.animationListener);

        ImageView textLogoImage = findViewById(R.id.textLogoImageView);
        textLogoImage.startAnimation(animation);

    }

    @Override
    public void onStart() {
        super.onStart();

        // A fresh store is made on each start. It returns null when no user is stored or
        // deserialization fails, and then only the animation's end moves on.
        User signedInUser = new LocalDataStore(this).getSignedInUser();

        if (signedInUser != null) {
            // Tags error reports from this session with the stored user's email.
            Bugsnag.setUserEmail(signedInUser.getEmail());

            User.LoginType loginType = signedInUser.getLoginType();

            switch (loginType) {
                // A user who signed in with an app account goes to login with no further checks.
                case RALBENOR:
                    navigateToLogin();
                    break;
                // A Google user goes to login only when getLastSignedInAccount returns an account and a stored
                // token exists. Otherwise no navigation happens here.
                case GOOGLE:
                    GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
                    if (googleSignInAccount != null && signedInUser.getToken() != null) {
                        navigateToLogin();
                    }
                    break;
                default:
                    // Any other login type is reported to Bugsnag, and no navigation happens from
                    // here.
                    String message = "Unknown user type '" + loginType + "'";
                    Log.e("MainActivity", message);
                    Bugsnag.notify(new UserException(message));
            }
        }
    }
}
