/*
 * Robolectric tests for small helpers: value semantics of the picker classes, what
 * ConstantSupplier gives for each kind, the SDK 33 wrappers in PlatformCompat, element order in
 * CoroutineContextUtil, notification launch-intent routing, and the exception helpers. The private
 * catch and expect helpers run a block and compare the thrown type and message as one pair, so a
 * mismatch shows both.
 */
package app

import android.content.ComponentName
import android.content.Intent
import android.media.ImageReader
import android.os.Bundle
import android.view.View
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import app.error.CodedException
import app.picker.CacheRetrievalError
import app.picker.CacheRetrievalResult
import app.picker.Failures
import app.picker.GeneralOptions
import app.picker.ImageSource
import app.picker.MediaType
import app.picker.PickerException
import app.picker.VideoSelectionOptions
import app.platform.ConstantSupplier
import app.platform.PlatformCompat
import app.util.CoroutineContextUtil
import app.util.NotificationIntentHandler
import com.pravera.flutter_foreground_task.service.ForegroundService
import java.io.IOException
import java.security.GeneralSecurityException
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmallPartsTest {
    @Test
    fun pickerMessagesCompareHashAndPrintByValue() {
        val error = CacheRetrievalError("camera", "denied")
        val result = CacheRetrievalResult(MediaType.VIDEO, error, listOf("a.mp4"))
        // same is built from a fresh but equal error, so the equality and hash checks show that
        // nested values compare by value, not identity.
        val same = CacheRetrievalResult(MediaType.VIDEO, CacheRetrievalError("camera", "denied"), listOf("a.mp4"))
        assertEquals(result, same)
        assertEquals(result.hashCode(), same.hashCode())
        // Changing only the media type is enough to make two results unequal.
        assertNotEquals(result, CacheRetrievalResult(MediaType.IMAGE, error, listOf("a.mp4")))
        // A null message differs from a non-null one, yet two errors whose fields are all null are
        // still equal.
        assertNotEquals(error, CacheRetrievalError("camera", null))
        assertEquals(CacheRetrievalError(null, null), CacheRetrievalError(null, null))
        assertEquals("CacheRetrievalResult(type=VIDEO, error=CacheRetrievalError(code=camera, message=denied), paths=[a.mp4])", result.toString())
        assertEquals(GeneralOptions(true, false, 5L), GeneralOptions(true, false, 5L))
        assertNotEquals(GeneralOptions(true, false, 5L), GeneralOptions(true, true, 5L))
        // A null limit prints as the word null.
        assertEquals("GeneralOptions(allowMultiple=true, usePhotoPicker=false, limit=null)", GeneralOptions(true, false, null).toString())
        assertEquals(VideoSelectionOptions(null).hashCode(), VideoSelectionOptions(null).hashCode())
        assertNotEquals(VideoSelectionOptions(30L), VideoSelectionOptions(31L))
        // values() keeps declaration order, so the first constant of each enum must carry 0 and
        // the second 1.
        assertEquals(listOf(0, 1), MediaType.values().map { it.value })
        assertEquals(listOf(0, 1), ImageSource.values().map { it.code })
        val picker = PickerException("no_access", "Denied")
        assertEquals("no_access" to "Denied", picker.code to picker.message)
    }

    @Test
    fun constantSupplierGivesTheValueOfEachKind() {
        assertEquals(android.app.PendingIntent.FLAG_MUTABLE, ConstantSupplier(0).invoke())
        // Each entry maps a kind to the expected Failures kind: 7 and 12 both give 5, and 13, -1
        // and 99 all give 6.
        val kinds = mapOf(1 to 0, 2 to 2, 3 to 1, 4 to 3, 6 to 4, 7 to 5, 12 to 5, 13 to 6, -1 to 6, 99 to 6)
        for ((kind, failure) in kinds) assertEquals(failure, (ConstantSupplier(kind).invoke() as Failures).kind)
        // Kind 5 must give an Int of at least 65536 on each of 1000 calls.
        repeat(1000) { assertTrue((ConstantSupplier(5).invoke() as Int) >= 65536) }
    }

    @Test
    fun platformCompatCallsTheSdk33Platform() {
        assertEquals(listOf(128L, 0L, 65536L, 4096L, 0L), listOf(PlatformCompat.appInfoFlags().value, PlatformCompat.packageInfoFlags().value,
            PlatformCompat.resolveInfoFlags().value, PlatformCompat.packageInfoSigningFlags().value, PlatformCompat.resolveInfoDefaultFlags().value))
        val chosen = ComponentName("com.example", "com.example.Share")
        // getChosenComponent reads EXTRA_CHOSEN_COMPONENT and gives null when the extra is absent.
        assertEquals(chosen, PlatformCompat.getChosenComponent(Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, chosen)))
        assertNull(PlatformCompat.getChosenComponent(Intent()))
        val items = arrayListOf<android.os.Parcelable>(chosen)
        assertEquals(items, PlatformCompat.getSelectedItems(Bundle().apply { putParcelableArrayList("selectedItems", items) }))
        val builder = PlatformCompat.newImageReader(64, 32)
        PlatformCompat.configureImageFormat(builder)
        PlatformCompat.configureUsage(builder)
        PlatformCompat.setMaxImages(builder)
        // After the three configure calls, the builder's private fields are read through field and
        // compared in one list, so any mismatch shows all five.
        assertEquals(listOf<Any>(64, 32, 34, 256L, 7), listOf("mWidth", "mHeight", "mImageFormat", "mUsage", "mMaxImages").map { field(builder, it) })
        val view = View(RuntimeEnvironment.getApplication())
        PlatformCompat.disableHandwriting(view)
        assertEquals(false, view.isAutoHandwritingEnabled)
        val registered = ArrayList<Int>()
        // This recording dispatcher captures the priority of each registration; exactly one
        // registration, at PRIORITY_DEFAULT, is expected.
        PlatformCompat.registerBackCallback(object : OnBackInvokedDispatcher {
            override fun registerOnBackInvokedCallback(priority: Int, callback: OnBackInvokedCallback) { registered += priority }
            override fun unregisterOnBackInvokedCallback(callback: OnBackInvokedCallback) = Unit
        }) {}
        assertEquals(listOf(OnBackInvokedDispatcher.PRIORITY_DEFAULT), registered)
    }

    /**
     * getDeclaredField only sees fields declared on Builder itself; isAccessible lets the private
     * value be read.
     */
    private fun field(target: ImageReader.Builder, name: String) = ImageReader.Builder::class.java.getDeclaredField(name).apply { isAccessible = true }.get(target)

    @Test
    fun coroutineContextUtilKeepsTheInterceptorLast() {
        val name = CoroutineName("scan")
        assertSame(name, CoroutineContextUtil.getElement(name, CoroutineName))
        assertNull(CoroutineContextUtil.getElement(name, ContinuationInterceptor))
        // Removing an element's own key leaves EmptyCoroutineContext itself; removing a key that
        // is absent gives back the same instance.
        assertSame(EmptyCoroutineContext, CoroutineContextUtil.minusKey(name, CoroutineName))
        assertSame(name, CoroutineContextUtil.minusKey(name, ContinuationInterceptor))
        assertSame(name, CoroutineContextUtil.plus(name, EmptyCoroutineContext))
        // Adding a second CoroutineName replaces the first, because both share one key.
        assertEquals(CoroutineName("other"), CoroutineContextUtil.plus(name, CoroutineName("other")))
        val joined = CoroutineContextUtil.plus(Dispatchers.Unconfined, name)
        // Although the dispatcher was the left operand, fold visits the name first and the
        // dispatcher last: the interceptor is kept at the end of the combined context.
        assertEquals(listOf(name, Dispatchers.Unconfined), joined.fold(listOf<Any>()) { list, element -> list + element })
    }

    @Test
    fun notificationPressReachesTheRunningServiceOnly() {
        val channel = m7.a_2()
        // onNotificationPressed is the one intentData value expected to reach the service channel.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("intentData", "onNotificationPressed")
        ForegroundService.D = ForegroundService.Task(false, channel)
        NotificationIntentHandler.handleLaunchIntent(launcher)
        NotificationIntentHandler.handleLaunchIntent(Intent(launcher).putExtra("intentData", "other"))
        NotificationIntentHandler.handleLaunchIntent(Intent(launcher).setAction(Intent.ACTION_VIEW))
        // Only the first press is recorded, with null arguments: another intentData value or a
        // VIEW action is ignored.
        assertEquals(listOf("onNotificationPressed" to null), channel.calls)
        ForegroundService.D = ForegroundService.Task(true, channel)
        NotificationIntentHandler.handleLaunchIntent(launcher)
        ForegroundService.D = ForegroundService.Task(false, "no channel")
        NotificationIntentHandler.handleLaunchIntent(launcher)
        // With true as the first Task argument, the press is not forwarded. A channel of another
        // type is skipped without an exception, so the count stays at 1.
        assertEquals(1, channel.calls.size)
    }

    @Test
    fun codedExceptionAndFailureHelpersThrowWhatTheyAreGiven() {
        val cause = IOException("disk")
        val coded = CodedException("broken", cause)
        // The constructor that takes a cause sets code 13 and keeps the cause.
        assertEquals(13 to cause, coded.code to coded.cause)
        assertEquals(7, CodedException("broken", 7).code)
        expect(IllegalArgumentException::class.java, "Provided message must not be empty.") { CodedException("", 7) }
        expect(GeneralSecurityException::class.java, "bad key") { Failures.throwSecurityException("bad key") }
        // The two ints are joined as text, so 1 and 2 give 12.
        expect(IllegalArgumentException::class.java, "Length too large: 12") { Failures.throwLengthTooLarge(1, 2) }
        // The int 65 is printed as the character A.
        expect(ArrayIndexOutOfBoundsException::class.java, "Failed writing A at index 3") { Failures.throwArrayWrite(65, 3) }
        expect(IndexOutOfBoundsException::class.java, "at 4") { Failures.throwIndexOutOfBounds(4, StringBuilder("at ")) }
        expect(com.google.ar.core.exceptions.FatalException::class.java, "camera") { Failures.throwFatal("camera") }
        // For the wrapping helpers only the identity of the cause is checked, not the message.
        assertSame(cause, catch { Failures.throwWrapped(cause) }.cause)
        assertSame(cause, catch { Failures.throwWithCause(1, 2, cause) }.cause)
        assertSame(cause, catch { Failures.throwRuntimeWithCause("at ", 1, cause) }.cause)
    }

    /**
     * Returns whatever block throws. fail itself throws when nothing is thrown; the last throw
     * exists only so the function's Throwable return type is satisfied.
     */
    private fun catch(block: () -> Unit): Throwable {
        try {
            block()
        } catch (thrown: Throwable) {
            return thrown
        }
        fail("nothing thrown")
        throw AssertionError()
    }

    private fun expect(type: Class<out Throwable>, message: String, block: () -> Unit) {
        val thrown = catch(block)
        assertEquals(type to message, thrown.javaClass to thrown.message)
    }
}
