/*
 * Robolectric tests start MainActivity from its launch intent and check the startup toast and the
 * HYPRSharedDataController script object over default shared preferences. watching joins every
 * child job of the controller before a script registers listener l on key k, and results are read
 * back by evaluating JavaScript.
 */
package com.mivalix

import android.preference.PreferenceManager
import android.widget.Toast
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    // Starts the app as a phone does, from the manifest's launch intent.
    private fun launch() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.let {
        // setup runs the activity through create, start and resume, so onCreate's toast step runs
        // on each launch.
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<MainActivity>, it).setup()
    }

    // Starts the app, waits until its controller listens, and has script l watch key k.
    private fun watching(script: String) = launch().also { activity ->
        runBlocking { activity.get().controller.coroutineContext[Job]!!.children.forEach { it.join() } }
        activity.get().jsEngine.evaluateScript("$script; HYPRSharedDataController.monitorSharedValue('l', 'k')")
    }

    @Test
    fun toastShowsFromThirdLaunch() {
        launch()
        launch()
        // No toast after two launches; the third below must produce one.
        assertEquals(0, ShadowToast.shownToastCount())
        launch()
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" www.appmirror.example."))
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }

    @Test
    fun scriptReadsEachTypeAndNothingElse() {
        prefs.edit().putBoolean("b", true).putString("s", "x").putInt("i", 3).putFloat("f", 1.5f)
            .putLong("l", 5000000000).putStringSet("set", setOf("x")).apply()
        val engine = launch().get().jsEngine
        // A missing key and a string set both read as an empty object, and the long keeps every
        // digit beyond int range.
        mapOf("b" to "{\"value\":true}", "s" to "{\"value\":\"x\"}", "i" to "{\"value\":3}",
            "f" to "{\"value\":1.5}", "l" to "{\"value\":5000000000}", "missing" to "{}", "set" to "{}")
            .forEach { (key, json) -> assertEquals(json, engine.evaluateScript("HYPRSharedDataController.getSharedValue('$key')")) }
    }

    @Test
    fun latestListenerHearsWatchedKeyOnly() {
        val engine = watching("var got = []; function on(n) { return {onValueChanged: function(e) { got.push(n + JSON.stringify(e)) }} }" +
            "var old = on('old'), l = on('l'); HYPRSharedDataController.monitorSharedValue('old', 'k')").get().jsEngine
        // The write to other must not reach the listener, since only k is watched.
        prefs.edit().putInt("k", 1).putInt("other", 2).apply()
        prefs.edit().remove("k").apply()
        // The array reads back comma-joined; old was replaced by l on the same key, and removing k
        // reports the key without a value.
        assertEquals("l{\"key\":\"k\",\"value\":1},l{\"key\":\"k\"}", engine.evaluateScript("got"))
    }

    @Test
    fun destroyedAppHearsNoChange() {
        val activity = watching("var got = 0, l = {onValueChanged: function() { got++ }}")
        activity.destroy()
        prefs.edit().putInt("k", 1).apply()
        // Zero means the listener no longer fires once the activity is destroyed.
        assertEquals("0", activity.get().jsEngine.evaluateScript("got"))
    }
}
