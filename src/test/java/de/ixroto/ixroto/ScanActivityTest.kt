/*
 * Drives ScanActivity through Robolectric the way a user would: the intro dialog, the camera
 * permission, ARCore availability, drawn frames and button presses found by their German labels.
 * It then checks the saved scan JSON or the error result. The static fields of Device set the
 * simulated position, tracking state, recognised sign text and availability. device() resets them
 * before every test so no test inherits another's values. Each helper runs the main looper after
 * acting, so posted work and dialogs settle before assertions.
 */
package de.ixroto.ixroto

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.check.internal.BackDispatcher
import com.google.ar.core.ArCoreApk.Availability
import com.google.ar.core.Device
import com.google.ar.core.Session
import com.google.ar.core.TrackingFailureReason
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {
    private lateinit var controller: ActivityController<ScanActivity>
    private val activity get() = controller.get()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun device() {
        // Static state lives on across tests, so every field the tests change is reset here. The
        // exception is failureReason, which is only read while tracking is false.
        Device.x = 0f
        Device.z = 0f
        Device.tracking = true
        Device.signText = null
        Device.availability = Availability.SUPPORTED_INSTALLED
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        // Registers camera "0" with sensor orientation 90, so the activity has a camera to open.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        // The "name" extra reappears as the scan's name in the saved file.
        controller = Robolectric.buildActivity(ScanActivity::class.java, Intent().putExtra("name", "Markt Süd")).setup()
    }

    @Test
    fun walksAWholeScanAndSavesIt() {
        assertEquals("Kamera und ARCore", shadowOf(dialog()).title)
        startCamera()
        // Setting the entrance stays disabled until a frame has been drawn.
        assertFalse(button("Eingang setzen").isEnabled)
        frameAt(0f, 0f)
        assertEquals("0 Wegpunkte", text("0 Wegpunkte").text)
        press("Eingang setzen")
        frameAt(1f, 0f)
        press("+ Produkt")
        // The names are split on ';', and the blank middle entry is dropped, so only Milch and
        // Joghurt are stored, both at n1.
        accept("Milch; ; Joghurt")
        frameAt(2f, 0f)
        Device.signText = "Kaffee"
        // The next frame fills the name dialog with the recognised sign text, "Kaffee".
        press("Schild lesen")
        frameAt(2f, 0f)
        assertEquals("Kaffee", (shadowOf(dialog()).view as EditText).text.toString())
        accept("Kaffee")
        // Three unnamed product points at (3, 1), (3, 2) and (3, 3) add nodes n3 to n5 with no
        // products.
        for (z in 1..3) {
            frameAt(3f, z.toFloat())
            press("+ Produkt")
            accept("")
        }
        frameAt(1f, 1f)
        // The list offers n0 to n5 but never the current node n6. Choosing n1 twice and then n5
        // adds only n6-n1. The repeat is dropped, and n5-n6 already exists from walking.
        for (item in listOf(1, 1, 5)) {
            press("Kreuzung verbinden")
            assertEquals(listOf("n0", "n1", "n2", "n3", "n4", "n5"), shadowOf(dialog()).items.map { it.toString() })
            shadowOf(dialog()).clickOnItem(item)
            shadowOf(Looper.getMainLooper()).idle()
        }
        press("Kasse setzen")
        press("Scan abschließen")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val scan = JSONObject(File(activity.cacheDir, "completed-scan.json").readText())
        // The entrance is the first node, n0, and the checkout is the node where "Kasse setzen"
        // was pressed, n6.
        assertEquals(listOf("Markt Süd", "scan", "n0", "n6"), listOf("name", "source", "entrance", "checkout").map { scan.getString(it) })
        assertEquals("""{"id":"n6","x":1,"z":1}""", scan.getJSONArray("nodes").getJSONObject(6).toString())
        assertEquals(7, scan.getJSONArray("nodes").length())
        val edges = scan.getJSONArray("edges").let { e -> (0 until e.length()).map { e.getJSONObject(it).run { getString("a") + "-" + getString("b") } } }
        // Walking edges n0-n1 through n5-n6 in order, followed by the single junction edge.
        assertEquals(listOf("n0-n1", "n1-n2", "n2-n3", "n3-n4", "n4-n5", "n5-n6", "n6-n1"), edges)
        assertEquals("""[{"node":"n1","name":"Milch"},{"node":"n1","name":"Joghurt"},{"node":"n2","name":"Kaffee"}]""", scan.getJSONArray("products").toString())
        assertEquals(0, scan.getJSONArray("shelves").length())
    }

    @Test
    fun refusalsAndErrorsEndTheScreenWithTheirText() {
        intro(BUTTON_POSITIVE)
        assertEquals(CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // 11 is the request code the activity uses for the camera permission.
        activity.onRequestPermissionsResult(11, arrayOf(CAMERA), intArrayOf(PERMISSION_DENIED))
        assertError("Ohne Kameraberechtigung ist kein Scan möglich. Der manuelle Planeditor funktioniert weiterhin.")
        restart()
        intro(BUTTON_NEGATIVE)
        assertError("Scan abgebrochen.")
        restart()
        // Cancelling the intro dialog ends the screen just like the negative button.
        dialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertError("Scan abgebrochen.")
        restart()
        intro(BUTTON_NEUTRAL)
        // The neutral button opens the privacy policy. The dialog is shown again on resume, and
        // accepting it still leads to the permission request.
        assertEquals("https://policies.google.com/privacy", shadowOf(activity).nextStartedActivity.dataString)
        controller.pause().resume()
        assertTrue(dialog().isShowing)
        intro(BUTTON_POSITIVE)
        assertEquals(CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        restart()
        Device.availability = Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE
        startCamera()
        assertError("Dieses Gerät unterstützt ARCore nicht. Du kannst den Markt im Planeditor zeichnen.")
        restart()
        // While availability is still being checked, a waiting text is shown. After 500 ms with
        // SUPPORTED_NOT_INSTALLED there is still no session, and the next resume shows the
        // movement hint.
        Device.availability = Availability.UNKNOWN_CHECKING
        startCamera()
        assertTrue(text("ARCore-Unterstützung wird geprüft …").isShown)
        Device.availability = Availability.SUPPORTED_NOT_INSTALLED
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNull(session())
        controller.pause().resume()
        assertTrue(text("Kamera langsam bewegen, bis die Umgebung erkannt wird.").isShown)
    }

    @Test
    fun trackingGatesTheActionsAndAPauseLeavesOnlyFinishing() {
        startCamera()
        frameAt(0f, 0f)
        // After 1.3 s without a frame, pressing the entrance button only shows a toast; a fresh
        // frame makes the same press work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        press("Eingang setzen")
        assertEquals("Bitte auf stabiles Tracking warten und erneut versuchen.", ShadowToast.getTextOfLatestToast())
        frameAt(0f, 0f)
        press("Eingang setzen")
        Device.tracking = false
        Device.failureReason = TrackingFailureReason.INSUFFICIENT_LIGHT
        // Lost tracking disables the point buttons and shows the failure reason's name.
        frameAt(0.5f, 0f)
        assertFalse(button("+ Produkt").isEnabled || button("Kasse setzen").isEnabled)
        assertTrue(text("INSUFFICIENT_LIGHT").isShown)
        Device.tracking = true
        frameAt(0.5f, 0f)
        press("+ Produkt")
        intro(BUTTON_NEGATIVE)
        // After a pause and resume, the capture actions stay off even with good tracking, and only
        // finishing stays enabled.
        controller.pause().resume()
        frameAt(0.5f, 0f)
        assertFalse(button("+ Produkt").isEnabled || button("Schild lesen").isEnabled)
        assertTrue(button("Scan abschließen").isEnabled)
        press("Scan abschließen")
        // Finishing without a marked checkout asks first. Accepting saves the file with checkout
        // n1.
        assertEquals("Kasse noch nicht markiert", shadowOf(dialog()).title)
        intro(BUTTON_POSITIVE)
        assertEquals("n1", JSONObject(File(activity.cacheDir, "completed-scan.json").readText()).getString("checkout"))
        val session = session()!!
        controller.destroy()
        // The wait leaves time for closing to complete before the session and text recogniser are
        // checked.
        Thread.sleep(200)
        assertTrue(session.closed)
        assertTrue((field("textRecognizer") as k6.e_2).closed)
    }

    @Test
    fun backReachesTheScreenCallbackElseTheFallback() {
        // With no screen callback, back finishes the activity with RESULT_CANCELED and no result
        // intent.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED to null, shadowOf(activity).resultCode to shadowOf(activity).resultIntent)
        val fallbacks = ArrayList<String>()
        val dispatcher = BackDispatcher { fallbacks += "fallback" }
        val other = Robolectric.buildActivity(Activity::class.java).get()
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle get() = registry
        }
        // Registered while the owner's lifecycle is still below STARTED. The owner moves to
        // STARTED before anything is sent.
        val callback = r0.a0_2(other)
        dispatcher.addCallback(owner, callback)
        owner.registry.currentState = Lifecycle.State.STARTED
        // With b false, the send reaches the fallback and the other activity keeps running. With b
        // true, it finishes that activity and the fallback list does not grow.
        callback.b = false
        dispatcher.getDispatcher().send()
        assertEquals(listOf("fallback") to false, fallbacks to other.isFinishing)
        callback.b = true
        dispatcher.getDispatcher().send()
        assertEquals(listOf("fallback") to true, fallbacks to other.isFinishing)
    }

    private fun restart() {
        // Rebuilt without the "name" extra, which only the error checks use.
        controller = Robolectric.buildActivity(ScanActivity::class.java).setup()
    }

    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    private fun intro(which: Int) {
        dialog().getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun startCamera() {
        intro(BUTTON_POSITIVE)
        // Permission is granted and reported only if the activity asked for it, so this works both
        // with and without a prior grant.
        if (shadowOf(activity).lastRequestedPermission != null) {
            shadowOf(app).grantPermissions(CAMERA)
            activity.onRequestPermissionsResult(11, arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED))
        }
        activity.onSurfaceCreated(null, null)
        // A 1080 × 1920 surface is needed before onDrawFrame can render.
        activity.onSurfaceChanged(null, 1080, 1920)
    }

    private fun frameAt(x: Float, z: Float) {
        Device.x = x
        Device.z = z
        // Advancing 150 ms before each frame keeps the time between frames realistic. The second
        // idle runs UI updates the frame posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        activity.onDrawFrame(null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun press(label: String) {
        button(label).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun accept(names: String) {
        (shadowOf(dialog()).view as EditText).setText(names)
        intro(BUTTON_POSITIVE)
    }

    private fun assertError(message: String) {
        assertTrue(activity.isFinishing)
        // The error text comes back in the result intent's "error" extra.
        assertEquals(Activity.RESULT_CANCELED to message, shadowOf(activity).resultCode to shadowOf(activity).resultIntent.getStringExtra("error"))
    }

    private fun session() = field("session") as Session?

    private fun field(name: String) = ScanActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(activity)

    /**
     * A missing button gives null, so the cast fails at once instead of returning nothing.
     */
    private fun button(label: String) = find(activity.window.decorView) { it is Button && it.text == label } as Button

    private fun text(label: String) = find(activity.window.decorView) { it is TextView && it.text.toString() == label } as TextView

    /**
     * Depth-first search starting at view itself; the first match in child order wins, and views
     * that are not groups end the search in that branch.
     */
    private fun find(view: View, match: (View) -> Boolean): View? =
        if (match(view)) view else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), match) } }
}
