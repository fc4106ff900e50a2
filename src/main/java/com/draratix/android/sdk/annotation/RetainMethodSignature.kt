/*
 * Declares a parameterless marker annotation, which keeps Kotlin's default runtime retention and
 * targets.
 */
package com.draratix.android.sdk.annotation

annotation class RetainMethodSignature
