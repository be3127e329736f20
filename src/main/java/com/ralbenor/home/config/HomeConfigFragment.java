/*
 * Builds the settings tab of the home screen: a header with the signed-in user's sign-language
 * flag and name, and a list of six actions shown through ConfigurationAdapter. onCreateView
 * creates the rows. A click maps the row's key to a helper that opens a screen, sends a suggestion
 * email, shows a rewarded ad or signs out. The rewarded ad is requested when the view is built; a
 * completed reward starts UnlockNextLessonTask and requests the next ad, and onDestroyView
 * detaches this fragment's ad listener. analytics must be set in onCreate before any helper logs
 * an event.
 */
package com.ralbenor.home.config;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bugsnag.android.Bugsnag;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralbenor.LocalDataStore;
import com.ralbenor.R;
import com.ralbenor.exception.AdException;
import com.ralbenor.exception.DeviceException;
import com.ralbenor.login.LoginActivity;
import com.ralbenor.model.MenuItem;
import com.ralbenor.model.User;
import com.ralbenor.signlanguage.SignLanguagesActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeConfigFragment extends Fragment {

    /**
     * Kept in a field but used only in onCreateView, where it is given to the list.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Set in onCreate, which runs before onCreateView and so before any row click reaches the open
     * helpers that log to it.
     */
    private FirebaseAnalytics analytics;

    // Rewarded ads
    private RewardedVideoAd rewardedAd;
    /**
     * Only onRewarded and onRewardedVideoAdFailedToLoad act; the other callbacks are left empty.
     * onDestroyView compares this instance by reference, so it must stay the same object for the
     * fragment's life.
     */
    private RewardedVideoAdListener rewardedAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdClosed() {

        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoAdLoaded() {

        }

        @Override
        public void onRewardedVideoCompleted() {

        }

        // Called once the viewer has earned the reward. The unlock runs as a background task that
        // sends the progress itself and shows its own result toast.
        @Override
        public void onRewarded(RewardItem reward) {

            // Unlock the level
            new UnlockNextLessonTask(getContext()).execute();

            // Load another Ad
            loadAd();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int error) {
            // error is the ad library's numeric code. The same message goes to the log and,
            // wrapped in AdException, to Bugsnag, while the user sees a localized toast.
            String errorMessage = "Failed to load the unlock content ad: " + error;

            Log.e("HomeConfigFragment", errorMessage);
            Toast.makeText(getContext(),
                    getContext().getResources().getString(R.string.home_config_ad_load_failed),
                    Toast.LENGTH_LONG).show();

            // Report the error to Bugsnag
            Bugsnag.notify(new AdException(errorMessage));
        }
    };
    // End of rewarded ads


    // ----- Helper methods
    private void loadAd() {
        // Uses a default request with no targeting. rewardedAd must already be set, which
        // onCreateView does before the first call. onRewarded also calls this so a fresh ad is
        // ready for the next tap.
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd("ca-app-pub-0000000000000000/0000000000", adRequest);
    }

    /**
     * Logs a SELECT_CONTENT event with ITEM_ID changeLanguage and CONTENT_TYPE configuationOption,
     * the tag all three open helpers share, then starts SignLanguagesActivity.
     */
    private void openLanguageSettings() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "changeLanguage");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "configuationOption");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Intent configLanguageIntent = new Intent(getContext(), SignLanguagesActivity.class);
        configLanguageIntent.putExtra("SKIP_IF_LOGGED_IN", false);
        configLanguageIntent.putExtra("ALLOW_BACK_BUTTON", true);
        startActivity(configLanguageIntent);
    }

    private void openConfigurationSettings() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "changeConfigurations");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "configuationOption");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Intent configConfigurationIntent = new Intent(getContext(), ConfigurationPrefActivity.class);
        startActivity(configConfigurationIntent);
    }

    private void openSpecialThanks() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "specialThanks");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "configuationOption");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Intent specialThanksIntent = new Intent(getContext(), SpecialThanksActivity.class);
        startActivity(specialThanksIntent);
    }

    /**
     * The login screen is started before the host activity finishes, so back cannot return to the
     * signed-out home screen.
     */
    private void goToLogin() {
        Intent loginIntent = new Intent(getContext(), LoginActivity.class);
        startActivity(loginIntent);
        getActivity().finishAfterTransition();
    }

    /**
     * Requires a signed-in user: user.getEmail and getCurrentSignLanguage are read without a null
     * check. The body begins with a block of device details: release and API level, model and
     * brand, screen size in pixels, density, default locale, and the user's email and sign
     * language.
     */
    private void sendSuggestionEmail() {

        Context context = getContext();
        LocalDataStore localStorage = new LocalDataStore(context);
        User user = localStorage.getSignedInUser();
        Resources resources = context.getResources();

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.suggestions_email_subject));
        String extraText =
                "---------------\n" +
                        "App information: \n" +
                        "App version code/name-: 33/2.0.17\n" +
                        "Android version/Api level: " + Build.VERSION.RELEASE  + " / " + Build.VERSION.SDK_INT + "\n" +
                        "OS version: " + Build.VERSION.BASE_OS + "\n" +
                        "Model (Product/Brand): " + Build.MODEL + " / " + Build.BRAND + "\n" +
                        "Screen(wxh): " + resources.getDisplayMetrics().widthPixels + " x " + resources.getDisplayMetrics().heightPixels  + "\n" +
                        "Density/Densitydpi: " + resources.getDisplayMetrics().density + " / " + resources.getDisplayMetrics().densityDpi + "\n" +
                        "Languages(Ph): " + Locale.getDefault().toString() + "\n" +
                        "User Email: " + user.getEmail() + "\n" +
                        "Current Sign Language: " + user.getCurrentSignLanguage() + "\n" +
                        "---------------\n\n";
        intent.putExtra(Intent.EXTRA_TEXT, extraText);

        // ACTION_SENDTO with a mailto address resolves only to apps that handle mailto.
        intent.setData(Uri.parse("mailto:support@app.example"));
        // startActivity is called on the Context, and NEW_TASK lets the email app open in its own
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // With no app for mailto, startActivity throws ActivityNotFoundException. It is reported
        // to Bugsnag as a DeviceException, and a toast tells the user that no email client exists.
        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException exception) {
            Bugsnag.notify(new DeviceException("Failed to start activity to send email suggestions", exception));

            Toast.makeText(
                    context,
                    getResources().getString(R.string.suggestions_no_emailclient_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Three paths, each ending in goToLogin. If no user is stored, the case is reported and the
     * user is sent to login with nothing to clear. A Google user is first signed out of the Google
     * client. Any other login type just clears the stored user.
     */
    private void signOut() {
        final LocalDataStore localDataStore = new LocalDataStore(getContext());
        User user = localDataStore.getSignedInUser();

        if (user == null) {
            Log.e("HomeConfigFragment", "Failed to log out the user properly.");

            Bugsnag.notify(new DeviceException("Failed to log out the user properly."));
            goToLogin();
        }
        else if (user.getLoginType() == User.LoginType.GOOGLE) {
            GoogleSignInOptions gso = new GoogleSignInOptions
                            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .build();
            // The sign-out runs asynchronously, so the stored user is cleared only inside the
            // listeners below, not right after this call.
            Task<Void> signOutTask =
                            GoogleSignIn
                            .getClient(getActivity(), gso)
                            .signOut();

            // onComplete acts on success only; a failure is handled, with the log and the report,
            // by the failure listener. Passing the activity scopes both listeners to its lifecycle.
            signOutTask
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                localDataStore.setSignedInUser(null);
                                goToLogin();
                            }
                        }
                    })
                    .addOnFailureListener(getActivity(), new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            Log.e("HomeConfigFragment", "Failed to log out the user from Google properly.", exception);

                            // Report the failed Google sign out to Bugsnag
                            Bugsnag.notify(new DeviceException("Failed to log out the user from Google properly.", exception));

                            // A failed Google sign-out still clears the stored user and goes to
                            // login, so the app is signed out locally either way.
                            localDataStore.setSignedInUser(null);
                            goToLogin();
                        }
                    });
        }
        else {
            localDataStore.setSignedInUser(null);
            goToLogin();
        }

    }

    /**
     * If the ad is still loading, or its load failed, a short toast asks the user to wait. Loads
     * are started in onCreateView and after each reward.
     */
    private void showRewardedAd() {

        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
        else {
            Toast.makeText(
                    getContext(),
                    getContext().getResources().getString(R.string.home_config_ad_load_wait),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // ----- End of Helper methods


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onCreate runs while the fragment is attached.
        analytics = FirebaseAnalytics.getInstance(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Resources resources = getResources();
        View rootView = inflater.inflate(
                R.layout.fragment_home_config,
                container,
                false);

        // The header needs a signed-in user; a null user would throw on getCurrentSignLanguage.
        LocalDataStore localDataStore = new LocalDataStore(getContext());
        User user = localDataStore.getSignedInUser();

        // ----- Fill title header
        ImageView titleImage = rootView.findViewById(R.id.homeConfigTitleImage);
        Drawable languageImage = null;

        // Only three sign-language ids have a flag. Any other value throws RuntimeException and
        // the tab cannot open, so a new language needs a case here.
        switch (user.getCurrentSignLanguage()) {
            case ASL_ID: languageImage = resources.getDrawable(R.drawable.flag_usa, null); break;
            case LENSEGUA_ID: languageImage = resources.getDrawable(R.drawable.flag_guatemala, null); break;
            case LSE_ID: languageImage = resources.getDrawable(R.drawable.flag_espana, null); break;
            default: throw new RuntimeException("Unknown Language");
        }

        titleImage.setImageDrawable(languageImage);

        // The email stands in for a null, blank or literal UNKNOWN name. For example, "  " trims
        // to "" and the email is shown.
        String userName = user.getName();
        // Sometimes a users name may be empty. If so, display the users email instead.
        if (userName == null || userName.trim().equals("") || userName.equals("UNKNOWN")) {
            userName = user.getEmail();
        }

        TextView titleText = rootView.findViewById(R.id.homeConfigTitleText);
        titleText.setText(userName);
        // ----- End of Fill title header



        // ----- Create the configuration buttons.
        RecyclerView recyclerView = rootView.findViewById(R.id.homeConfigRecyclerView);
        // Declares that adapter changes do not change the RecyclerView's own size, which lets it
        // skip a full relayout on such changes.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Create item list
        final List<MenuItem> menuItems = new ArrayList<>();
        // The first argument is the key the click handler switches on; the second is the title
        // shown.
        MenuItem configurationItem = new MenuItem("con", getString(R.string.home_config_configurations), resources.getDrawable(R.drawable.ic_more_configuraciones, null));
        MenuItem languageItem = new MenuItem("lan", getString(R.string.home_config_languages), resources.getDrawable(R.drawable.ic_more_lenguajes, null));
        MenuItem suggestionsItem = new MenuItem("sug", getString(R.string.home_config_suggestions), resources.getDrawable(R.drawable.ic_more_sugerencias, null));
        MenuItem collabItem = new MenuItem("col", getString(R.string.home_config_collaborators), resources.getDrawable(R.drawable.ic_more_colaboradores, null));
        MenuItem adsItem = new MenuItem("ads", getString(R.string.home_config_rewards), resources.getDrawable(R.drawable.ic_more_unlock, null));
        MenuItem signoutItem = new MenuItem("out", getString(R.string.home_config_signout), resources.getDrawable(R.drawable.ic_more_signout, null));

        // Insertion order is display order, and the position the adapter reports indexes this
        // list: con, lan, sug, col, ads, out. For example, a tap on position 4 finds key ads and
        // shows the rewarded ad.
        menuItems.add(configurationItem);
        menuItems.add(languageItem);
        menuItems.add(suggestionsItem);
        menuItems.add(collabItem);
        menuItems.add(adsItem);
        menuItems.add(signoutItem);


        // Setup a divider so that items are separated.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with the app's own.
        itemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.configuration_recycler_divider, null));
        recyclerView.addItemDecoration(itemDecoration);

        // Initialize the ad for the fragment, and load the ad.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(rootView.getContext());
        rewardedAd.setRewardedVideoAdListener(rewardedAdListener);
        if (!rewardedAd.isLoaded()) {
            loadAd();
        }

        // Setup the menu item actions
        ConfigurationAdapter adapter = new ConfigurationAdapter(rootView.getContext(), menuItems);
        adapter.setOnItemClickListener(new ConfigurationAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View itemView, int position) {

                // Two steps: the key picks a number, and the number picks the helper. A key not in
                // the list leaves -1, which matches no case, so the tap does nothing. For example,
                // position 0 holds con, which gives 3 and calls openConfigurationSettings.
                String itemId = menuItems.get(position).getKey();
                int itemNumber = -1;

                switch (itemId) {
                    case "lan" : itemNumber = 0; break;
                    case "col" : itemNumber = 1; break;
                    case "sug" : itemNumber = 2; break;
                    case "con" : itemNumber = 3; break;
                    case "ads" : itemNumber = 4; break;
                    case "out" : itemNumber = 5; break;
                    default: break;
                }

                switch (itemNumber) {
                    // Clicked on language configuration
                    case 0: openLanguageSettings(); break;

                    // Clicked special thanks Item
                    case 1: openSpecialThanks(); break;

                    // Clicked suggestions Item
                    case 2: sendSuggestionEmail(); break;

                    // Clicked on configuration preferences
                    case 3: openConfigurationSettings(); break;

                    // Clicked on ad item and unlocking the level.
                    case 4: showRewardedAd(); break;

                    // Clicked on the sign out
                    case 5: signOut(); break;
                }
            }

        });

        recyclerView.setAdapter(adapter);
        // ----- End of create configuration Buttons.


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared ad outlives this view; its callbacks must no longer reach this fragment.
        // A newer home screen may already have attached its own listener, which stays.
        if (rewardedAd.getRewardedVideoAdListener() == rewardedAdListener) {
            rewardedAd.setRewardedVideoAdListener(null);
        }
    }
}
