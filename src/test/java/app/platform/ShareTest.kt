/*
 * Sends share requests through ShareController on a Robolectric activity and records what reaches
 * a reply object. share() sets up the controller's resultHandler with the reply and a cleared
 * handled flag, then runs the share lambda to completion on the test thread. The chooser's
 * callback broadcast is delivered by hand. After that, resultHandler.a(requestCode, resultCode,
 * data) reports whether the result was its own and sends the chosen target.
 */
package app.platform

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboIntentSender

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val controller = ShareController()
    /**
     * Reply calls are stored in order: an error adds code, message and details, and a success adds
     * its single result.
     */
    private val replies = ArrayList<Any?>()
    private val reply = object : m7.i_2 {
        override fun b(code: String, message: String?, details: Any?) { replies.addAll(listOf(code, message, details)) }
        override fun c(result: Any?) { replies += result }
    }

    // As the plug-in does: the reply pending on the handler, then the share launched.
    private fun share(args: Any?) {
        controller.resultHandler.listener = reply
        // Cleared so that this share starts out unanswered and a reply from an earlier share
        // cannot count as this one's.
        controller.resultHandler.handled.set(false)
        val share = i.o0_2(activity, activity, Dispatchers.Default)
        // runBlocking waits for the share lambda to finish, so the chooser has been started or the
        // error sent before any assertion runs.
        runBlocking { k9.call(ShareSuspendLambda(share, l9.d(controller, reply), args, null, 0), this) }
    }

    @Test
    fun shareStartsTheChooserAndRepliesTheChosenTargetOnce() {
        share(mapOf("text" to "Einkaufsliste", "subject" to "Markt"))
        val started = shadowOf(activity).nextStartedActivityForResult
        // 22643 is the request code the chooser is started with, and the same code is later handed
        // to resultHandler.a.
        assertEquals(22643, started.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        val send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "Einkaufsliste", "Markt"),
            listOf(send.action, send.type, send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_SUBJECT)))
        val chosen = ComponentName("com.example.mail", "com.example.mail.Compose")
        // the system delivers the chooser's callback broadcast to the receiver it names
        val sender = started.intent.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER, RoboIntentSender::class.java)!!
        // The saved intent of the chooser's pending intent names a receiver class. The test
        // creates that receiver by reflection and calls onReceive with the chosen component, just
        // as the system would.
        val callback = shadowOf(sender.pendingIntent).savedIntent
        (Class.forName(callback.component!!.className).getDeclaredConstructor().newInstance() as BroadcastReceiver)
            .onReceive(activity, Intent(callback).putExtra(Intent.EXTRA_CHOSEN_COMPONENT, chosen))
        // The first matching result returns true and sends the reply. A repeated call with the
        // same code still returns true but adds no second reply, and an unrelated code returns
        // false.
        assertTrue(controller.resultHandler.a(22643, Activity.RESULT_OK, null))
        assertTrue(controller.resultHandler.a(22643, Activity.RESULT_OK, null))
        assertFalse(controller.resultHandler.a(1, Activity.RESULT_OK, null))
        // Only one reply arrives: the flattened component string
        // "com.example.mail/com.example.mail.Compose".
        assertEquals(listOf<Any?>(chosen.flattenToString()), replies)
    }

    @Test
    fun unreadableArgumentsReplyShareFailed() {
        // A number where text is expected makes reading the arguments throw ClassCastException.
        // The reply then carries "Share failed", the exception's message and the exception itself.
        // The handler is left marked handled with no listener, and no activity is started.
        share(mapOf("text" to 5))
        assertEquals("Share failed", replies[0])
        assertEquals((replies[2] as ClassCastException).message, replies[1])
        assertTrue(controller.resultHandler.handled.get())
        assertNull(controller.resultHandler.listener)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }
}
