/*
 * Launch activity that shows a startup toast, then builds a script engine and a preferences
 * controller over the application context and a fresh Job-backed coroutine scope; onDestroy
 * disposes the controller first.
 */
package com.mivalix;

import android.app.Activity;
import android.os.Bundle;
import com.draratix.android.sdk.assert_.ThreadAssert;
import com.draratix.android.sdk.core.js.JSEngine;
import com.draratix.android.sdk.preferences.SharedPreferencesController;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.JobKt;

public class MainActivity extends Activity {
    /**
     * Package-private; the tests read both fields directly.
     */
    JSEngine jsEngine;
    SharedPreferencesController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartupNotifier.showStartupToast(this);
        jsEngine = new JSEngine();
        controller = new SharedPreferencesController(getApplicationContext(), jsEngine,
                CoroutineScopeKt.CoroutineScope(JobKt.Job(null)), new ThreadAssert());
    }

    @Override
    protected void onDestroy() {
        controller.dispose();
        super.onDestroy();
    }
}
