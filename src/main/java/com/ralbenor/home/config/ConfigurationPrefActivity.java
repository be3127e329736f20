/*
 * Shows the app's settings screen. The activity inflates its layout and puts a framework
 * PreferenceFragment, built from pref_configuration, into the configurationPrefsOptions container.
 * The fragment watches the vibrate_switch preference and vibrates for 400 ms when it is turned on.
 * Both the on-screen button and back close with the transition-aware finish.
 */
package com.ralbenor.home.config;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralbenor.R;

public class ConfigurationPrefActivity extends AppCompatActivity {

    // ----- Button handlers
    public void goToHomeConfiguration(View view) {
        finishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        finishAfterTransition();
    }
    // ----- End of button handlers


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_configuration);

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.configurationPrefsOptions, new ConfigPreferenceFragment())
                .commit();
    }


    public static class ConfigPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_configuration);

            // findPreference returns null when the XML has no vibrate_switch key, so the listener
            // is attached only if the preference exists.
            SwitchPreference vibrationSwitch = (SwitchPreference) findPreference("vibrate_switch");

            if (vibrationSwitch != null) {
                vibrationSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {

                        // Only a change to on vibrates. Returning true in both cases lets the new
                        // value be stored.
                        if ((Boolean) newValue) {
                            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(400L);
                        }

                        return true;
                    }

                });
            }
        }
    }
}
