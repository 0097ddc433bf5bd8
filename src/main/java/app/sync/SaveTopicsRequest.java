package app.sync;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SaveTopicsRequest extends f2.i_2 implements m2.e_2 {
    public Object scope;

    public final Set topics;

    public final OdakyksRepository client;

    public SaveTopicsRequest(final d2.d_2 $completion, final LinkedHashSet $topics, final OdakyksRepository client) {
        super(2, $completion);
        this.topics = $topics;
        this.client = client;
    }

    @Override
    public final d2.d_2 create(final Object scope, final d2.d_2 continuation) {
        final OdakyksRepository client = this.client;
        final SaveTopicsRequest request = new SaveTopicsRequest(continuation, (LinkedHashSet) this.topics, client);
        request.scope = scope;
        return request;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((SaveTopicsRequest)create((v2.z_2)scope, (d2.d_2)completion)).invokeSuspend(Z1.k_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final e2.a_2 coroutineSingletons;
        coroutineSingletons = e2.a_2.COROUTINE_SUSPENDED;
        I1.a_2.V(result);
        final v2.z_2 scope = (v2.z_2) this.scope;
        final JSONArray jsonArray = new JSONArray();
        // topics always comes from a LinkedHashSet, so local_topics keeps insertion order.
        final Set<Object> set = (Set<Object>)this.topics;
        final Iterator<Object> iterator = set.iterator();
        while (iterator.hasNext()) {
            // A non-String element throws here, before anything is saved or sent.
            jsonArray.put((String)iterator.next());
        }
        final D2.d_2 scope2 = OdakyksRepository.scope;
        final OdakyksRepository client = this.client;
        // Saved locally first, so the topics remain even when no request is made.
        client.getPrefs().edit().putString("local_topics", jsonArray.toString()).apply();
        if (u2.o_2.x(client.getToken())) {
            client.getPrefs().edit().putBoolean("pending_topics_dirty", true).apply();
            return Z1.k_2.a;
        }
        Object response;
        try {
            final JSONObject jsonObject = new JSONObject();
            final Iterator<Object> iterator2 = set.iterator();
            while (iterator2.hasNext()) {
                // The server receives each topic as a key mapped to true, under completed.
                jsonObject.put((String)iterator2.next(), true);
            }
            response = OdakyksRepository.sendAuthorized(client, "PUT", "/api/topics", new JSONObject().put("completed", jsonObject));
        }
        catch (final Throwable t) {
            response = I1.a_2.t(t);
        }
        // As with the planner, the dirty flag is rewritten from each attempt's outcome. Unlike the
        // planner, there is no merge_guest_planner check.
        client.getPrefs().edit().putBoolean("pending_topics_dirty", response instanceof Z1.f).apply();
        return Z1.k_2.a;
    }
}
