/*
 * Saves the set of completed topics as a coroutine body. The topics are stored locally as a JSON
 * array under local_topics before any remote step. With a blank token the save stays local and
 * pending_topics_dirty is set true. Otherwise the same topics are sent to the topics endpoint, and
 * the dirty flag afterwards records whether that request threw.
 */
package app.sync;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SaveTopicsRequest extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;

    public final Set topics;

    public final OdakyksRepository client;

    public SaveTopicsRequest(final kotlin.coroutines.Continuation $completion, final LinkedHashSet $topics, final OdakyksRepository client) {
        super(2, $completion);
        this.topics = $topics;
        this.client = client;
    }

    @Override
    public final kotlin.coroutines.Continuation create(final Object scope, final kotlin.coroutines.Continuation continuation) {
        final OdakyksRepository client = this.client;
        final SaveTopicsRequest request = new SaveTopicsRequest(continuation, (LinkedHashSet) this.topics, client);
        request.scope = scope;
        return request;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((SaveTopicsRequest)create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons;
        coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        final kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
        final JSONArray jsonArray = new JSONArray();
        // The same set is iterated twice, once for the local array and once for the request, so
        // both follow its iteration order.
        final Set<Object> set = (Set<Object>)this.topics;
        final Iterator<Object> iterator = set.iterator();
        while (iterator.hasNext()) {
            // Elements are cast to String; a non-string element throws before anything is stored.
            jsonArray.put((String)iterator.next());
        }
        final OdakyksRepository client = this.client;
        client.getPrefs().edit().putString("local_topics", jsonArray.toString()).apply();
        if (kotlin.text.StringsKt.isBlank(client.getToken())) {
            client.getPrefs().edit().putBoolean("pending_topics_dirty", true).apply();
            return kotlin.Unit.INSTANCE;
        }
        Object response;
        try {
            // The remote form maps each topic to true: topics a and b are sent as
            // {"completed":{"a":true,"b":true}}, while the local copy is the plain array
            // ["a","b"].
            final JSONObject jsonObject = new JSONObject();
            final Iterator<Object> topicIterator = set.iterator();
            while (topicIterator.hasNext()) {
                jsonObject.put((String)topicIterator.next(), true);
            }
            response = client.sendAuthorized("PUT", "/api/topics", new JSONObject().put("completed", jsonObject));
        }
        catch (final Throwable t) {
            response = kotlin.ResultKt.createFailure(t);
        }
        // The flag ends true only when the PUT threw, and false when it returned.
        client.getPrefs().edit().putBoolean("pending_topics_dirty", response instanceof kotlin.Result.Failure).apply();
        return kotlin.Unit.INSTANCE;
    }
}
