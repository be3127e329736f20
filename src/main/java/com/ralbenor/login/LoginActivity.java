/*
 * Drives the login screen. A tabbed pager holds a sign-in form and a register form. Their button
 * handlers read the fields, validate them, encrypt the password and send a request through
 * ApiRequests, with listeners that report back to one of three callbacks. Google sign-in is
 * started from the sign-in tab and finishes in onActivityResult, which stores the account locally
 * and then registers it with the server. Each successful path stores a User with a token in
 * LocalDataStore before leaving the screen, and onStart skips the form when a suitable stored user
 * already exists.
 */
package com.ralbenor.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Severity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralbenor.ForgotPasswordActivity;
import com.ralbenor.LocalDataStore;
import com.ralbenor.R;
import com.ralbenor.RegisterConfirmedActivity;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.f.google.GoogleAccount;
import com.ralbenor.f.google.GoogleUserToken;
import com.ralbenor.f.google.RegisterGoogleErrorListener;
import com.ralbenor.f.google.RegisterGoogleSuccessListener;
import com.ralbenor.api.login.LoginRequest;
import com.ralbenor.net.login.LoginErrorListener;
import com.ralbenor.net.login.LoginResult;
import com.ralbenor.net.login.LoginSuccessListener;
import com.ralbenor.f.register.RegisterErrorListener;
import com.ralbenor.f.register.RegisterSuccessListener;
import com.ralbenor.f.register.RegisterUserInfo;
import com.ralbenor.common.KeyValuePair;
import com.ralbenor.common.LoadingDialog;
import com.ralbenor.common.TextEncryptor;
import com.ralbenor.exception.UserException;
import com.ralbenor.model.User;
import com.ralbenor.signlanguage.SignLanguagesActivity;

public class LoginActivity extends AppCompatActivity {

    /**
     * Request code that SignInFragment passes to startActivityForResult; onActivityResult handles
     * only results that carry this value.
     */
    static final int RC_SIGN_IN = 9001;
    private static final String TAG = "LoginActivity";
    /**
     * Email of the latest login, register or Google attempt. It is set just before each request
     * and read by saveUser and registerCallback when the response arrives, so a newer attempt
     * overwrites it.
     */
    private String userEmail;

    /**
     * Created in onCreate. It is shown before email login and registration requests and dismissed
     * by their callbacks on both success and error.
     */
    private LoadingDialog progressDialog;
    private FirebaseAnalytics analytics;

    /**
     * Check that the email and password were filled on the login form.
     */
    private boolean validateLoginFields(String userEmail, String userPassword) {

        // Only emptiness is checked here; email format and password length are checked only when
        // registering. A toast names the problem and false stops the sign-in.
        if(userEmail.isEmpty() || userPassword.isEmpty()) {

            Toast.makeText(LoginActivity.this, R.string.login_empty_fields, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Check the fields of the register form: name, email format, country and a confirmed password of at least 7 characters.
     */
    private boolean validateRegisterFields(String userName, String userEmail, String userPassword, String userRepeatPassword, String bornCountry) {

        // Checks run in this order and stop at the first failure, so one tap shows only one toast;
        // a bad email together with an empty password reports only the email format.
        if (userName.isEmpty()) {

            Toast.makeText(LoginActivity.this, R.string.login_register_fullname_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {

            Toast.makeText(LoginActivity.this, R.string.login_register_email_format, Toast.LENGTH_SHORT).show();
            return false;
        }

        if(bornCountry.isEmpty()){

            Toast.makeText(LoginActivity.this.getApplicationContext(), R.string.login_register_choose_a_country, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (userPassword.isEmpty()) {

            Toast.makeText(LoginActivity.this, R.string.login_register_password_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Seven characters is the minimum: a six-character password stops here, while a
        // seven-character one goes on to the match check.
        if (userPassword.length() < 7) {

            Toast.makeText(LoginActivity.this, R.string.login_register_password_too_short, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Reached only after the length checks pass, so a short password never reports a mismatch.
        if(!userPassword.equals(userRepeatPassword)) {

            Toast.makeText(LoginActivity.this.getApplicationContext(), R.string.login_register_password_equal, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Stores the token under userEmail for the given login type. A new User is built when the
     * stored one differs in type or email; otherwise only a missing or changed token is written,
     * so the same token coming back causes no write.
     */
    private void saveUser(String token, User.LoginType loginType){
        LocalDataStore localDataStore = new LocalDataStore(this.getApplicationContext());
        User user = localDataStore.getSignedInUser();

        // A user left under another address or login type (such as a Google sign-in whose
        // registration failed) is replaced, not given this token.
        if (user == null || user.getLoginType() != loginType || !TextUtils.equals(this.userEmail, user.getEmail())) {

            // This path has no full name available, so the name is set to the literal "UNKNOWN".
            user = new User(this.userEmail, "UNKNOWN", loginType, token);
            localDataStore.setSignedInUser(user);

        } else if (user.getToken() == null || !user.getToken().equals(token)) {

            // Same email and type with a missing or different token: only the token changes, so
            // the stored name is kept, including the Google display name written in
            // onActivityResult.
            user.setToken(token);
            localDataStore.setSignedInUser(user);
        }

    }

    /**
     * Invoked through the listeners built in ralbenorSignIn. Both outcomes dismiss the dialog
     * shown there, but only a success stores the token and leaves the screen; any error message
     * comes from the listeners, which were given the resource ids.
     */
    private ResponseCallback<LoginResult> ralbenorLoginCallback = new ResponseCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {

            progressDialog.dismiss();
            String token = result.getToken();
            saveUser(token, User.LoginType.RALBENOR);
            openSignLanguages();
        }

        @Override
        public void onError() {
            progressDialog.dismiss();
        }
    };

    /**
     * Invoked through the Google register listeners built in onActivityResult. No dialog is shown
     * on that path, so none is dismissed, and a success attaches the token to the Google user
     * stored there.
     */
    private ResponseCallback<GoogleUserToken> googleLoginCallback = new ResponseCallback<GoogleUserToken>() {
        @Override
        public void onSuccess(GoogleUserToken response) {

            String token = response.getToken();
            saveUser(token, User.LoginType.GOOGLE);
            openSignLanguages();
        }

        // After an error, the Google user stored without a token stays in the store, and onStart
        // will not skip the form for it because its token is null.
        @Override
        public void onError() {
            // do nothing
        }
    };

    /**
     * The register response string itself is stored as the user's token.
     */
    private ResponseCallback<String> registerCallback = new ResponseCallback<String>() {
        @Override
        public void onSuccess(String result) {

            progressDialog.dismiss();

            // Unlike saveUser, this always replaces any stored user with a fresh record for the
            // registered email.
            User user = new User(LoginActivity.this.userEmail, "UNKNOWN", User.LoginType.RALBENOR, result);
            LocalDataStore localDataStore = new LocalDataStore(LoginActivity.this.getApplicationContext());
            localDataStore.setSignedInUser(user);

            // Leads to the confirmation screen rather than the sign-languages screen;
            // finishAfterTransition closes this activity so Back does not return to the form.
            Intent intent = new Intent(LoginActivity.this.getApplicationContext(), RegisterConfirmedActivity.class);
            LoginActivity.this.startActivity(intent);
            LoginActivity.this.finishAfterTransition();
        }

        @Override
        public void onError() {
            progressDialog.dismiss();
        }
    };

    /**
     * Takes a View so it can serve as a click handler. It reads the register tab's views by id
     * from the activity, because the fragments' views sit in the activity's view hierarchy.
     */
    public void ralbenorRegister(View view) {
        TextView full_name = findViewById(R.id.loginRegisterFullNameTextView);
        Spinner bornCountry = findViewById(R.id.loginRegisterBornCountry);
        TextView register_email = findViewById(R.id.loginRegisterEmailTextView);
        TextView register_password = findViewById(R.id.loginRegisterPasswordTextView);
        TextView register_repeat_password = findViewById(R.id.loginRegisterConfirmPasswordTextView);
        CheckBox register_accept_terms = findViewById(R.id.loginRegisterAcceptTerms);

        String name = full_name.getText().toString();
        // The spinner items are KeyValuePair objects, and only the key is validated and sent as
        // the country, so an item with an empty key fails the country check.
        KeyValuePair country = (KeyValuePair) bornCountry.getSelectedItem();
        String location = country.getKey();
        String email = register_email.getText().toString();
        String password = register_password.getText().toString();
        String repeat_password = register_repeat_password.getText().toString();

        if(validateRegisterFields(name, email, password, repeat_password, location)){
            // Terms acceptance is checked only after every field passes, so the terms toast
            // appears only for an otherwise valid form.
            if(register_accept_terms.isChecked()) {

                TextEncryptor textEncryptor = new TextEncryptor();
                String encryptedPassword = textEncryptor.encrypt(password);
                Context context = this.getApplicationContext();
                LocalDataStore localDataStore = new LocalDataStore(context);
                String deviceId = localDataStore.getOrCreateDeviceId();

                RegisterUserInfo registerUser = new RegisterUserInfo("ES", deviceId, name, location, email, encryptedPassword);
                // The resource ids are handed to the listeners for their own messages; which one
                // is shown, and when, is decided inside them.
                RegisterSuccessListener successListener = new RegisterSuccessListener(context, registerCallback,
                        R.string.login_register_already_exists, R.string.login_register_error);
                RegisterErrorListener errorListener = new RegisterErrorListener(context, registerCallback, true, R.string.login_register_error);

                // The email and the dialog are set before the request goes out, so the callback
                // finds them however quickly the response arrives.
                this.userEmail = email;
                this.progressDialog.show();

                ApiRequests.registerUser(context, registerUser, successListener, errorListener);
            }
            else
            {
                Toast.makeText(LoginActivity.this.getApplicationContext(), R.string.login_register_acceptterms, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void ralbenorSignIn(View view) {

        TextView user = findViewById(R.id.loginEmailTextView);
        TextView password = findViewById(R.id.loginPasswordTextView);

        String userEmail = user.getText().toString();
        String userPassword = password.getText().toString();

        TextEncryptor textEncryptor = new TextEncryptor();

        // On failure the toast comes from validateLoginFields, and nothing is sent or logged.
        if(this.validateLoginFields(userEmail, userPassword)) {

            String encryptedPassword = textEncryptor.encrypt(userPassword);

            Context context = this.getApplicationContext();
            LocalDataStore localDataStore = new LocalDataStore(context);
            String deviceId = localDataStore.getOrCreateDeviceId();

            LoginRequest loginRequest = new LoginRequest(deviceId, userEmail, encryptedPassword, "ES");

            LoginSuccessListener successListener = new LoginSuccessListener(context, ralbenorLoginCallback,
                    R.string.login_invalid_user_password, R.string.login_error);
            LoginErrorListener errorListener = new LoginErrorListener(context, ralbenorLoginCallback, true, R.string.login_error);

            // Set before sending for the same reason as in registration. The analytics event is
            // logged before the request, so it counts attempts, not successful logins.
            this.userEmail = userEmail;
            progressDialog.show();
            Bundle bundle = new Bundle();
            bundle.putString("method", "emailLoging");
            analytics.logEvent("login", bundle);
            ApiRequests.checkLogin(context, loginRequest, successListener, errorListener);
        }
    }

    /**
     * Both login paths end here. Finishing the activity keeps Back from returning to the login
     * form.
     */
    private void openSignLanguages(){
        Intent intent = new Intent(LoginActivity.this.getApplicationContext(), SignLanguagesActivity.class);
        startActivity(intent);
        finishAfterTransition();
    }

    /**
     * This also finishes the activity, so Back from the reset screen does not return to this
     * instance.
     */
    public void openResetPassword(View view) {
        Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
        startActivity(intent);
        finishAfterTransition();
    }

    /**
     * Hands the terms page to whichever app handles ACTION_VIEW; this activity stays open
     * underneath.
     */
    public void openTermsAndConditions(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://legal.example/terminos.html"));
        startActivity(browserIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code go only to the superclass call above.
        if (requestCode == RC_SIGN_IN) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            GoogleSignInAccount acct = null;
            Context context = this.getApplicationContext();
            String errorMsg;

            try {
                // getResult with ApiException.class rethrows a sign-in failure as that exception,
                // so its status code can be inspected below.
                acct = task.getResult(ApiException.class);
            } catch (ApiException exception){

                int statusCode = exception.getStatusCode();
                String statusMessage = exception.getMessage();

                // Network failures are logged, reported at WARNING severity and shown to the user.
                // Cancellations and a sign-in already in progress return silently. Every other
                // status falls through to the generic report below.
                switch (statusCode) {
                    case GoogleSignInStatusCodes.NETWORK_ERROR:
                        errorMsg = "GoogleSignIn failed due to a network. This is the message: '" + statusMessage + "'.";
                        Log.e(TAG, errorMsg, exception);
                        Bugsnag.notify(new UserException(errorMsg, exception), Severity.WARNING);
                        Toast.makeText(context, this.getString(R.string.login_google_play_network_fail), Toast.LENGTH_SHORT).show();
                        return;

                    case GoogleSignInStatusCodes.CANCELED:
                    case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                    case GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS:
                        return;
                }

                // For example, status 8 with message "x" gives: GoogleSignIn failed with status
                // '8' and message 'x'.
                errorMsg = "GoogleSignIn failed with status '" + statusCode + "' and message '" + statusMessage + "'.";

                Log.e(TAG, errorMsg, exception);
                // Reported with Bugsnag's default severity, unlike the network case.
                Bugsnag.notify(new UserException(errorMsg, exception));
                Toast.makeText(context, this.getString(R.string.login_google_play_fail), Toast.LENGTH_SHORT).show();
                return;
            }

            String userEmail = acct.getEmail();
            String userFullName = acct.getDisplayName();
            LocalDataStore localDataStore = new LocalDataStore(context);
            String deviceId = localDataStore.getOrCreateDeviceId();

            // The Google user is stored before the server call, without a token. If a Google user
            // with this email is already stored, it is kept along with its token, and saveUser
            // replaces that token only if the server returns a different one.
            User user = localDataStore.getSignedInUser();
            this.userEmail = userEmail;
            if (user == null || user.getLoginType() != User.LoginType.GOOGLE || !TextUtils.equals(userEmail, user.getEmail())) {
                user = new User(userEmail, userFullName, User.LoginType.GOOGLE, null);
                localDataStore.setSignedInUser(user);
            }

            // The display name is sent to the server as well as being kept in the stored user.
            GoogleAccount googleAccount = new GoogleAccount("ES", deviceId, userFullName, userEmail);
            RegisterGoogleSuccessListener successListener = new RegisterGoogleSuccessListener(context, googleLoginCallback, R.string.login_register_error);
            RegisterGoogleErrorListener errorListener = new RegisterGoogleErrorListener(context, googleLoginCallback, R.string.login_register_error);

            Bundle bundle = new Bundle();
            bundle.putString("method", "googleLogin");
            // Logged as soon as the Google account is obtained, before the outcome of the server
            // registration is known.
            analytics.logEvent("login", bundle);

            ApiRequests.registerGoogleUser(context, googleAccount, successListener, errorListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login);
        // Must be set here, before either sign-in handler can run, because both log through it.
        analytics = FirebaseAnalytics.getInstance(this);
        // Create the adapter that will return a fragment for each section
        ViewPager viewPager = findViewById(R.id.loginViewPager);
        // Tabs follow the order in which fragments are added (sign-in first, then register), and
        // each tab is titled with the string passed alongside its fragment.
        LoginPagerAdapter mSectionsPagerAdapter = new LoginPagerAdapter(getSupportFragmentManager());
        Fragment signInFragment = new SignInFragment();
        Fragment signUpFragment = new LoginRegisterFragment();

        mSectionsPagerAdapter.addFragment(signInFragment, getString(R.string.login_tab_sign_in));
        mSectionsPagerAdapter.addFragment(signUpFragment, getString(R.string.login_tab_register));
        viewPager.setAdapter(mSectionsPagerAdapter);
        // Created here so it exists before any handler shows it.
        this.progressDialog = new LoadingDialog(this);

        TabLayout tabLayout = findViewById(R.id.loginTabLayout);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps the selected
        // tab and page in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs every time the activity becomes visible, so a stored user skips the form on any
        // return to it, not only on first launch.
        LocalDataStore localDataStore = new LocalDataStore(this);
        User user = localDataStore.getSignedInUser();

        if (user != null) {

            User.LoginType loginType = user.getLoginType();
            switch (loginType) {
                // An email-login user goes straight on without its token being checked.
                case RALBENOR:
                    openSignLanguages();
                    break;

                case GOOGLE:
                    GoogleSignInAccount account = GoogleSignIn
                            .getLastSignedInAccount(this);
                    // A Google user goes on only if Google Sign-In still reports a signed-in
                    // account on the device and a server token was saved. A user stored in
                    // onActivityResult whose registration failed has no token and stays on the
                    // form.
                    if (account != null && user.getToken() != null) {
                        openSignLanguages();
                    }
                    break;

                // Any other login type is logged and reported, and the form stays on screen.
                default:
                    String error = "Unknown user type '" + loginType + "'";
                    Log.e(TAG, error);
                    Bugsnag.notify(new UserException(error));
            }
        }
    }
}
