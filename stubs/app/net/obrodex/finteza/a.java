// Stand-in for the analytics SDK, which can't be had here. Its device-token helper: c() gives this
// device's push token, a random id made on first use and kept in the app's preferences.
package net.obrodex.finteza;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a {
    private final Context context;

    public a(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public String c() {
        synchronized (a.class) {
            SharedPreferences prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
            String token = prefs.getString("push_token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString("push_token", token).apply();
            }
            return token;
        }
    }
}
