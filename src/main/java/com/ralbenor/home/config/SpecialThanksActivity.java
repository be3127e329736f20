/*
 * Shows a thank-you screen with links to four outside pages and a way back. Each public handler
 * takes a View, the shape that layout onClick attributes require. The four link handlers log a
 * SELECT_CONTENT event to analytics, which onCreate sets, and then open the page with ACTION_VIEW.
 * Closing, by button or by back, uses the transition-aware finish.
 */
package com.ralbenor.home.config;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralbenor.R;

public class SpecialThanksActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used by each link handler.
     */
    private FirebaseAnalytics analytics;

    // ----- Functions that are called to close
    private void closeScreen(int itemId) {
        finishAfterTransition();
    }
    // ----- End of close functions.


    // ----- Button handlers
    public void goHomeWithConfigEnabledSpecialThanks(View view) {
        // Passes the home menu id, and closeScreen finishes this activity, which returns to the
        // screen that started it.
        closeScreen(R.id.menuHomeConfig);
    }

    /**
     * ITEM_ID carries the page's address, ITEM_NAME a short label and CONTENT_TYPE linkPage. The
     * three handlers below repeat this with their own values.
     */
    public void meetASEDES(View view) {

        Bundle bundle = new Bundle();
        String websiteUrl = "http://asedesguatemala.org";
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, websiteUrl);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ASEDES");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "linkPage");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // ACTION_VIEW on the address hands the page to whatever app the system resolves for it,
        // such as a browser.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(websiteUrl));
        startActivity(browserIntent);
    }

    public void meetCESGUA(View view) {

        Bundle bundle = new Bundle();
        String websiteUrl = "https://www.facebook.com/pg/CONFERENCIASCESGUA";
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, websiteUrl);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CESGUA");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "linkPage");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(websiteUrl));
        startActivity(browserIntent);
    }

    public void meetGuatemalaDeafTours(View view) {

        Bundle bundle = new Bundle();
        String websiteUrl = "https://www.facebook.com/sample.profile";
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, websiteUrl);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "GuatemalaDeafTours");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "linkPage");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(websiteUrl));
        startActivity(browserIntent);
    }

    public void meetPROCIEGOS(View view) {

        Bundle bundle = new Bundle();
        String websiteUrl = "http://www.prociegosysordos.org.gt";
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, websiteUrl);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ProCiegos");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "linkPage");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(websiteUrl));
        startActivity(browserIntent);
    }

    @Override
    public void onBackPressed() {
        // Back closes the same way as the button, so both run the exit transition.
        finishAfterTransition();
    }
    // ----- End of button handlers.


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_special_thanks);
        // analytics must exist before a link is tapped, and setting it here, right after the
        // layout, ensures that.
        analytics = FirebaseAnalytics.getInstance(SpecialThanksActivity.this);
    }
}
