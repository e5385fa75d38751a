/*
 * Stand-in for the OneSignal push SDK (com.onesignal), whose served POMs ask for firebase/gcm
 * versions that no registry here serves. Only the members the app calls: startInit(...)...init()
 * and idsAvailable(handler), which hands back an id made once on this device and a push token.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static SharedPreferences prefs;

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        if (prefs == null) {
            return;
        }
        handler.idsAvailable(stored("userId"), stored("pushToken"));
    }

    private static String stored(String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            prefs = context.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        }
    }
}
