/*
 * Registers the sign language the user taps with the server. On success it saves the chosen
 * language and the returned register id on the stored user, starts a catalogue load and moves on
 * to home. Each choose method goes through registerSignLanguage, which records the choice in
 * chosenLanguage and shows the loading dialog before sending the request. The shared callback
 * reads chosenLanguage back when the answer arrives, so the field must be set before the request
 * goes out.
 */
package com.ralbenor.signlanguage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralbenor.LocalDataStore;
import com.ralbenor.R;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.common.LoadingDialog;
import com.ralbenor.f.country.CountryItem;
import com.ralbenor.f.country.RegisterCountryErrorListener;
import com.ralbenor.f.country.RegisterCountrySuccessListener;
import com.ralbenor.home.HomeActivity;
import com.ralbenor.model.User;
import com.ralbenor.sync.LoadCatalogueTask;

/**
 * The screen where the user picks the sign language to learn (ASL, LENSEGUA or LSE). The choice is
 * registered with the server ("ci" is the sign language's id) and the returned register id is kept
 * on the signed-in User with the language, then home opens.
 */
public class SignLanguagesActivity extends AppCompatActivity {

    /**
     * Shown while a registration request is in flight and dismissed in both the success and the
     * error branch of the callback.
     */
    private LoadingDialog progressDialog;
    private User.SignLanguage chosenLanguage;
    private boolean allowBackButton;

    /**
     * One callback is shared by all three choices; on error it only dismisses the dialog, so
     * nothing is stored and the user stays here to tap again.
     */
    private ResponseCallback<Long> registerCountryCallback = new ResponseCallback<Long>() {
        @Override
        public void onSuccess(Long registerId) {
            progressDialog.dismiss();

            LocalDataStore localDataStore = new LocalDataStore(getApplicationContext());
            User user = localDataStore.getSignedInUser();
            // The user is read afresh from the store, changed and written back whole, so its other
            // stored fields are kept.
            user.setCurrentSignLanguage(chosenLanguage);
            user.setCurrentLanguageId(registerId);
            localDataStore.setSignedInUser(user);
            // The chosen language's catalogue, which the levels grid shows.
            new LoadCatalogueTask(getApplicationContext()).execute();

            openHome();
        }

        @Override
        public void onError() {
            progressDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_sign_languages);
        this.progressDialog = new LoadingDialog(this);

        // The More tab opens this screen to change the language: it asks not to skip it and
        // allows going back.
        this.allowBackButton = getIntent().getBooleanExtra("ALLOW_BACK_BUTTON", false);
        User user = new LocalDataStore(this).getSignedInUser();
        // SKIP_IF_LOGGED_IN defaults to true: an intent without it, for a user whose current
        // language id is already set, goes straight to home.
        if (getIntent().getBooleanExtra("SKIP_IF_LOGGED_IN", true) && user.getCurrentLanguageId() != null) {
            openHome();
        }
    }

    @Override
    public void onBackPressed() {
        // Without ALLOW_BACK_BUTTON the back key is ignored, so a first-time user has to pick a
        // language.
        if (allowBackButton) {
            super.onBackPressed();
        }
    }

    public void chooseAsl(View button) {
        registerSignLanguage(User.SignLanguage.ASL_ID, 1);
    }

    public void chooseLensegua(View button) {
        registerSignLanguage(User.SignLanguage.LENSEGUA_ID, 2);
    }

    public void chooseLse(View button) {
        registerSignLanguage(User.SignLanguage.LSE_ID, 3);
    }

    private void registerSignLanguage(User.SignLanguage signLanguage, int signLanguageId) {
        Context context = getApplicationContext();
        LocalDataStore localDataStore = new LocalDataStore(context);
        User user = localDataStore.getSignedInUser();

        // The numeric id (1, 2 or 3) is what the server registers; the enum value is only kept
        // locally once the answer comes.
        CountryItem item = new CountryItem("ES", localDataStore.getOrCreateDeviceId(), user.getToken(), user.getEmail(), signLanguageId);
        RegisterCountrySuccessListener successListener = new RegisterCountrySuccessListener(context, registerCountryCallback, R.string.sign_languages_error);
        RegisterCountryErrorListener errorListener = new RegisterCountryErrorListener(context, registerCountryCallback, true, R.string.sign_languages_error);

        // Set before the request, so the callback that runs on the answer stores this choice and
        // not an earlier one.
        this.chosenLanguage = signLanguage;
        this.progressDialog.show();

        ApiRequests.registerCountry(context, item, successListener, errorListener);
    }

    /**
     * Home starts a fresh task, so a home screen under this one (the More tab's) does not stay
     * with the old language.
     */
    private void openHome() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAfterTransition();
    }
}
