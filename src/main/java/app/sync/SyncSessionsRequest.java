/*
 * Synchronises study sessions as a coroutine body. With a token, every session is fetched from the
 * server and parsed. Locally stored sessions whose ids remain in the pending set are put ahead of
 * the fetched ones, and duplicates by id are dropped. The list is then sorted by day key, saved
 * through saveSessions and returned. If any step in that path throws, the stored sessions are read
 * again and returned instead.
 */
package app.sync;

import com.dorreno.odakyks.domain.StudySession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SyncSessionsRequest extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;

    public final OdakyksRepository client;

    public SyncSessionsRequest(final OdakyksRepository $receiver, final kotlin.coroutines.Continuation $completion) {
        super(2, $completion);
        this.client = $receiver;
    }

    @Override
    public final kotlin.coroutines.Continuation create(final Object scope, final kotlin.coroutines.Continuation continuation) {
        final SyncSessionsRequest request = new SyncSessionsRequest(this.client, continuation);
        request.scope = scope;
        return request;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((SyncSessionsRequest)create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons;
        coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);

        final kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
        final OdakyksRepository client = this.client;
        // If the token is blank, the stored sessions are returned and nothing is sent.
        if (kotlin.text.StringsKt.isBlank(client.getToken())) {
            return client.getSessions();
        }
        Object outcome;
        try {
            final JSONObject sendAuthorized = client.sendAuthorized("GET", "/api/sessions?all=1", null);
            final JSONArray optJSONArray = sendAuthorized.optJSONArray("sessions");
            JSONArray jsonArray;
            // A response without a sessions array parses as an empty list, leaving only pending
            // local sessions.
            if ((jsonArray = optJSONArray) == null) {
                jsonArray = new JSONArray();
            }
            final List<StudySession> sessions = OdakyksRepository.parseSessions(jsonArray);
            final List<StudySession> localSessions = client.getSessions();
            final ArrayList<StudySession> list = new ArrayList<StudySession>();
            final java.util.ListIterator<StudySession> localIterator = localSessions.listIterator(0);
            while (localIterator.hasNext()) {
                final Object next = localIterator.next();
                // The pending id set is fetched again for each local session, and only sessions
                // still listed there are kept.
                if (client.getStringSet("pending_session_ids").contains(((StudySession)next).getId())) {
                    list.add((StudySession)next);
                }
            }
            // Pending local sessions come first, as in LoadExamsRequest, so an unsent local copy
            // wins over the server's copy with the same id.
            final List merged = kotlin.collections.CollectionsKt.plus(list, sessions);
            final HashSet<Object> set = new HashSet<Object>();
            final ArrayList<StudySession> uniqueSessions = new ArrayList<StudySession>();
            for (final Object entry : merged) {
                // The first session with a given id is kept: pending local x with remote x and y
                // gives local x, then remote y.
                if (set.add(((StudySession)entry).getId())) {
                    uniqueSessions.add((StudySession)entry);
                }
            }
            // SessionDayComparator swaps its arguments, so day keys run from largest to smallest:
            // keys a < b < c come out as c, b, a, and under compareValues any null keys sort last.
            final List sorted = kotlin.collections.CollectionsKt.sortedWith(uniqueSessions, new SessionDayComparator());
            // The sorted list is handed to saveSessions before it becomes the result; if saving
            // throws, the failure path below applies.
            client.saveSessions(sorted);
            outcome = sorted;
        }
        catch (final Throwable t) {
            outcome = kotlin.ResultKt.createFailure(t);
        }
        // On failure the sessions are read afresh through getSessions rather than reusing the copy
        // read inside the try block.
        if (outcome instanceof kotlin.Result.Failure) {
            return client.getSessions();
        }
        return outcome;
    }
}
