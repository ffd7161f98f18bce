/*
 * One class serves as many small callbacks: the type fixed at construction selects a branch in
 * each interface method, and target is cast to whatever that branch expects. The branches cover a
 * back fallback, an index backfill pass over collection groups, App Check token results passed on
 * to a callback, a retry delay that doubles, Firestore lookups and checks on transaction read
 * versions, token refresh scheduling, and Play Integrity and reCAPTCHA token requests. A type that
 * a method's switch does not list runs that method's default branch. Type and target must
 * therefore match the method that is actually called.
 */
package app.check.internal;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.e0_2;

import c7.x_2;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.google.firebase.firestore.FirebaseFirestore;

import d5.f1_2;
import d5.i1_2;
import d5.j0_2;
import d5.k1_2;
import d5.q1_2;
import d5.r_2;

import g5.d0_2;
import g5.p0_2;
import g5.v0_2;

import i5.z_2;

import io.flutter.plugins.firebase.appcheck.FlutterFirebaseAppRegistrar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;
import org.json.JSONObject;

import p3.q8_2;
import p3.s8_2;

import app.util.FlutterErrors;

/**
 * Shared callback; the behaviour of each method is selected by {@link #type}.
 */
public final class TaskCallback implements OnSuccessListener, n7.c_2, Continuation, SuccessContinuation, OnFailureListener, r5.a_2, v4.d, p5.s_2, p5.q_2, OnCompleteListener {
    /**
     * Selects the branch in each method that switches on it; b(Object) and onFailure ignore it,
     * and get() checks only for 0.
     */
    public final int type;
    /**
     * Each branch casts this object, so a target of the wrong class fails with ClassCastException
     * only when that method runs.
     */
    public final Object target;

    public TaskCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void a(r5.b_2 result) {
        switch (this.type) {
            case 10: {
                e5.b_2 holder = (e5.b_2) target;
                // A null result leaves b null and attaches no listener; a non-null value is
                // assumed to be an m4.e_2.
                synchronized (holder) {
                    holder.b = (o4.a_2) result.get();
                    o4.a_2 value = holder.b;
                    if (value != null) {
                        e5.a_2 listener = holder.d;
                        ((m4.e_2) value).a(listener);
                    }
                }
                return;
            }
            default: {
                e5.e_2 holder = (e5.e_2) target;
                synchronized (holder) {
                    // Unlike type 10 there is no null check here: result.get() must be non-null,
                    // because b.c is called on it right after holder.c().
                    holder.b = (u4.a_2) result.get();
                    holder.c();
                    holder.b.c(holder.a);
                }
                return;
            }
        }
    }

    @Override
    public final Object apply(Object input) {
        switch (this.type) {
            case 14:
                d0_2 holder = (d0_2) target;
                return Boolean.valueOf(holder.f((j5.k_2) input));
            default:
                k1_2 filter = (k1_2) target;
                j5.k_2 document = (j5.k_2) input;
                // The document is passed as a one-item list, and the result is true when the
                // filter returns anything. For example, an empty returned list gives false.
                return Boolean.valueOf(!filter.a(CollectionsKt.listOf(document)).isEmpty());
        }
    }

    @Override
    public final void b(Object input) {
        // The target is itself a TaskCallback whose own target is an x_2, and that x_2 receives
        // the handled flag.
        TaskCallback callback = (TaskCallback) this.target;
        boolean isEventHandled = false;
        // A null message, or JSON where 'handled' is missing or not boolean, leaves the flag
        // false, so the event counts as unhandled; the parse error is only logged.
        try {
            if (input != null) {
                JSONObject decodedMessage = (JSONObject) input;
                isEventHandled = decodedMessage.getBoolean("handled");
            }
        } catch (JSONException e) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
        }
        ((x_2) callback.target).c(isEventHandled);
    }

    @Override
    public final Object f(v4.u container) {
        switch (this.type) {
            case 23:
                // Type 23 takes the Context and h4.h from the container and combines app.g() with
                // lookups keyed by q5.d and u5.c_2 and an Executor found through the target key.
                v4.s_2 holder = (v4.s_2) target;
                Context context = (Context) container.a(Context.class);
                h4.h app = (h4.h) container.a(h4.h.class);
                return new q5.c_2(context, app.g(), container.g(v4.s_2.a(q5.d.class)), container.f(u5.c_2.class), (Executor) container.d(holder));
            default:
                // The default branch hands the whole container to the registrar's static factory.
                FlutterFirebaseAppRegistrar flutter = (FlutterFirebaseAppRegistrar) target;
                return FlutterFirebaseAppRegistrar.a(flutter, container);
        }
    }

    /**
     * Backfills index entries collection by collection until the document budget is used up
     * or no unprocessed collection is left; returns the number of processed documents.
     */
    @Override
    public final Object get() {
        // Type 0 is the back dispatcher's fallback: nothing handled the back, so its own back action runs.
        if (type == 0) {
            ((BackDispatcher) target).callback.run();
            return null;
        }
        g2.f_2 backfiller = (g2.f_2) target;
        // The backfiller's d supplies the index manager that picks groups and stores offsets, and
        // its e supplies the documents view; both are read as i5.e_2.
        i5.e_2 localStore = (i5.e_2) backfiller.d;
        i5.f_2 indexManager = (i5.f_2) localStore.b.e;
        // Each pass records its group, so if the index manager offers a group already done in this
        // call, the loop stops rather than repeat it.
        HashSet<String> processedCollections = new HashSet<>();
        // backfiller.a is the budget for this call. For example, with a budget of 50, a first
        // group changing 30 documents leaves 20 for the next.
        int maxDocuments = backfiller.a;
        int documentsRemaining = maxDocuments;
        while (documentsRemaining > 0) {
            // A null group ends the loop, just as a repeated group does.
            String collectionGroup = indexManager.w();
            if (collectionGroup == null || processedCollections.contains(collectionGroup)) {
                break;
            }
            s8_2.a(1, "IndexBackfiller", "Processing collection: %s", collectionGroup);
            i5.f_2 collectionIndexManager = (i5.f_2) localStore.b.e;
            com.google.android.gms.internal.firebase_auth_api.g_2 documentsView = (com.google.android.gms.internal.firebase_auth_api.g_2) ((i5.e_2) backfiller.e).b.i_3;
            // The stored offset of the group is where the read starts, and the read is limited to
            // documentsRemaining documents.
            j5.b_2 existingOffset = collectionIndexManager.p(collectionGroup);
            Map documents = ((z_2) documentsView.c).q(collectionGroup, existingOffset, documentsRemaining);
            Map overlays;
            // Overlays are fetched only when the documents left room, using the offset's batch id
            // and the leftover budget. For example, 50 remaining and 40 documents allows at most
            // 10 overlays.
            if (documentsRemaining - documents.size() > 0) {
                overlays = ((i5.b_2) documentsView.b).s(existingOffset.c, documentsRemaining - documents.size(), collectionGroup);
            } else {
                overlays = new HashMap<>();
            }
            // Starts at -1, so with no overlays the later Math.max falls back to the stored batch
            // id.
            int largestBatchId = -1;
            for (k5.d overlay : (Collection<k5.d>) overlays.values()) {
                // A key already among the documents adds nothing. Otherwise the key is loaded
                // through z for a k5.o_2 mutation, or made with j5.k_2.h.
                if (!documents.containsKey(overlay.b.a)) {
                    k5.h mutation = overlay.b;
                    j5.h key = mutation.a;
                    documents.put(key, mutation instanceof k5.o_2 ? ((z_2) documentsView.c).z(key) : j5.k_2.h(key));
                }
                // Every overlay counts toward the largest batch id, including those whose key was
                // already present.
                largestBatchId = Math.max(largestBatchId, overlay.a);
            }
            // The view combines the gathered documents with the overlays, and i5.g_2.a pairs the
            // changed documents with largestBatchId.
            documentsView.D(overlays, documents.keySet());
            i5.g_2 batchResult = i5.g_2.a(largestBatchId, documentsView.e(documents, overlays, Collections.EMPTY_SET));
            x4.c_2 changedDocuments = batchResult.b;
            // Index entries for the changed documents are written before the offset is moved past
            // them.
            collectionIndexManager.s(changedDocuments);
            Iterator iterator = changedDocuments.iterator();
            // The new offset is the greatest of the stored offset and each changed document's
            // offset, as ordered by j5.b_2.a.
            j5.b_2 newOffset = existingOffset;
            while (iterator.hasNext()) {
                j5.b_2 candidate = j5.b_2.b((j5.k_2) ((Map.Entry) iterator.next()).getValue());
                if (candidate.a(newOffset) > 0) {
                    newOffset = candidate;
                }
            }
            j5.n_2 readTime = newOffset.a;
            j5.h documentKey = newOffset.b;
            // Math.max keeps the batch id from dropping below the stored one; for example, stored
            // 7 and result 5 gives 7.
            int batchId = Math.max(batchResult.a, existingOffset.c);
            j5.b_2 updatedOffset = new j5.b_2(readTime, documentKey, batchId);
            s8_2.a(1, "IndexBackfiller", "Updating offset: %s", updatedOffset);
            collectionIndexManager.f(collectionGroup, updatedOffset);
            // The budget shrinks by the number of changed documents, not documents read, so a
            // group with no changes costs nothing; the processed set still stops a second visit.
            documentsRemaining -= changedDocuments.size();
            processedCollections.add(collectionGroup);
        }
        // Returns the documents consumed; for example, a budget of 50 with 20 left returns 30.
        return maxDocuments - documentsRemaining;
    }

    @Override
    public final void onComplete(Task result) {
        int type = this.type;
        Object obj = this.target;
        String message = null;
        switch (type) {
            // Types 25 to 27 read an m4.b_2 result. On failure they report a firebase_app_check
            // error carrying the exception's message, or a null message when no exception is
            // attached.
            case 25: {
                a8.h callback = (a8.h) obj;
                if (result.isSuccessful()) {
                    m4.b_2 value = (m4.b_2) result.getResult();
                    if (value != null) {
                        String token = value.a;
                        long receivedAt = value.b;
                        long expiresIn = value.c;
                        // Expiry is made absolute as received time plus lifetime; for example,
                        // 1000 plus 3600000 gives 3601000.
                        receivedAt += expiresIn;
                        Long expiresAt = Long.valueOf(receivedAt);
                        obj = new s7.g_2(token, expiresAt);
                    } else {
                        // A null result is sent as a null value, not as an error.
                        obj = null;
                    }
                    callback.invoke(new q8.f_2(obj));
                    return;
                } else {
                    Throwable error = result.getException();
                    if (error != null) {
                        message = error.getMessage();
                    }
                    s7.e_2 flutterError = new s7.e_2("firebase_app_check", message);
                    q8.e_2 failureResult = new q8.e_2(flutterError);
                    callback.invoke(new q8.f_2(failureResult));
                    return;
                }
            }
            case 26: {
                a8.h callback = (a8.h) obj;
                if (result.isSuccessful()) {
                    m4.b_2 value = (m4.b_2) result.getResult();
                    String token;
                    // Type 26 never sends null: a missing result or a missing token becomes an
                    // empty string.
                    if (value == null || (token = value.a) == null) {
                        token = "";
                    }
                    callback.invoke(new q8.f_2(token));
                    return;
                } else {
                    Throwable error = result.getException();
                    if (error != null) {
                        message = error.getMessage();
                    }
                    s7.e_2 flutterError = new s7.e_2("firebase_app_check", message);
                    q8.e_2 failureResult = new q8.e_2(flutterError);
                    callback.invoke(new q8.f_2(failureResult));
                    return;
                }
            }
            case 27: {
                a8.h callback = (a8.h) obj;
                if (result.isSuccessful()) {
                    m4.b_2 value = (m4.b_2) result.getResult();
                    // Type 27 passes the token as it is, or null when the result is null.
                    Object token = value != null ? value.a : null;
                    callback.invoke(new q8.f_2(token));
                    return;
                } else {
                    Throwable error = result.getException();
                    if (error != null) {
                        message = error.getMessage();
                    }
                    s7.e_2 flutterError = new s7.e_2("firebase_app_check", message);
                    q8.e_2 failureResult = new q8.e_2(flutterError);
                    callback.invoke(new q8.f_2(failureResult));
                    return;
                }
            }
            // The default branch expects a u4.j_2 result whose list a is copied with toList; its
            // errors are built by FlutterErrors.fromException instead of here.
            default: {
                a8.h callback = (a8.h) obj;
                if (result.isSuccessful()) {
                    List values = ((u4.j_2) result.getResult()).a;
                    // A null list is answered with an empty list instead of a converted list.
                    if (values != null) {
                        obj = CollectionsKt.toList(values);
                    } else {
                        obj = CollectionsKt.emptyList();
                    }
                    callback.invoke(new q8.f_2(obj));
                    return;
                } else {
                    t7.l_2 flutterError = FlutterErrors.fromException(result.getException());
                    q8.e_2 failureResult = new q8.e_2(flutterError);
                    callback.invoke(new q8.f_2(failureResult));
                    return;
                }
            }
        }
    }

    /**
     * Schedules a retry with exponential backoff: 30 seconds first, then doubled up to 960 seconds.
     */
    @Override
    public final void onFailure(Exception exception) {
        m4.f_2 refresher = (m4.f_2) target;
        refresher.a();
        long retryDelay = refresher.e;
        // An e of -1 means no earlier retry. Later failures give 30, 60, 120, 240, 480, then 960
        // each time after that.
        if (retryDelay == -1) {
            retryDelay = 30;
        } else {
            retryDelay *= 2;
            if (retryDelay >= 960) {
                retryDelay = 960;
            }
        }
        refresher.e = retryDelay;
        e0_2 retry = new e0_2(refresher, 14);
        // The new scheduled future replaces refresher.d and runs an e0_2 of kind 14 that holds the
        // refresher.
        refresher.d = refresher.c.schedule(retry, refresher.e, TimeUnit.SECONDS);
    }

    @Override
    public final void onSuccess(Object result) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            // Types 3 to 6 all pass the result unchanged to a d0.c_2 callback.
            case 3: {
                d0.c_2 callback = (d0.c_2) obj;
                callback.invoke(result);
                return;
            }
            case 4: {
                d0.c_2 callback = (d0.c_2) obj;
                callback.invoke(result);
                return;
            }
            case 5: {
                d0.c_2 callback = (d0.c_2) obj;
                callback.invoke(result);
                return;
            }
            case 6: {
                d0.c_2 callback = (d0.c_2) obj;
                callback.invoke(result);
                return;
            }
            default: {
                // Any other type treats the result as a debug token string and logs it at debug
                // level, together with provider.c() and two fields of provider.a.
                String debugToken = (String) result;
                l4.c_2 provider = (l4.c_2) obj;
                com.google.android.gms.internal.firebase_auth_api.j_2 options = provider.a;
                String message = String.format("Firebase App Check debug token: %s%n%nTo use this token for app debugging, register it with your project.%n%nYou can do so in the Firebase Console: %n%s%n%nOr using the Firebase CLI: %nfirebase appcheck:debugtokens:create %s --project %s --app %s%n%nNote: To keep your project secure, please revoke and delete this token using the %nFirebase Console or the CLI (`firebase appcheck:debugtokens:delete`) when you finish debugging.%n%nWarning: This debug token is a secret and should not be shared or uploaded to source code.%n%nDebug Token Guide: https://firebase.google.com/docs/app-check/ios/debug-provider%nFirebase CLI install instructions: https://firebase.google.com/docs/cli", debugToken, provider.c(), debugToken, options.d_2, options.c);
                Log.d("l4.c", message);
                return;
            }
        }
    }

    @Override
    public final Object then(Task result) throws Exception {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 7: {
                // Type 7 wraps the looked-up document with the reference's b and a, and a null
                // document gives hasPendingWrites false.
                d5.p_2 documentReference = (d5.p_2) obj;
                j5.k_2 maybeDocument = (j5.k_2) result.getResult();
                boolean hasPendingWrites = maybeDocument != null && maybeDocument.c();
                return new r_2(documentReference.b, documentReference.a, maybeDocument, true, hasPendingWrites);
            }
            case 8: {
                f1_2 query = (f1_2) obj;
                v0_2 snapshot = (v0_2) result.getResult();
                // Type 8 builds a new f1_2 from the query's a and b and pairs it with the view
                // snapshot.
                return new i1_2(new f1_2(query.a, query.b), snapshot, query.b);
            }
            case 9: {
                FirebaseFirestore firebaseFirestore = ((q1_2) obj).b;
                // A failed lookup rethrows its own exception unchanged.
                if (!result.isSuccessful()) {
                    throw result.getException();
                }
                List<j5.k_2> docs = (List) result.getResult();
                // Exactly one document is required; any other count goes to q8_2.a, and then the
                // branch throws.
                if (docs.size() != 1) {
                    q8_2.a("Mismatch in docs returned from document lookup.");
                    throw null;
                }
                j5.k_2 doc = docs.get(0);
                // When d() holds the r_2 carries the document, when e() holds it carries null, and
                // any other kind is rejected.
                if (doc.d()) {
                    return new r_2(firebaseFirestore, doc.a, doc, false, false);
                } else if (doc.e()) {
                    return new r_2(firebaseFirestore, doc.a, null, false, false);
                } else {
                    q8_2.a("BatchGetDocumentsRequest returned unexpected document type: " + j5.k_2.class.getCanonicalName());
                    throw null;
                }
            }
            // A failed read returns the task untouched. A successful read records a version per
            // key, and a second read of the same key at a different version aborts.
            case 12: {
                p0_2 transaction = (p0_2) obj;
                if (result.isSuccessful()) {
                    for (j5.k_2 doc : (List<j5.k_2>) result.getResult()) {
                        HashMap readVersions = transaction.b;
                        j5.n_2 readVersion;
                        if (doc.d()) {
                            // When e() holds, the constant j5.n_2.b is recorded instead of doc.c.
                            readVersion = doc.c;
                        } else if (doc.e()) {
                            readVersion = j5.n_2.b;
                        } else {
                            q8_2.a("Unexpected document type in transaction: " + doc);
                            throw null;
                        }
                        j5.h docKey = doc.a;
                        if (!readVersions.containsKey(docKey)) {
                            readVersions.put(docKey, readVersion);
                        } else if (!((j5.n_2) readVersions.get(docKey)).equals(doc.c)) {
                            throw new d5.k0_2("Document version changed between two reads.", j0_2.ABORTED);
                        }
                    }
                }
                // Returns the original task, not the list of documents.
                return result;
            }
            case 20: {
                o5.i_2 datastore = (o5.i_2) obj;
                m7.h serializer = datastore.a;
                if (!result.isSuccessful()) {
                    // An UNAUTHENTICATED failure first calls datastore.c.a(); every failure is
                    // then rethrown.
                    if (result.getException() instanceof d5.k0_2) {
                        if (((d5.k0_2) result.getException()).a == j0_2.UNAUTHENTICATED) {
                            datastore.c.a();
                        }
                    }
                    throw result.getException();
                }
                y5.m_2 response = (y5.m_2) result.getResult();
                // The single read version of the response is applied to each document decoded from
                // it.
                j5.n_2 version = m7.h.p(response.u());
                int count = response.x();
                // The list is presized to the response's count, and documents stay in response
                // order.
                ArrayList documents = new ArrayList(count);
                for (int index = 0; index < count; index++) {
                    documents.add(m7.h.l(response.w(index), version));
                }
                return documents;
            }
            default: {
                // The default branch calls executeTask with provider.a once the reCAPTCHA client
                // is ready. A failed client task becomes a failed token task with the same
                // exception, after a warning is logged.
                s4.c_2 provider = (s4.c_2) obj;
                Task<String> token;
                if (result.isSuccessful()) {
                    token = ((RecaptchaTasksClient) result.getResult()).executeTask(provider.a);
                } else {
                    Log.w("rCEAppCheckProvider", "Recaptcha task failed", result.getException());
                    Exception failure = result.getException();
                    Objects.requireNonNull(failure);
                    token = Tasks.forException(failure);
                }
                return token;
            }
        }
    }

    @Override
    public final Task then(Object needsQuotaEvent) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 17: {
                m4.e_2 limitedUseAppCheckTokenHandler = (m4.e_2) obj;
                m4.b_2 token = (m4.b_2) needsQuotaEvent;
                // Order matters: save the token on the executor, keep it in memory, reschedule the
                // refresh, then push to event sinks and change listeners.
                SaveTokenTask saveTask = new SaveTokenTask(12, limitedUseAppCheckTokenHandler, token);
                limitedUseAppCheckTokenHandler.i.execute(saveTask);
                limitedUseAppCheckTokenHandler.m = token;
                m4.k_2 limitedUseTokenScheduler = limitedUseAppCheckTokenHandler.f;
                m4.b_2 scheduledToken;
                if (token != null) {
                    scheduledToken = token;
                } else {
                    scheduledToken = m4.b_2.b(token.a);
                }
                long receivedAt = scheduledToken.b;
                // refresh halfway through the token lifetime plus five minutes
                long refreshAt = (long) ((double) scheduledToken.c * 0.5d) + 300000 + receivedAt;
                // For example, received at 0 with a lifetime of 3600000 gives 1800000 + 300000 =
                // 2100000.
                limitedUseTokenScheduler.e = refreshAt;
                long expiresIn = scheduledToken.c;
                long expiresAt = receivedAt + expiresIn;
                // A lifetime of 400000 gives 500000, which is past expiry at 400000, so the
                // refresh moves to 340000, one minute before expiry.
                if (limitedUseTokenScheduler.e > expiresAt) {
                    limitedUseTokenScheduler.e = expiresAt - 60000;
                }
                // The refresher is rescheduled only when b() holds, and the delay it gets is
                // relative to the current clock.
                if (limitedUseTokenScheduler.b()) {
                    m4.f_2 refresher = limitedUseTokenScheduler.a;
                    long nextRefresh = limitedUseTokenScheduler.e;
                    refresher.b(nextRefresh - System.currentTimeMillis());
                }
                // Each event sink gets a map that holds only the raw token under 'token'.
                Iterator it2 = limitedUseAppCheckTokenHandler.d.iterator();
                while (it2.hasNext()) {
                    s7.h listener = (s7.h) it2.next();
                    n7.g_2 sink = listener.a;
                    HashMap event = new HashMap<>();
                    event.put("token", token.a);
                    sink.c(event);
                }
                Preconditions.checkNotNull(token);
                String rawToken = token.a;
                // An empty token throws here; the sinks above have already been sent it, but no
                // change listener is told.
                Preconditions.checkNotEmpty(rawToken);
                Iterator it = limitedUseAppCheckTokenHandler.c.iterator();
                while (it.hasNext()) {
                    e5.a_2 tokenListener = (e5.a_2) it.next();
                    e5.b_2 provider = tokenListener.a;
                    // Locks the provider just as the type-10 branch of a() does, and a provider
                    // without a listener is skipped.
                    synchronized (provider) {
                        p5.r_2 changeListener = provider.a;
                        if (changeListener != null) {
                            changeListener.a(rawToken);
                        }
                    }
                }
                // Completes with the same token, so the chain continues with it.
                return Tasks.forResult(token);
            }
            default: {
                // The default branch parses the stored project number with Long.parseLong, which
                // throws NumberFormatException on non-numeric text, and then requests a Play
                // Integrity token with the nonce.
                q4.b_2 provider = (q4.b_2) obj;
                q4.a_2 nonceResult = (q4.a_2) needsQuotaEvent;
                String nonce = nonceResult.a;
                String cloudProjectNumberString = provider.a;
                long cloudProjectNumber = Long.parseLong(cloudProjectNumberString);
                IntegrityTokenRequest integrityTokenRequest = IntegrityTokenRequest.builder().setCloudProjectNumber(cloudProjectNumber).setNonce(nonce).build();
                return provider.b.requestIntegrityToken(integrityTokenRequest);
            }
        }
    }
}
