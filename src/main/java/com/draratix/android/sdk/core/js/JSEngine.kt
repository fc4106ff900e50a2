/*
 * Wraps each call in a Rhino Context enter/exit pair against one scope built at construction, so
 * interfaces added earlier stay visible to later scripts.
 */
package com.draratix.android.sdk.core.js

import org.mozilla.javascript.Context
import org.mozilla.javascript.ScriptableObject

// The SDK's JavaScript engine: Mozilla Rhino, interpreted, with one scope for all scripts.
class JSEngine {
    private val scope = enter { it.initStandardObjects() }

    fun addJavascriptInterface(name: String, obj: Any) =
        enter { ScriptableObject.putProperty(scope, name, Context.javaToJS(obj, scope)) }

    fun evaluateScript(script: String): String =
        enter { Context.toString(it.evaluateString(scope, script, "script", 1, null)) }

    private fun <T> enter(block: (Context) -> T): T {
        val context = Context.enter()
        context.optimizationLevel = -1
        try {
            return block(context)
        } finally {
            // Exit also runs when the script throws, balancing every enter.
            Context.exit()
        }
    }
}
