// Stand-in for ARCore (a device service, not served): what the device sees is one settable input, [Device]; sessions report it frame by frame.
package com.google.ar.core

import android.app.Activity
import android.content.Context
import android.media.Image
import com.google.ar.core.exceptions.SessionPausedException
import java.nio.FloatBuffer

/** What the device sees: its position, whether it tracks (else why not), the sign in view, ARCore's availability. */
object Device {
    @JvmField @Volatile var x = 0f
    @JvmField @Volatile var z = 0f
    @JvmField @Volatile var tracking = true
    @JvmField @Volatile var failureReason = TrackingFailureReason.NONE
    @JvmField @Volatile var signText: String? = null
    @JvmField @Volatile var availability = ArCoreApk.Availability.SUPPORTED_INSTALLED
}

abstract class ArCoreApk {
    enum class Availability {
        UNKNOWN_CHECKING, UNSUPPORTED_DEVICE_NOT_CAPABLE, SUPPORTED_NOT_INSTALLED, SUPPORTED_INSTALLED;

        val isTransient get() = this == UNKNOWN_CHECKING
        val isSupported get() = name.startsWith("SUPPORTED")
    }

    enum class InstallStatus { INSTALLED, INSTALL_REQUESTED }

    abstract fun checkAvailability(context: Context): Availability
    abstract fun requestInstall(activity: Activity, userRequestedInstall: Boolean): InstallStatus

    companion object {
        private val instance = object : ArCoreApk() {
            override fun checkAvailability(context: Context) = Device.availability

            /** A requested install is accepted: the next check finds ARCore installed. */
            override fun requestInstall(activity: Activity, userRequestedInstall: Boolean): InstallStatus {
                if (Device.availability != Availability.SUPPORTED_NOT_INSTALLED) return InstallStatus.INSTALLED
                check(userRequestedInstall) { "ARCore is not installed" }
                Device.availability = Availability.SUPPORTED_INSTALLED
                return InstallStatus.INSTALL_REQUESTED
            }
        }

        @JvmStatic fun getInstance(): ArCoreApk = instance
    }
}

class Config(session: Session) {
    enum class FocusMode { FIXED, AUTO }
    enum class PlaneFindingMode { DISABLED, HORIZONTAL }
    enum class LightEstimationMode { DISABLED, AMBIENT_INTENSITY }

    var focusMode = FocusMode.FIXED
    var planeFindingMode = PlaneFindingMode.HORIZONTAL
    var lightEstimationMode = LightEstimationMode.AMBIENT_INTENSITY
}

class CameraConfig(val cameraId: String)

/**
 * The constructor checks nothing, unlike ARCore's Session, which throws when ARCore is not
 * installed or the device is not supported.
 */
class Session(context: Context) {
    val cameraConfig = CameraConfig("0")
    var config: Config? = null
        private set
    var cameraTextureName = 0
        private set
    var displayGeometry = intArrayOf(0, 0, 0)
        private set
    var closed = false
        private set
    private var running = false
    private var timestamp = 0L

    fun configure(config: Config) {
        this.config = config
    }

    fun resume() {
        check(!closed) { "Session closed" }
        running = true
    }

    fun pause() {
        running = false
    }

    fun close() {
        running = false
        closed = true
    }

    fun setCameraTextureName(textureId: Int) {
        cameraTextureName = textureId
    }

    fun setDisplayGeometry(rotation: Int, width: Int, height: Int) {
        displayGeometry = intArrayOf(rotation, width, height)
    }

    /** The next camera frame, 1/30 s after the last one. */
    fun update(): Frame {
        if (!running) throw SessionPausedException()
        // The timestamp always advances by a fixed 33,333,333 ns per call, whatever time has
        // passed, unlike ARCore, whose frame timestamps come from the camera.
        timestamp += 33_333_333L
        return Frame(timestamp, Camera(Pose(Device.x, 0f, Device.z), if (Device.tracking) TrackingState.TRACKING else TrackingState.PAUSED, if (Device.tracking) TrackingFailureReason.NONE else Device.failureReason), Device.signText)
    }
}

enum class Coordinates2d { OPENGL_NORMALIZED_DEVICE_COORDINATES, TEXTURE_NORMALIZED }

class Frame(val timestamp: Long, val camera: Camera, private val signText: String?) {
    /** Normalized device coordinates (−1…1, y up) become texture coordinates (0…1, v down). */
    fun transformCoordinates2d(inputType: Coordinates2d, input: FloatBuffer, outputType: Coordinates2d, output: FloatBuffer) {
        // Both coordinate types and the display geometry are ignored, so every call maps the same
        // way, unlike ARCore, which converts between the given systems for the current display
        // rotation and crop.
        for (i in 0 until input.limit() / 2) {
            output.put(2 * i, (input.get(2 * i) + 1f) / 2f)
            output.put(2 * i + 1, (1f - input.get(2 * i + 1)) / 2f)
        }
    }

    fun acquireCameraImage(): Image = CameraImage(timestamp, signText)
}

/** A camera image; the sign in view stands for its pixels. */
class CameraImage(private val time: Long, @JvmField val signText: String?) : Image() {
    var closed = false
        private set

    override fun getFormat() = 35
    override fun getWidth() = 640
    override fun getHeight() = 480
    override fun getTimestamp() = time
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    /**
     * No planes are given, unlike an ARCore camera image, whose planes carry its pixel data.
     */
    override fun getPlanes(): Array<Plane> = emptyArray()
    override fun close() {
        closed = true
    }
}

class Camera(val pose: Pose, val trackingState: TrackingState, val trackingFailureReason: TrackingFailureReason)

class Pose(private val x: Float, private val y: Float, private val z: Float) {
    fun tx() = x
    fun tz() = z
}

enum class TrackingState { TRACKING, PAUSED, STOPPED }

enum class TrackingFailureReason { NONE, BAD_STATE, INSUFFICIENT_LIGHT, EXCESSIVE_MOTION, INSUFFICIENT_FEATURES, CAMERA_UNAVAILABLE }
