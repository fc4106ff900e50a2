/*
 * Declares a final class with no members, constructed only through its implicit no-argument
 * constructor.
 */
package com.draratix.android.sdk.assert_

class ThreadAssert
