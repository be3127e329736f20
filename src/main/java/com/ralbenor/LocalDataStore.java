/*
 * Keeps small per-device values in the app's default shared preferences: a generated device
 * identifier, a last data load time for each sign language, and the signed-in User. The user is
 * stored by Java serialization, encoded as Base64 text, and read back the same way. Failures are
 * logged and reported to Bugsnag rather than thrown, so a failed read gives callers null.
 * setSignedInUser also keeps Bugsnag's user email in step with the stored user, and every write
 * uses apply, which saves in the background.
 */
package com.ralbenor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.bugsnag.android.Bugsnag;
import com.ralbenor.exception.DeviceException;
import com.ralbenor.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.UUID;

public class LocalDataStore {

    private SharedPreferences prefs;

    public LocalDataStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The ID is created on the first call and stored. Later calls, and getDeviceId, then return
     * the same UUID, but getDeviceId alone returns null until this has run once.
     */
    public String getOrCreateDeviceId() {
        String deviceId = this.prefs.getString("DEVICE_ID", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            this.prefs.edit().putString("DEVICE_ID", deviceId).apply();
        }

        return deviceId;
    }

    public String getDeviceId() {
        return this.prefs.getString("DEVICE_ID", null);
    }

    public Date getLastDataLoad(Long signLanguageId) {
        // The key carries the language ID, so signLanguageId 3 reads "LAST_DATA_LOAD_3".
        Long lastDataLoadMs = this.prefs.getLong("LAST_DATA_LOAD" + "_" + signLanguageId, -1);
        // A missing key comes back as the -1 default, and 0 is treated the same way, so only a
        // positive epoch millisecond value yields a Date.
        if (lastDataLoadMs > 0) {
            return new Date(lastDataLoadMs);
        } else {
            Log.d("ValueTracker", "No LastDataLoad data.");
            return null;
        }
    }

    public User getSignedInUser() {
        User user = null;

        String userData = this.prefs.getString("SIGNED_IN_USER", null);
        if (userData != null && !userData.isEmpty()) {

            // Reverses setSignedInUser: Base64 text becomes bytes, and the bytes are then
            // deserialized.
            byte[] userBytes = Base64.decode(userData.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream userByteStream = new ByteArrayInputStream(userBytes);
            ObjectInputStream userObjectStream = null;

            // A corrupt stream header fails here. The stream then stays null, the read is skipped,
            // and the method returns null.
            try {
                userObjectStream = new ObjectInputStream(userByteStream);
            } catch (IOException e) {
                Log.e("ValueTracker", "Unable to stream User data.", e);
                Bugsnag.notify(new DeviceException("Unable to stream User data.", e));
            }

            if (userObjectStream != null) {
                try {
                    user = (User) userObjectStream.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    Log.e("ValueTracker", "Unable to read User data.", e);
                    Bugsnag.notify(new DeviceException("Unable to read User data.", e));
                    user = null;
                }

                try {
                    userObjectStream.close();
                } catch (IOException e) {
                    Log.e("ValueTracker", "Unable to close User data stream.", e);
                    Bugsnag.notify(new DeviceException("Unable to close User data stream.", e));
                }
            }
        } else {
            Log.d("ValueTracker", "No user data.");
        }

        return user;
    }

    public void setLastDataLoad(Long signLanguageId, Date dateTime) {
        if (dateTime == null) {
            // A null date removes the key, so getLastDataLoad for that language then returns null.
            this.prefs.edit().remove("LAST_DATA_LOAD" + "_" + signLanguageId).apply();
        } else {
            Long lastDataLoad = dateTime.getTime();
            this.prefs.edit().putLong("LAST_DATA_LOAD" + "_" + signLanguageId, lastDataLoad).apply();
        }
    }

    public void setSignedInUser(User user) {
        if (user == null) {
            // Signing out also clears Bugsnag's user, so later reports are not tied to the old
            // account.
            Bugsnag.clearUser();

            this.prefs.edit().remove("SIGNED_IN_USER").apply();
        } else {
            Bugsnag.setUserEmail(user.getEmail());

            ByteArrayOutputStream userByteStream = new ByteArrayOutputStream();
            ObjectOutputStream userObjectStream = null;

            try {
                userObjectStream = new ObjectOutputStream(userByteStream);
                userObjectStream.writeObject(user);

                // Closing flushes the object stream into the byte buffer, which is read only after
                // this succeeds.
                userObjectStream.close();
            } catch (IOException e) {
                Log.e("ValueTracker", "Unable to store User data.", e);
                Bugsnag.notify(new DeviceException("Unable to store User data.", e));

                // On an IOException, whatever user was stored before is left unchanged.
                return;
            }

            String userData = new String(Base64.encode(userByteStream.toByteArray(), Base64.DEFAULT));

            this.prefs.edit().putString("SIGNED_IN_USER", userData).apply();
        }
    }
}
