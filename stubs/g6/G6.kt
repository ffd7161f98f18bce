// Stand-in for ML Kit's input image: a camera image and its rotation in degrees, not copied.
package g6

class a_2(@JvmField val image: android.media.Image, @JvmField val rotation: Int) {
    companion object {
        @JvmStatic fun a(image: android.media.Image, rotation: Int) = a_2(image, rotation)
    }
}
