/*
 * Loads the exam list as a coroutine body. The cached exams are read from the client first. With a
 * token, the remote exams endpoint is fetched, exams whose ids are still in the pending set are
 * placed ahead of the remote ones, and duplicates by id are dropped. The result is then written
 * back to local_exams and returned. Any throwable raised inside that path is caught, and the
 * cached list is returned instead.
 */
package app.sync;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoadExamsRequest extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;

    public final OdakyksRepository client;

    public LoadExamsRequest(final OdakyksRepository $receiver, final kotlin.coroutines.Continuation $completion) {
        super(2, $completion);
        this.client = $receiver;
    }

    @Override
    public final kotlin.coroutines.Continuation create(final Object scope, final kotlin.coroutines.Continuation continuation) {
        final LoadExamsRequest request = new LoadExamsRequest(this.client, continuation);
        request.scope = scope;
        return request;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((LoadExamsRequest)create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons;
        coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);

        final kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
        final OdakyksRepository client = this.client;
        // This snapshot is both the source of pending exams and the value returned on the
        // blank-token and failure paths.
        final List<JSONObject> exams = client.getExams();
        final List<JSONObject> list = exams;
        // When the token is blank, no request is made and the cached exams are returned as
        // they are.
        if (kotlin.text.StringsKt.isBlank(client.getToken())) {
            return list;
        }
        int i = 0;
        Object outcome;
        try {
            final JSONObject sendAuthorized = client.sendAuthorized("GET", "/api/exams", null);
            final JSONArray optJSONArray = sendAuthorized.optJSONArray("exams");
            JSONArray jsonArray = optJSONArray;
            // A response without an exams array is treated as an empty remote list, so only
            // pending local exams remain.
            if (optJSONArray == null) {
                jsonArray = new JSONArray();
            }
            final ArrayList<JSONObject> remoteExams = new ArrayList<JSONObject>();
            for (int length = jsonArray.length(); i < length; ++i) {
                remoteExams.add(jsonArray.getJSONObject(i));
            }
            final List<JSONObject> builtExams = remoteExams;
            // local exams not yet confirmed by the server are kept in front of the remote list
            final ArrayList<JSONObject> pendingExams = new ArrayList<JSONObject>();
            for (final JSONObject next : exams) {
                // The pending id set is read again for each local exam; an exam is kept only if
                // its id is listed there.
                if (client.getStringSet("pending_exam_ids").contains(((JSONObject)next).optString("id"))) {
                    pendingExams.add(next);
                }
            }
            final List merged = kotlin.collections.CollectionsKt.plus(pendingExams, builtExams);
            final HashSet<Object> set = new HashSet<Object>();
            final ArrayList<JSONObject> uniqueExams = new ArrayList<JSONObject>();
            final Iterator<Object> mergedIterator = merged.iterator();
            while (mergedIterator.hasNext()) {
                final Object entry = mergedIterator.next();
                // HashSet.add returns false for an id already seen, so the first copy wins:
                // pending local a plus remote a and b gives local a, then remote b.
                if (set.add(((JSONObject)entry).optString("id"))) {
                    uniqueExams.add((JSONObject)entry);
                }
            }
            final JSONArray storedExams = new JSONArray();
            final Iterator<JSONObject> uniqueIterator = uniqueExams.iterator();
            while (uniqueIterator.hasNext()) {
                storedExams.put(uniqueIterator.next());
            }
            // The merged list replaces local_exams only after every earlier step in the try block
            // succeeded, since this write is its last step.
            client.getPrefs().edit().putString("local_exams", storedExams.toString()).apply();
            outcome = uniqueExams;
        }
        catch (final Throwable t) {
            outcome = kotlin.ResultKt.createFailure(t);
        }
        // Whenever outcome is a kotlin.Result.Failure, the list read before the request is returned, so
        // callers still get local exams.
        if (!(outcome instanceof kotlin.Result.Failure)) {
            return outcome;
        }
        return list;
    }
}
