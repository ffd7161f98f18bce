/*
 * Runs a data store's coroutine paths under Robolectric: reading its data flow, sending updates
 * through its actor, editing a preferences map, and collecting a window layout flow that registers
 * a listener and removes it again. Every test runs inside runBlocking with a ten-second limit.
 * Stores are built on the test's own coroutine context. The data flow is driven by calling
 * ShareSuspendLambda with a collector adapter, so values arrive exactly as the store emits them.
 */
package app.platform

import android.app.Activity
import h0.e_2
import h0.g0_2
import java.io.IOException
import k9.call
import k9.runWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataStoreFlowsTest {
    /**
     * Wraps a suspend lambda in an n9.e_2 whose b passes each value, together with the caller's
     * continuation, to runWith.
     */
    private fun collector(emit: suspend (Any?) -> Unit) = object : n9.e_2 {
        override fun b(value: Any?, cont: Continuation<*>) = runWith(cont) { emit(value) }
    }

    // The store's data flow as its flow builder runs it: case 1 invoked with the collector.
    private fun data(store: g0_2) = flow<Any?> { call(ShareSuspendLambda(store, null), collector { emit(it) }) }

    /**
     * CoroutineScope(coroutineContext) reuses the calling coroutine's Job, so anything the store
     * launches is a child of the test coroutine and ends with it.
     */
    private fun CoroutineScope.store(state: h0.a1_2) = g0_2(CoroutineScope(coroutineContext), state)

    /**
     * withTimeout turns a collector or update that never finishes into a
     * TimeoutCancellationException after 10 s instead of a hung build.
     */
    private fun test(block: suspend CoroutineScope.() -> Unit) = runBlocking { withTimeout(10_000, block) }

    /**
     * Returns what block threw, or null if it returned, so assertions can compare the class and
     * message; it catches every Throwable, cancellation included.
     */
    private suspend fun failure(block: suspend () -> Unit) = try { block(); null } catch (t: Throwable) { t }

    @Test
    fun dataFlowGivesTheCurrentValueThenEachLaterOneAndEndsWhenClosed() = test {
        val store = store(e_2("milk", 1))
        // UNLIMITED lets the collector's send never suspend, so collecting never waits on the
        // test's receive.
        val seen = Channel<Any?>(Channel.UNLIMITED)
        val collecting = launch { call(ShareSuspendLambda(store, null), collector { seen.send(it) }) }
        assertEquals("milk", seen.receive())
        // Writing a new state, "bread" with version 2, into store.v.b must reach the still-running
        // collector as the next value.
        store.v.b.value = e_2("bread", 2)
        assertEquals("bread", seen.receive())
        // An h0.r0_2 state ends collection: join returns and the assertion below shows nothing
        // further was sent.
        store.v.b.value = h0.r0_2()
        collecting.join()
        assertTrue(seen.isEmpty)
        // A store whose state is h0.t0 holding an IOException makes first() rethrow it, so the
        // message read back is "disk".
        assertEquals("disk", failure { data(store(h0.t0(IOException("disk")))).first() }?.message)
        // Starting in the h0.r0_2 state gives a flow that completes with no values.
        assertEquals(emptyList<Any?>(), data(store(h0.r0_2())).toList())
    }

    @Test
    fun updateRunsThroughTheActorAndThrowsWhenItsChannelIsClosed() = test {
        val store = store(e_2(1, 0))
        fun add(n: Int) = object : Function2<Any?, Any?, Any?> {
            // The continuation argument is ignored: the addition returns immediately without
            // suspending.
            override fun invoke(value: Any?, cont: Any?) = value as Int + n
        }
        // The two updates run one after the other: 1 + 10 = 11, then 11 + 100 = 111, and awaitAll
        // keeps launch order, giving [11, 111].
        assertEquals(listOf(11, 111), listOf(async { store.update(add(10)) }, async { store.update(add(100)) }).awaitAll())
        assertEquals(111, data(store).first())
        // After the actor's channel is closed normally, update fails with
        // ClosedSendChannelException and its standard message.
        store.z.b.a.close()
        val closed = failure { store.update(add(1)) }
        assertEquals(ClosedSendChannelException::class.java to "Channel was closed normally", closed?.javaClass to closed?.message)
        val full = store(e_2(1, 0))
        // Closing with a cause makes a later update throw that cause, here the IOException "full".
        full.z.b.a.close(IOException("full"))
        assertEquals("full", failure { full.update(add(1)) }?.message)
    }

    @Test
    fun preferencesEditStoresTheLong() = test {
        val visits = l0.d("visits")
        val store = store(e_2(mapOf(l0.d("name") to "Markt"), 0))
        // Kind 5 with key visits and 3L returns the edited map: the existing "name" entry is kept
        // and visits = 3L is added, and the data flow then reports that same map.
        val edited = call(ShareSuspendLambda(y4.b_2(store), visits, 3L, null, 5), this)
        assertEquals(mapOf(l0.d("name") to "Markt", visits to 3L), edited)
        assertEquals(edited, data(store).first())
    }

    @Test
    fun windowLayoutFlowDeliversTheLayoutAndUnregistersOnCancel() = test {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val backend = o1.a_2()
        val layouts = Channel<Any?>(Channel.UNLIMITED)
        // capacity -3 (a channel refuses it) has to become -2
        val flow = o9.b_2(EmptyCoroutineContext, -3, BufferOverflow.SUSPEND, ShareSuspendLambda(n1.b_2(backend), activity, null, 3))
        // Collects the flow in a scope on this coroutine's context, so cancelAndJoin below stops
        // both the collection and the producer it started.
        val collecting = launch { call(ShareSuspendLambda(collector { layouts.send(it) }, flow, null, 4), CoroutineScope(coroutineContext)) }
        assertEquals(activity.windowManager.currentWindowMetrics.bounds, layouts.receive())
        // While collecting, the backend holds exactly one registration, keyed to a consumer and
        // holding the activity.
        assertEquals(listOf(activity), backend.consumers.values.toList())
        collecting.cancelAndJoin()
        // Cancelling the collector must remove that registration, leaving the backend with none.
        assertTrue(backend.consumers.isEmpty())
    }
}
