// Stand-in for exceptions shrunk into the reCAPTCHA library's package (not served).
package com.google.android.recaptcha.internal

class zzsw(message: String) : Exception(message)

class zzsx(message: String) : Exception(message)

class zzdm(@JvmField val code: Int, @JvmField val rounding: Int, cause: Throwable?) : Exception(cause)
