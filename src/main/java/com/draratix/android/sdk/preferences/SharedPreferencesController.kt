/*
 * Exposes the app's default shared preferences to a JavaScript engine under the name
 * HYPRSharedDataController. Scripts can read a value as a JSON string and can name a listener
 * object for a key. When a preference changes, the change callback finds that key's listener and
 * evaluates a script that passes it the key and the new value. The listener map is shared between
 * the script-facing methods and the change callback, and dispose empties it and stops the
 * callbacks.
 */
package com.draratix.android.sdk.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.core.js.JSEngine
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONObject

internal class SharedPreferencesController(
    appContext: Context,
    private val jsEngine: JSEngine,
    outerScope: CoroutineScope,
    private val threadAssert: ThreadAssert
) : SharedDataController, SharedPreferences.OnSharedPreferenceChangeListener, CoroutineScope {

    private val scope = outerScope + CoroutineName("PreferencesController")

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val preferences: Lazy<SharedPreferences> = lazy {
        PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    // Maps a preference key to the JavaScript listener object that watches it.
    val listeners = HashMap<String, String>()

    init {
        jsEngine.addJavascriptInterface("HYPRSharedDataController", this)
        launch(Dispatchers.IO) { preferences.value.registerOnSharedPreferenceChangeListener(this@SharedPreferencesController) }
    }

    override fun dispose() {
        listeners.clear()
        preferences.value.unregisterOnSharedPreferenceChangeListener(this)
    }

    @RetainMethodSignature
    fun getSharedValue(key: String): String {
        val json = JSONObject()
        // The stored type picks the getter. A missing key goes to the else branch, where putting
        // null removes "value", so the method returns "{}".
        when (preferences.value.all[key]) {
            is Boolean -> json.put("value", preferences.value.getBoolean(key, false))
            is String -> json.put("value", preferences.value.getString(key, ""))
            is Int -> json.put("value", preferences.value.getInt(key, 0))
            is Float -> json.put("value", preferences.value.getFloat(key, 0f))
            is Long -> json.put("value", preferences.value.getLong(key, 0))
            else -> {
                json.put("value", null)
            }
        }
        return json.toString()
    }

    @RetainMethodSignature
    fun monitorSharedValue(listener: String, key: String) {
        // One listener per key: a second call for the same key replaces the first.
        listeners[key] = listener
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (listeners.containsKey(key) && sharedPreferences != null) {
            val value = sharedPreferences.all[key]
            val json = JSONObject()
            json.put("key", key)
            json.put("value", value)
            // The listener string is pasted into the script unchanged, so it must be a JavaScript
            // expression naming an object with an onValueChanged method.
            jsEngine.evaluateScript("${listeners[key]}.onValueChanged(${json});")
        }
    }
}
