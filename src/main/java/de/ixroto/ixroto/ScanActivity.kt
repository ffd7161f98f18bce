/*
 * Runs a camera walk that maps a store as a graph: an ARCore session draws the camera feed through
 * this GL renderer, and pose samples taken on the render thread are handed to the main thread.
 * There, button presses turn the current position into waypoints, edges, a checkout marker and
 * product names. Startup runs in a fixed order: the consent dialog sets startPending, then the
 * camera permission is requested, then ARCore availability and installation are checked, and only
 * then is the session created and resumed. onResume repeats this while startPending is set. Sign
 * reading sets a flag that the next drawn frame consumes, and the recognized text is offered in a
 * product dialog. Saving writes the graph as JSON into the cache directory and ends with
 * RESULT_OK, while fatal problems end with RESULT_CANCELED and an "error" extra.
 */
package de.ixroto.ixroto

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.Image
import android.net.Uri
import android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES
import android.opengl.GLES20.*
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import app.check.internal.LifecycleActivity

import com.google.ar.core.ArCoreApk
import com.google.ar.core.Config
import com.google.ar.core.Coordinates2d
import com.google.ar.core.Frame
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.SessionPausedException

import e6.g_2

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import k6.e_2
import k6.f_2

import l6.a_2

import org.json.JSONArray
import org.json.JSONObject

import app.util.MlKitLogTag

import r0.a0_2

import app.jaldaren.MapNode

/**
 * The renderer callbacks (onSurfaceCreated, onSurfaceChanged, onDrawFrame) run on the
 * GLSurfaceView render thread, while lifecycle, dialog and click handlers run on the main thread.
 * Pose data crosses from the render thread to the main thread only through runOnUiThread.
 */
class ScanActivity : LifecycleActivity(), GLSurfaceView.Renderer {
    private lateinit var surface: GLSurfaceView
    private lateinit var status: TextView
    private lateinit var stats: TextView
    private lateinit var startButton: Button
    private lateinit var productButton: Button
    private lateinit var ocrButton: Button
    private lateinit var joinButton: Button
    private lateinit var checkoutButton: Button
    private lateinit var finishButton: Button
    /**
     * Volatile because onDrawFrame reads it on the render thread while startArSession and
     * onDestroy replace or clear it on the main thread.
     */
    @Volatile private var session: Session? = null
    /**
     * Becomes true once ARCore reports INSTALL_REQUESTED, so later requestInstall calls pass false
     * and the user is not prompted a second time.
     */
    private var installRequested = false
    /**
     * Ensures the system permission dialog is requested at most once; later calls without the
     * permission just return.
     */
    private var cameraPermissionRequested = false
    /**
     * True between onResume and onPause; it decides whether a permission grant or a delayed
     * availability retry may start the session right away.
     */
    private var resumed = false
    /**
     * Set only after the user accepts the intro dialog, so onResume does not open the camera
     * before consent.
     */
    private var startPending = false
    /**
     * Own flag, set just before finish(), that stops further session starts and a second result
     * from saveScan or finishWithError.
     */
    private var finishing = false
    /**
     * Name of the external texture created in onSurfaceCreated, handed to ARCore on every frame so
     * camera images land in it.
     */
    private var cameraTextureId = 0
    private var shaderProgram = 0
    /**
     * Non-zero default until onSurfaceChanged reports the real surface size used for
     * setDisplayGeometry.
     */
    private var viewWidth = 1
    private var viewHeight = 1
    /**
     * Time of the last pose sample, used to throttle samples to one per 120 ms.
     */
    private var lastPoseUpdateMs = 0L
    private var trackingActive = false
    /**
     * Advanced only by tracked samples, so isTrackingReady turns false 1200 ms after tracking was
     * last seen.
     */
    private var lastTrackingTimeMs = 0L
    /**
     * Latest horizontal camera position in ARCore world units; new waypoints are placed here, and
     * height is ignored.
     */
    private var poseX = 0.0
    private var poseZ = 0.0
    /**
     * Set when the activity pauses during a scan; isTrackingReady then stays false, so only the
     * finish button can still be enabled.
     */
    private var scanInterrupted = false
    /**
     * Most recent waypoint: each new node gets an edge from it, nearby presses reuse it, and
     * saveScan can fall back to it as checkout.
     */
    private var lastWaypoint: MapNode? = null
    private var checkoutId: String? = null
    private var scanning = false
    /**
     * Makes sure the geometry error message is posted at most once, however many frames fail.
     */
    private val errorReported = AtomicBoolean(false)
    /**
     * Set on the main thread and cleared with compareAndSet on the render thread, so each request
     * captures exactly one frame.
     */
    private val frameCaptureRequested = AtomicBoolean(false)
    /**
     * Assigned in the init block below and closed in onDestroy.
     */
    private val textRecognizer: e_2

    // On-device text recognizer client used for reading shelf signs.
    init {
        val options = a_2.c
        val factory = g_2.c().a(f_2::class.java) as f_2
        val recognizer = factory.a.b(options) as k6.a_2
        val executor = factory.b.a.get() as Executor
        textRecognizer = e_2(recognizer, executor, MlKitLogTag.of(options.b()), options)
    }

    /**
     * Node id that the next sign-recognition result will be attached to; cleared when a new scan
     * starts.
     */
    private var pendingLabel: String? = null
    /**
     * True while a sign recognition is in flight; it disables the product, sign, join, checkout
     * and finish buttons.
     */
    private var busy = false
    /**
     * Default of 90 degrees, used until a session reports its camera's sensor orientation or when
     * that value is missing; it feeds the image rotation in recognizeSign.
     */
    private var sensorOrientation = 90
    private val waypoints = arrayListOf<MapNode>()
    /**
     * Undirected edges between node ids; addEdge stores each pair only once, in either
     * orientation.
     */
    private val edges = arrayListOf<Pair<String, String>>()
    /**
     * Holds JSONObjects with "node" and "name", one per confirmed product name.
     */
    private val products = arrayListOf<Any>()
    /**
     * Corners of a full-screen quad in normalized device coordinates, in triangle-strip order
     * (-1,-1), (1,-1), (-1,1), (1,1); 8 floats of 4 bytes give 32 bytes in a direct, native-order
     * buffer as client-side GL vertex arrays need.
     */
    private val quadVertices = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
        put(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
        position(0)
    }
    /**
     * Starts zeroed and is filled each frame by transformCoordinates2d with the camera texture
     * coordinates for the four quad corners.
     */
    private val texCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
        put(FloatArray(8))
        position(0)
    }

    /**
     * Builds the whole UI in code: the GL surface fills the screen and is added first, so the
     * status card and button panel are drawn on top of it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backDispatcher.addCallback(this, a0_2(this))
        // Keeps the display on while the user walks the store without touching the screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val root = FrameLayout(this)
        surface = GLSurfaceView(this).apply {
            setEGLContextClientVersion(2)
            // Asks the view to keep the EGL context across pauses, so the camera texture and
            // shader program can survive onPause.
            preserveEGLContextOnPause = true
            // From here on, the render thread calls this activity's renderer methods.
            setRenderer(this@ScanActivity)
        }
        root.addView(surface)

        val topCard = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(20), dp(20), dp(18))
            setBackgroundColor(Color.argb(220, 16, 42, 33))
        }
        topCard.addView(
            TextView(this).apply {
                text = "IXROTO  /  KAMERASCAN"
                textSize = 12f
                setTextColor(Color.rgb(216, 238, 160))
            },
        )
        status = TextView(this).apply {
            text = "Kamera wird vorbereitet …"
            textSize = 17f
            setTextColor(Color.WHITE)
            setPadding(0, dp(12), 0, dp(6))
        }
        stats = TextView(this).apply {
            textSize = 12f
            setTextColor(Color.LTGRAY)
        }
        topCard.addView(status)
        topCard.addView(stats)
        root.addView(topCard, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP))

        // Centered crosshair that shows the user where the camera is aimed.
        root.addView(
            TextView(this).apply {
                text = "+"
                textSize = 44f
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
            },
            FrameLayout.LayoutParams(dp(52), dp(52), Gravity.CENTER),
        )

        val actions = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(14), dp(10), dp(14), dp(14))
            setBackgroundColor(Color.argb(235, 246, 247, 242))
        }
        // Each button calls one scan action; every action except start and finish first records or
        // reuses a waypoint at the current pose.
        startButton = createButton("Eingang setzen") { startScan() }
        productButton = createButton("+ Produkt") { openProductDialog() }
        ocrButton = createButton("Schild lesen") { recognizeCurrentSign() }
        joinButton = createButton("Kreuzung verbinden") { openJoinDialog() }
        checkoutButton = createButton("Kasse setzen") { markCheckout() }
        finishButton = createButton("Scan abschließen") { saveScan() }
        actions.addView(startButton)
        actions.addRow(productButton, ocrButton)
        actions.addRow(joinButton, checkoutButton)
        actions.addView(finishButton)
        actions.addView(
            TextView(this).apply {
                text = "Langsam gehen · An Regalen stehen bleiben · Bekannte Kreuzungen verbinden"
                textSize = 11f
                gravity = Gravity.CENTER
                setTextColor(Color.DKGRAY)
                setPadding(0, dp(6), 0, 0)
            },
        )
        root.addView(actions, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        // Pads the root by the system bar insets so the top card and bottom panel are not covered
        // by the status or navigation bar.
        root.setOnApplyWindowInsetsListener { view, insets ->
            view.setPadding(0, insets.systemWindowInsetTop, 0, insets.systemWindowInsetBottom)
            insets
        }
        setContentView(root)
        // Sets the initial state: with no tracking and no waypoints, every button starts disabled.
        updateButtons()

        val message = SpannableString(
            "Dieser Scan verwendet Google Play-Dienste für AR (ARCore), einen Dienst von Google. " +
                "Dabei verarbeitet Google Daten gemäß seinen Datenschutzbestimmungen. " +
                "Beim Scan werden keine Kamerabilder gespeichert; der fertige Plan enthält nur Wege und bestätigte Produktnamen. " +
                "Die Schilderkennung läuft auf dem Gerät.\n\n" +
                "Gehe den Markt in einem zusammenhängenden Rundgang ab. " +
                "Nur tatsächlich erfasste Gänge können später für die Route verwendet werden.\n\n" +
                "Datenschutz bei Ixroto: https://datenschutz.example/ixroto-datenschutz.html",
        )
        // Turns the URLs in the text into clickable spans; the movement method set below is what
        // makes taps on them work.
        Linkify.addLinks(message, Linkify.WEB_URLS)
        // Only the positive button starts preparing the scan; the negative button and cancelling
        // the dialog both end the activity with a cancel result.
        val dialog = AlertDialog.Builder(this)
            .setTitle("Kamera und ARCore")
            .setMessage(message)
            .setPositiveButton("Scan vorbereiten") { _, _ -> requestCameraForScan() }
            .setNeutralButton("Google Datenschutz", null)
            .setNegativeButton("Abbrechen") { _, _ -> finishWithError("Scan abgebrochen.") }
            .setOnCancelListener { finishWithError("Scan abgebrochen.") }
            .show()
        // The privacy button keeps the dialog open, so the scan can still be prepared on return.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener { openExternalUrl("https://policies.google.com/privacy") }
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Restarts the camera after a pause, or after returning from the ARCore install flow, but only
     * once the user has accepted the intro dialog.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        if (startPending) startArSession()
    }

    /**
     * The GL view is paused before the session so rendering stops first; a frame that still
     * reaches the paused session throws SessionPausedException, which onDrawFrame ignores.
     */
    override fun onPause() {
        resumed = false
        surface.onPause()
        session?.pause()
        trackingActive = false
        // A pause during a scan breaks pose continuity, so the scan is marked interrupted instead
        // of simply continuing.
        if (scanning) scanInterrupted = true
        super.onPause()
    }

    /**
     * Clears the field before closing, so the render thread sees null, and closes the session on a
     * background thread so the main thread does not wait for it.
     */
    override fun onDestroy() {
        val oldSession = session
        session = null
        Thread { oldSession?.close() }.start()
        textRecognizer.close()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 11 is the request code used in startArSession.
        if (requestCode != 11) return
        // An empty result, as when the request is cancelled, counts as denied and ends the
        // activity; a grant that arrives while paused is handled by onResume, because startPending
        // is already set.
        val granted = grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED
        if (granted && resumed) startArSession()
        else if (!granted) finishWithError("Ohne Kameraberechtigung ist kein Scan möglich. Der manuelle Planeditor funktioniert weiterhin.")
    }

    /**
     * Creates the external OES texture that receives camera frames; external textures need
     * clamp-to-edge wrapping. Shader compile or link failures are thrown by check and end up as a
     * status message, while the texture stays valid.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        val textures = IntArray(1)
        glGenTextures(1, textures, 0)
        cameraTextureId = textures[0]
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, cameraTextureId)
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        try {
            shaderProgram = glCreateProgram()
            glAttachShader(shaderProgram, compileShader(GL_VERTEX_SHADER, VERTEX_SHADER))
            glAttachShader(shaderProgram, compileShader(GL_FRAGMENT_SHADER, FRAGMENT_SHADER))
            glLinkProgram(shaderProgram)
            val linked = IntArray(1)
            glGetProgramiv(shaderProgram, GL_LINK_STATUS, linked, 0)
            check(linked[0] != 0) { glGetProgramInfoLog(shaderProgram) }
        } catch (error: Exception) {
            runOnUiThread { status.text = "3D-Kamera konnte nicht initialisiert werden. Planlabel bleibt verfügbar." }
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        glViewport(0, 0, width, height)
    }

    /**
     * Clears to a dark green so something is drawn before a session exists or a camera image
     * arrives.
     */
    override fun onDrawFrame(gl: GL10?) {
        glClearColor(0.06f, 0.12f, 0.1f, 1f)
        glClear(GL_COLOR_BUFFER_BIT)
        val currentSession = session ?: return
        try {
            // Texture name and display geometry are sent on every frame so that rotation or size
            // changes take effect at once.
            currentSession.setCameraTextureName(cameraTextureId)
            currentSession.setDisplayGeometry(windowManager.defaultDisplay.rotation, viewWidth, viewHeight)
            val frame = currentSession.update()
            // A zero timestamp means the camera has not produced an image yet, so nothing is drawn
            // or sampled.
            if (frame.timestamp == 0L) return
            quadVertices.position(0)
            texCoords.position(0)
            // Fills texCoords with the texture coordinates of the quad corners for the current
            // display rotation and aspect, so the background is neither stretched nor rotated;
            // both buffers are rewound first because the call reads and writes from their
            // positions.
            frame.transformCoordinates2d(
                Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES,
                quadVertices,
                Coordinates2d.TEXTURE_NORMALIZED,
                texCoords,
            )
            drawCameraBackground()
            // Consumes a pending sign request on this exact frame, because the camera image can
            // only be acquired while the frame is current.
            if (frameCaptureRequested.compareAndSet(true, false)) recognizeSign(frame)
            val now = SystemClock.elapsedRealtime()
            // Samples the pose every 120 ms at most; at 60 fps that is about one sample every 7 to
            // 8 frames, which keeps main-thread updates light.
            if (now - lastPoseUpdateMs >= 120L) {
                lastPoseUpdateMs = now
                val camera = frame.camera
                // Only x and z are kept, giving a floor-plane position; the camera height is
                // dropped.
                val x = camera.pose.tx().toDouble()
                val z = camera.pose.tz().toDouble()
                val tracking = camera.trackingState == TrackingState.TRACKING
                // The failure reason text is shown in the stats line while tracking is lost.
                val cameraReason = camera.trackingFailureReason.toString()
                runOnUiThread { updateTrackingStatus(x, z, tracking, cameraReason) }
            }
        } catch (pause: SessionPausedException) {
            // Normal lifecycle interruption.
        } catch (error: Exception) {
            if (errorReported.compareAndSet(false, true)) {
                runOnUiThread {
                    status.text = "ARCore liefert keine stabile Kamerageometrie. Plan kann weiter manuell gepflegt werden."
                }
            }
        }
    }

    /**
     * Draws the camera texture as a full-screen triangle strip with depth testing off, reading the
     * buffers prepared in onDrawFrame and binding the sampler to texture unit 0.
     */
    private fun drawCameraBackground() {
        glDisable(GL_DEPTH_TEST)
        glUseProgram(shaderProgram)
        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, cameraTextureId)
        glUniform1i(glGetUniformLocation(shaderProgram, "uCamera"), 0)
        val positionAttribute = glGetAttribLocation(shaderProgram, "aPosition")
        val uvAttribute = glGetAttribLocation(shaderProgram, "aUv")
        quadVertices.position(0)
        texCoords.position(0)
        glEnableVertexAttribArray(positionAttribute)
        glEnableVertexAttribArray(uvAttribute)
        glVertexAttribPointer(positionAttribute, 2, GL_FLOAT, false, 0, quadVertices)
        glVertexAttribPointer(uvAttribute, 2, GL_FLOAT, false, 0, texCoords)
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
        glDisableVertexAttribArray(positionAttribute)
        glDisableVertexAttribArray(uvAttribute)
    }

    /**
     * Runs on the main thread with the values sampled on the render thread; the stats line shows
     * the waypoint count while tracking and the failure reason otherwise.
     */
    private fun updateTrackingStatus(x: Double, z: Double, tracking: Boolean, reason: String) {
        poseX = x
        poseZ = z
        trackingActive = tracking
        if (tracking) lastTrackingTimeMs = SystemClock.elapsedRealtime()
        stats.text = if (tracking) "${waypoints.size} Wegpunkte" else reason
        updateButtons()
    }

    /**
     * Most actions need fresh tracking and a running scan, and no recognition in progress. Join
     * also needs more than 5 waypoints, that is at least 6, and finish needs only a non-empty,
     * non-busy scan. At 3,000 waypoints the status tells the user to finish.
     */
    private fun updateButtons() {
        startButton.visibility = if (scanning) View.GONE else View.VISIBLE
        startButton.isEnabled = isTrackingReady() && !scanning
        productButton.isEnabled = isTrackingReady() && scanning && !busy
        ocrButton.isEnabled = isTrackingReady() && scanning && !busy
        joinButton.isEnabled = isTrackingReady() && waypoints.size > 5 && !busy
        checkoutButton.isEnabled = isTrackingReady() && scanning && !busy
        finishButton.isEnabled = waypoints.isNotEmpty() && !busy
        if (waypoints.size >= 3_000) {
            status.text = "Scanlimit erreicht. Bitte abschließen und den Plan bei Bedarf manuell ergänzen."
        }
    }

    // Tracking counts as ready only while a fresh tracked pose arrived and the scan was not interrupted.
    private fun isTrackingReady(): Boolean =
        trackingActive && !scanInterrupted && SystemClock.elapsedRealtime() - lastTrackingTimeMs < 1200L

    /**
     * Marks consent as given, so later onResume calls also retry the start.
     */
    private fun requestCameraForScan() {
        startPending = true
        startArSession()
    }

    /**
     * Each step can return early and be re-entered. Without the permission it requests it once; a
     * transient availability result retries every 500 ms while resumed; an install request returns
     * and is resumed through onResume. Only then is a session created, with planes and light
     * estimation off because only the camera pose is used. Any exception ends the activity with
     * the error text.
     */
    private fun startArSession() {
        if (isFinishing || finishing) return
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!cameraPermissionRequested) {
                cameraPermissionRequested = true
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 11)
            }
            return
        }
        try {
            if (session == null) {
                val compatibility = ArCoreApk.getInstance().checkAvailability(this)
                if (compatibility.isTransient) {
                    status.text = "ARCore-Unterstützung wird geprüft …"
                    surface.postDelayed({ if (resumed) startArSession() }, 500)
                    return
                }
                if (!compatibility.isSupported) {
                    finishWithError("Dieses Gerät unterstützt ARCore nicht. Du kannst den Markt im Planeditor zeichnen.")
                    return
                }
                val install = ArCoreApk.getInstance().requestInstall(this, !installRequested)
                if (install == ArCoreApk.InstallStatus.INSTALL_REQUESTED) {
                    installRequested = true
                    return
                }
                val newSession = Session(this)
                newSession.configure(Config(newSession).apply {
                    focusMode = Config.FocusMode.AUTO
                    planeFindingMode = Config.PlaneFindingMode.DISABLED
                    lightEstimationMode = Config.LightEstimationMode.DISABLED
                })
                val manager = getSystemService(CAMERA_SERVICE) as CameraManager
                // The sensor orientation of the camera ARCore actually uses, needed later to
                // rotate captured images for text recognition.
                sensorOrientation = manager.getCameraCharacteristics(newSession.cameraConfig.cameraId)
                    .get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 90
                session = newSession
            }
            // Runs on every successful call, including for an existing session after a pause.
            session?.resume()
            surface.onResume()
            status.text = "Kamera langsam bewegen, bis die Umgebung erkannt wird."
        } catch (error: Exception) {
            finishWithError("ARCore konnte nicht starten: ${error.localizedMessage ?: error.javaClass.simpleName}. Du kannst den Plan manuell zeichnen.")
        }
    }

    /**
     * Starting again discards everything recorded so far; the first recorded waypoint, n0, becomes
     * the entrance written by saveScan.
     */
    private fun startScan() {
        if (!isTrackingReady()) {
            showToast("Bitte auf stabiles Tracking warten und erneut versuchen.")
            return
        }
        waypoints.clear()
        edges.clear()
        products.clear()
        lastWaypoint = null
        checkoutId = null
        scanInterrupted = false
        pendingLabel = null
        scanning = true
        recordWaypoint()
        status.text = "Scan läuft. Kreuzungen und Regalenden mit erfassten Gängen verbinden."
        updateButtons()
    }

    /**
     * Returns the node to attach an action to, or null after showing a toast. A press within 0.12
     * of the last waypoint reuses it instead of adding a near-duplicate. At the 3,000 limit only
     * the last node can still be used, up to 0.9 away: a press 0.5 away reuses it, while a press
     * 1.0 away returns null.
     */
    private fun recordWaypoint(): MapNode? {
        if (!isTrackingReady() || !scanning) {
            showToast("Bitte auf stabiles Tracking warten und am erfassten Weg stehen bleiben.")
            return null
        }
        val previous = lastWaypoint
        if (waypoints.size >= 3_000) {
            if (previous != null && previous.distanceTo(poseX, poseZ) <= 0.9) return previous
            showToast("Scanlimit erreicht. Zum letzten Wegpunkt zurückkehren und dort Kasse setzen oder abschließen.")
            return null
        }
        if (previous != null && previous.distanceTo(poseX, poseZ) < 0.12) return previous
        return addWaypoint()
    }

    /**
     * Ids come from the list size, giving n0, n1, n2 in order; the list only grows or is cleared,
     * so ids stay unique within a scan. Each new node is chained to the previous one by an edge.
     */
    private fun addWaypoint(): MapNode {
        val nodeId = "n${waypoints.size}"
        val node = MapNode(nodeId, poseX, poseZ)
        lastWaypoint?.let { addEdge(it.nodeId, nodeId) }
        waypoints += node
        lastWaypoint = node
        return node
    }

    /**
     * Repeated presses move the checkout; the last marked node wins.
     */
    private fun markCheckout() {
        val node = recordWaypoint() ?: return
        checkoutId = node.nodeId
        status.text = "Kasse an ${node.nodeId} gesetzt. Weiter scannen oder abschließen."
        updateButtons()
    }

    private fun openProductDialog() {
        val node = recordWaypoint() ?: return
        showProductDialog(node.nodeId, "")
    }

    /**
     * Disables the buttons before setting the flag, so no second request can start until
     * recognizeSign resets busy.
     */
    private fun recognizeCurrentSign() {
        val node = recordWaypoint() ?: return
        pendingLabel = node.nodeId
        busy = true
        updateButtons()
        frameCaptureRequested.set(true)
    }

    /**
     * Offers every other waypoint by id, comparing by identity to leave out the current one;
     * choosing one adds an edge to it, and addEdge drops duplicates.
     */
    private fun openJoinDialog() {
        val current = recordWaypoint() ?: return
        val candidates = waypoints.filter { it !== current }.map { it.nodeId }
        AlertDialog.Builder(this)
            .setTitle("Kreuzung verbinden")
            .setItems(candidates.toTypedArray()) { _, which ->
                addEdge(current.nodeId, candidates[which])
                updateButtons()
            }
            .setNegativeButton("Abbrechen", null)
            .show()
    }

    /**
     * Drops self-loops and pairs that already exist in either order; for example, with (n3, n7)
     * stored, adding (n7, n3) does nothing.
     */
    private fun addEdge(firstNodeId: String, secondNodeId: String) {
        if (firstNodeId == secondNodeId) return
        if (edges.any { (it.first == firstNodeId && it.second == secondNodeId) || (it.first == secondNodeId && it.second == firstNodeId) }) return
        edges += Pair(firstNodeId, secondNodeId)
    }

    /**
     * The positive click handler is attached in the show listener because getButton has no button
     * before the dialog is shown. Input such as "Milch; ; Joghurt " yields the names Milch and
     * Joghurt, and an empty field adds nothing.
     */
    private fun showProductDialog(nodeId: String, suggestion: String) {
        if (isFinishing) return
        val input = EditText(this).apply {
            hint = "z. B. Milch; Joghurt"
            setText(suggestion)
            maxLines = 4
            setPadding(dp(20), dp(12), dp(20), dp(12))
        }
        val dialog = AlertDialog.Builder(this)
            .setTitle("Produkte an diesem Platz")
            .setMessage("Namen prüfen und mit Semikolon trennen. Erkanntes Schild ist nur ein Vorschlag.")
            .setView(input)
            .setPositiveButton("Übernehmen", null)
            .setNegativeButton("Abbrechen", null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val names = input.text.split(';').map { name -> name.trim() }.filter { name -> name.isNotEmpty() }
                names.forEach { name -> products += JSONObject().put("node", nodeId).put("name", name) }
                dialog.dismiss()
                updateButtons()
            }
        }
        dialog.show()
    }

    /**
     * Runs on the render thread. The image is closed in the completion handler after recognition
     * finishes, or in the catch block if setup fails; in that case busy is reset and no dialog
     * opens.
     */
    private fun recognizeSign(frame: Frame) {
        var image: Image? = null
        try {
            val cameraImage = frame.acquireCameraImage()
            image = cameraImage
            // The display rotation index maps to degrees; for example, a sensor at 90 with
            // ROTATION_0 gives 90, and with ROTATION_90 it gives 0. Adding 360 keeps the result
            // from going negative.
            val displayRotation = intArrayOf(0, 90, 180, 270)[windowManager.defaultDisplay.rotation]
            val rotation = (sensorOrientation - displayRotation + 360) % 360
            val task = textRecognizer.l(g6.a_2.a(cameraImage, rotation))
            task.addOnSuccessListener { result -> pendingLabel?.let { showProductDialog(it, result.text) } }
                .addOnFailureListener { pendingLabel?.let { showProductDialog(it, "") } }
                .addOnCompleteListener {
                    cameraImage.close()
                    busy = false
                    updateButtons()
                }
        } catch (error: Exception) {
            image?.close()
            runOnUiThread {
                busy = false
                updateButtons()
            }
        }
    }

    /**
     * Without a checkout, the user can confirm the last waypoint as the checkout, which calls
     * saveScan again with checkoutId set. The file in the cache directory is overwritten on each
     * save, and finishing is set only after the write, so a failed write leaves the scan open with
     * a toast.
     */
    private fun saveScan() {
        if (waypoints.isEmpty() || finishing) return
        if (checkoutId == null) {
            AlertDialog.Builder(this)
                .setTitle("Kasse noch nicht markiert")
                .setMessage("Den letzten erfassten Wegpunkt vorläufig als Kasse verwenden? Setze die Kasse danach im Planeditor an die richtige Stelle.")
                .setPositiveButton("Im Editor prüfen") { _, _ ->
                    checkoutId = lastWaypoint?.nodeId
                    saveScan()
                }
                .setNegativeButton("Weiter scannen", null)
                .show()
            return
        }
        try {
            val scan = JSONObject()
                .put("id", UUID.randomUUID().toString())
                .put("name", intent.getStringExtra("name") ?: "Mein Supermarkt")
                .put("source", "scan")
                .put("entrance", waypoints.first().nodeId)
                .put("checkout", checkoutId)
                .put("nodes", JSONArray(waypoints.map { it.toJson() }))
                .put("edges", JSONArray(edges.map { JSONObject().put("a", it.first).put("b", it.second) }))
                .put("products", JSONArray(products))
                .put("shelves", JSONArray())
            File(cacheDir, "completed-scan.json").writeText(scan.toString(), Charsets.UTF_8)
            finishing = true
            setResult(RESULT_OK)
            finish()
        } catch (_: Exception) {
            showToast("Speichern fehlgeschlagen. Bitte Gerätespeicher prüfen.")
        }
    }

    private fun openExternalUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Reports only the first error; later calls return once finishing or isFinishing is set.
     */
    private fun finishWithError(message: String) {
        if (isFinishing || finishing) return
        finishing = true
        setResult(RESULT_CANCELED, Intent().putExtra("error", message))
        finish()
    }

    private fun createButton(label: String, click: () -> Unit): Button = Button(this).apply {
        text = label
        isAllCaps = false
        textSize = 12f
        setTextColor(Color.rgb(24, 63, 53))
        setOnClickListener { click() }
    }

    /**
     * Puts two buttons side by side at equal width, each 0 wide with weight 1, and 52 dp tall.
     */
    private fun LinearLayout.addRow(left: Button, right: Button) {
        addView(LinearLayout(context).apply {
            addView(left, LinearLayout.LayoutParams(0, dp(52), 1f))
            addView(right, LinearLayout.LayoutParams(0, dp(52), 1f))
        })
    }

    /**
     * Truncates toward zero; for example, with density 2.75, dp(20) is 55 and dp(14) is 38.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        // Passes the quad positions straight through and forwards the texture coordinates to the
        // fragment shader.
        private const val VERTEX_SHADER = "attribute vec2 aPosition; attribute vec2 aUv; varying vec2 vUv; void main(){ gl_Position=vec4(aPosition,0.0,1.0); vUv=aUv; }"
        // Sampling an external OES camera texture requires this extension line and the
        // samplerExternalOES type.
        private const val FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\nprecision mediump float; uniform samplerExternalOES uCamera; varying vec2 vUv; void main(){ gl_FragColor=texture2D(uCamera,vUv); }"

        // A failed compile throws IllegalStateException carrying the shader log; onSurfaceCreated
        // catches it.
        private fun compileShader(type: Int, source: String): Int = glCreateShader(type).also { shader ->
            glShaderSource(shader, source)
            glCompileShader(shader)
            val compiled = IntArray(1)
            glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0)
            check(compiled[0] != 0) { glGetShaderInfoLog(shader) }
        }
    }

}
