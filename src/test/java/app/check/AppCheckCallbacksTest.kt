package app.check

import android.content.Context
import app.check.internal.TaskCallback
import app.picker.Failures
import com.google.android.gms.internal.firebase_auth_api.j_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.google.android.recaptcha.RecaptchaServer
import io.flutter.plugins.firebase.appcheck.FlutterFirebaseAppRegistrar
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.RunnableScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/**
 * Tests TaskCallback with several targets, each paired with a number, against task results: token
 * replies to Flutter, token arrival and refresh scheduling, refresh back-off, debug logging,
 * deferred providers, integrity and reCAPTCHA tokens, key event replies and component factories.
 * Listeners added without an executor run on the main looper, so the helpers idle it with
 * ShadowLooper before any result is read.
 */
@RunWith(RobolectricTestRunner::class)
class AppCheckCallbacksTest {
    private fun idle() = ShadowLooper.idleMainLooper()
    private fun <T> done(task: Task<T>) = task.also { idle() }
    /**
     * Wraps a fixed value as an r5.b_2 whose get returns that value.
     */
    private fun deferred(value: Any?) = object : r5.b_2 { override fun get() = value }
    @Suppress("UNCHECKED_CAST")
    private fun raw(task: Task<*>) = task as Task<Any?>
    private fun ok(value: Any?) = raw(Tasks.forResult(value))
    private fun fail(error: Exception) = raw(Tasks.forException<Any>(error))
    @Suppress("UNCHECKED_CAST")
    private fun Task<Any?>.thenTask(next: Continuation<*, *>) = done(continueWithTask(next as Continuation<Any?, Task<Any?>>))

    @Test
    fun tokenReplies() {
        val replies = ArrayList<Any?>()
        val reply = a8.h { replies += it.a }
        // Attaches a TaskCallback of the given type and runs the looper; single() fails unless
        // exactly one reply arrived.
        fun send(task: Task<*>, type: Int): Any? {
            replies.clear()
            raw(task).addOnCompleteListener(TaskCallback(reply, type))
            idle()
            return replies.single()
        }
        val unwrapped = ok(m4.c_2(m4.b_2("tok", 1000, 3_600_000))).thenTask(Failures(25))
        // A token issued at 1000 ms with 3,600,000 ms of life reaches Flutter with an expiry of
        // 3,601,000: issue time plus lifetime.
        assertEquals(s7.g_2("tok", 3_601_000), send(unwrapped, 25))
        val none = ok(null)
        // Types 26 and 27 reply the bare token. For a null result, types 25 and 27 reply null and
        // type 26 replies an empty string.
        assertEquals(listOf("tok", "tok", null, "", null), listOf(send(unwrapped, 26), send(unwrapped, 27), send(none, 25), send(none, 26), send(none, 27)))
        val quota = IllegalStateException("quota")
        val failed = fail(quota).thenTask(Failures(25))
        // For all three types, failures and cancellations both become firebase_app_check errors; a
        // cancelled task gives a null message.
        for (type in 25..27) for ((task, message) in listOf(failed to "quota", raw(Tasks.forCanceled<Any>()) to null)) {
            val error = q8.f_2.a(send(task, type)) as s7.e_2
            assertEquals(listOf("firebase_app_check", message), listOf(error.code, error.message))
        }
        val methods = listOf("password")
        // Type 1 replies with a list equal to the task's list but not the same instance; a null
        // list becomes an empty one.
        val copy = send(ok(u4.j_2(methods)), 1)
        assertEquals(methods, copy)
        assertNotSame(methods, copy)
        assertEquals(emptyList<Any>(), send(ok(u4.j_2(null)), 1))
        val error = q8.f_2.a(send(failed, 1)) as t7.l_2
        // Type 1 failures use the unknown code with the exception message, as
        // FlutterErrors.fromException does.
        assertEquals(listOf("unknown", "quota"), listOf(error.code, error.message))
    }

    @Test
    fun tokenArrival() {
        // The refresher's timer runs on this one-thread pool, so its pending future and delay can
        // be read.
        val pool = ScheduledThreadPoolExecutor(1)
        val refresher = m4.f_2(pool) { Tasks.forResult(null) }
        val manager = m4.k_2(refresher, true)
        val saver = Executors.newSingleThreadExecutor()
        // Token saves run on their own executor, which is shut down later to wait for them.
        val appCheck = m4.e_2(saver, manager)
        val log = ArrayList<Any?>()
        appCheck.d.add(s7.h(object : n7.g_2 { override fun c(event: Any?) { log += event } }))
        val providers = List(3) { e5.b_2() }
        // The listener also records whether it runs while holding its provider's lock; true is
        // expected.
        providers[0].a = object : p5.r_2 { override fun a(value: Any?) { log.add(listOf(value, Thread.holdsLock(providers[0]))) } }
        providers[1].a = Failures(0)
        // All three providers are bound to appCheck through type 10, the third with no listener; a
        // token's arrival must not fail for any of them.
        for (provider in providers) TaskCallback(provider, 10).a(deferred(appCheck))
        val now = System.currentTimeMillis()
        val token = m4.b_2("tok", now, 3_600_000)
        assertSame(token, done(ok(token).onSuccessTask(TaskCallback(appCheck, 17))).result)
        assertSame(token, appCheck.m)
        // The refresh is due at issue time plus 2,100,000 ms, which is 35 of the token's 60
        // minutes.
        assertEquals(now + 2_100_000, manager.e)
        val pending = refresher.d!!
        // A range is used because time passes between issuing the token and scheduling the
        // refresh.
        assertTrue(pending.getDelay(TimeUnit.MILLISECONDS) in 2_000_000..2_100_000)
        // The event listener gets the token as a map, and the provider listener gets the bare
        // token under the lock.
        assertEquals(listOf(mapOf("token" to "tok"), listOf("tok", true)), log)
        // 8 min: clamped to expiry - 1 min; auto-refresh off keeps the pending refresh
        manager.autoRefresh = false
        val short = m4.b_2("short", now, 480_000)
        assertSame(short, done(ok(short).onSuccessTask(TaskCallback(appCheck, 17))).result)
        assertEquals(now + 420_000, manager.e)
        assertSame(pending, refresher.d)
        saver.shutdown()
        // Awaiting termination makes sure every queued save has run before l is checked.
        saver.awaitTermination(5, TimeUnit.SECONDS)
        assertSame(short, appCheck.l)
        pool.shutdownNow()
    }

    @Test
    fun refreshBackOff() {
        val retries = ArrayList<Runnable>()
        val pool = object : ScheduledThreadPoolExecutor(1) {
            // decorateTask captures each scheduled Runnable, so the test can fire retries by hand
            // instead of waiting.
            override fun <V> decorateTask(r: Runnable, task: RunnableScheduledFuture<V>) = task.also { retries += r }
        }
        var fetches = 0
        val refresher = m4.f_2(pool) { fetches++; fail(IllegalStateException("offline")) }
        // The first failure reaches the refresher through type 1 and starts the back-off.
        fail(IllegalStateException("offline")).addOnFailureListener(TaskCallback(refresher, 1))
        idle()
        val delays = ArrayList<Long>()
        repeat(7) {
            val pending = refresher.d!!
            // Rounds the millisecond delay up to whole seconds; for example, 29,990 ms becomes 30.
            delays += (pending.getDelay(TimeUnit.MILLISECONDS) + 999) / 1000
            // Running the captured retry fetches again, and the future it replaces must end up
            // cancelled.
            retries.last().run()
            idle()
            assertTrue(pending.isCancelled)
        }
        // The waits double from 30 s and stop at 960 s, so the seventh wait repeats the sixth.
        assertEquals(listOf(30L, 60, 120, 240, 480, 960, 960), delays)
        // One fetch per manual retry; the first failure came from outside the refresher.
        assertEquals(7, fetches)
        pool.shutdownNow()
    }

    @Test
    fun debugLogAndCredentialCallbacks() {
        ok("dbg-1").addOnSuccessListener(TaskCallback(l4.c_2(j_2("1:42:android:ab", "demo", null)), 1))
        val credentials = ArrayList<Any?>()
        for (type in 3..6) ok("cred-$type").addOnSuccessListener(TaskCallback(d0.c_2 { credentials += it }, type))
        idle()
        val message = ShadowLog.getLogsForTag("l4.c").single().msg
        // The single l4.c log line must name the token, the console page for project demo, and a
        // create command with both project and app id.
        for (part in listOf("debug token: dbg-1", "console.firebase.google.com/project/demo/", "create dbg-1 --project demo --app 1:42:android:ab"))
            assertTrue(part, message.contains(part))
        // Types 3 to 6 each pass the success value straight to the consumer, in order.
        assertEquals((3..6).map { "cred-$it" }, credentials)
    }

    @Test
    fun deferredProviders() {
        val unresolved = e5.b_2()
        TaskCallback(unresolved, 10).a(deferred(null))
        // A deferred value of null leaves unresolved.b null.
        assertNull(unresolved.b)
        val auth = u4.a_2("user-7")
        val holder = e5.e_2()
        TaskCallback(holder, 1).a(deferred(auth))
        // Resolving an auth object through type 1 stores it, copies its user, and registers
        // holder.a as its only listener.
        assertEquals(listOf(auth, "user-7", listOf(holder.a)), listOf(holder.b, holder.user, auth.listeners))
    }

    @Test
    fun integrityAndRecaptchaTokens() {
        fun integrity(project: String) = done(ok(q4.a_2("nonce-1")).onSuccessTask(TaskCallback(q4.b_2(project, q4.PlayIntegrityService()), 1)))
        // A nonce task becomes an integrity request for the numeric project.
        assertEquals("integrity:123456:nonce-1", (integrity("123456").result as IntegrityTokenResponse).token())
        // The project must parse as a number, so demo fails the task with NumberFormatException.
        assertTrue(integrity("demo").exception is NumberFormatException)
        assertEquals("recaptcha:login", ok(RecaptchaServer()).thenTask(TaskCallback(s4.c_2("login"), 1)).result)
        val down = IllegalStateException("no network")
        assertSame(down, fail(down).thenTask(TaskCallback(s4.c_2("login"), 1)).exception)
        // A failed reCAPTCHA source passes the same exception through and also logs it under
        // rCEAppCheckProvider.
        assertSame(down, ShadowLog.getLogsForTag("rCEAppCheckProvider").single().throwable)
    }

    @Test
    fun keyEventReply() {
        val flags = ArrayList<Boolean>()
        // Two TaskCallback layers of type 0 wrap the c7.x_2 receiver.
        val reply = TaskCallback(TaskCallback(object : c7.x_2 { override fun c(handled: Boolean) { flags += handled } }, 0), 0)
        for (message in listOf(JSONObject("{\"handled\":true}"), null, JSONObject("{\"handled\":\"yes\"}"))) reply.b(message)
        // Only a JSON handled value of true counts; null and a non-boolean both give false, and
        // exactly one KeyEventChannel log line is written.
        assertEquals(listOf(true, false, false), flags)
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size)
    }

    @Test
    fun componentFactories() {
        val context = RuntimeEnvironment.getApplication()
        val app = h4.h("[DEFAULT]", j_2("1:42:android:ab", "demo", null))
        val consumers = setOf(q5.d(1))
        val agent = u5.c_2()
        val executor = Executor { it.run() }
        val background = v4.s_2(Annotation::class.java, Executor::class.java)
        fun key(type: Class<*>) = v4.s_2.a(type)
        val container = v4.u(mapOf(key(Context::class.java) to context, key(h4.h::class.java) to app,
            key(q5.d::class.java) to consumers, key(u5.c_2::class.java) to agent, background to executor))
        // Type 23 builds the heartbeat component from the container, taking its executor from the
        // entry stored under background.
        val heartbeat = TaskCallback(background, 23).f(container) as q5.c_2
        assertEquals(listOf(context, app.g(), consumers, agent, executor),
            listOf(heartbeat.context, heartbeat.persistenceKey, heartbeat.consumers, heartbeat.userAgent.get(), heartbeat.executor))
        val registrar = FlutterFirebaseAppRegistrar()
        // Type 1 over the registrar returns the registrar itself and hands it the container.
        assertSame(registrar, TaskCallback(registrar, 1).f(container))
        assertSame(container, registrar.container)
    }
}
