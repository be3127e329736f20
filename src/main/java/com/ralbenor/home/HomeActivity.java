/*
 * Hosts the home screen: a bottom navigation bar swaps one of three fragments into a single
 * content frame, and a network callback starts a sync of unsynced content when a cellular or Wi-Fi
 * network becomes available. onCreate reads two intent extras to pick the first tab and to decide
 * whether to show the unlock dialog, then registers the network callback, which onDestroy
 * unregisters. The navigation listener looks fragments up by tag, so a tab already held by the
 * fragment manager is reused rather than rebuilt.
 */
package com.ralbenor.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralbenor.R;
import com.ralbenor.common.UnblockedLevelDialog;
import com.ralbenor.home.config.HomeConfigFragment;
import com.ralbenor.home.glossary.GlossaryFragment;
import com.ralbenor.home.levels.LevelsFragment;
import com.ralbenor.sync.unsynced.SyncUnsyncedContentTask;

public class HomeActivity extends FragmentActivity {

    /**
     * Assigned in onCreate before the callback is registered, because onAvailable reads it.
     */
    private ConnectivityManager connectivityManager;

    private UnblockedLevelDialog unlockDialog;

    // listens to network changes and attempts to send unsynced content.
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // The label comes from whether the active network is metered, so it says "LTE" for any
            // metered network and "WIFI" otherwise, not the transport actually connected.
            Log.i("HomeActivity", "Connected to " + (connectivityManager.isActiveNetworkMetered() ? "LTE" : "WIFI"));
            // attempt to sync any unsynced content
            new SyncUnsyncedContentTask(getApplicationContext()).execute();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.i("HomeActivity", "Connection Lost");
        }
    };

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            /*
                We use tags for reference to each of the fragments, a tag serves as a unique identifier
                for going between the different inner fragments.
             */
            final FragmentManager fragmentManager = getSupportFragmentManager();
            String tag = null;
            Fragment fragment = null;

            // Each case pairs a fixed tag with a fragment class; the same tag is passed to replace
            // below, so the next findFragmentByTag for that tab finds this instance.
            switch(item.getItemId()) {
                case R.id.menuHomeConfig:
                    tag = "HomeConfigFragment";
                    // first check if the fragment is reused or new
                    fragment = fragmentManager.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = new HomeConfigFragment();
                    }
                    break;
                case R.id.menuHomeLessons:
                    tag = "HomeLevelsFragment";
                    fragment = fragmentManager.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = new LevelsFragment();
                    }
                    break;
                case R.id.menuHomeGlossary:
                    tag = "HomeGlossaryFragment";
                    fragment = fragmentManager.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = new GlossaryFragment();
                    }
                    break;
            }

            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment sits in the frame and adds this one under its tag.
            transaction.replace(R.id.homeContentFrameLayout, fragment, tag);
            transaction.commit();
            // Returning true lets the bar show the tapped item as selected.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_home);

        unlockDialog = new UnblockedLevelDialog(this);

        // get any arguments passed from another activity, for example level unlocked
        final Intent intent = getIntent();
        // Without the extra the lessons tab opens; a caller can pass any of the three menu ids,
        // for example menuHomeGlossary to land on the glossary.
        final int menuItemId = intent.getIntExtra("SELECT_BOTTOM_MENU_OPTION", R.id.menuHomeLessons);
        final boolean levelUnlocked = intent.getBooleanExtra("LEVEL_UNBLOCKED", false);

        if (levelUnlocked) {
            unlockDialog.show();
        }

        final BottomNavigationView bottomNavigationView = findViewById(R.id.homeBottomNavigationView);
        // The listener has to be set before setSelectedItemId, or selecting the default item would
        // load no fragment into the frame.
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener);
        // default selected item
        bottomNavigationView.setSelectedItemId(menuItemId);

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        // The request matches networks with either transport, and each onAvailable starts a new
        // sync task; this registration is paired with the unregister in onDestroy.
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the callback, which refers to this activity, from firing after the
        // activity is destroyed.
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }
}
