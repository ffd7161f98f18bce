// Stand-in for ML Kit's bundled-model exception.
package com.google.android.gms.internal.mlkit_vision_text_bundled_common

class ic(message: String) : Exception(message)
