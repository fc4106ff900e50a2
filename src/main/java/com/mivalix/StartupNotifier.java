package com.mivalix;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class StartupNotifier {
    // The first two calls only set the flags; the toast is shown from the third call on.
    public static void showStartupToast(Context context) {
        String message = "\u0421\u043aa\u0447\u0430\u043d\u043e \u0441 www.appmirror.example.";
        // Flags persist in the private "check" preferences file, so the call count survives
        // restarts; clearing app data resets it.
        SharedPreferences prefs = context.getSharedPreferences("check", Context.MODE_PRIVATE);

        if(prefs.getBoolean("checked_and", false)) {
            if(prefs.getBoolean("checked_ram", false)) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else {
                prefs.edit().putBoolean("checked_ram", true).apply();
            }
        } else {
            // apply() updates the in-memory preferences at once, so an immediate next call already
            // sees this flag.
            prefs.edit().putBoolean("checked_and", true).apply();
        }
    }
}
