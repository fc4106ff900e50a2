/*
 * Declares an interface with one method, dispose, taking and returning nothing.
 */
package com.draratix.android.sdk.preferences

interface SharedDataController {
    fun dispose()
}
