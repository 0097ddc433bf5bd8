package app.sync;

import com.dorreno.odakyks.domain.PlannerItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SavePlannerRequest extends f2.i_2 implements m2.e_2 {
    public Object scope;

    public final List items;

    public final OdakyksRepository client;

    public SavePlannerRequest(final d2.d_2 $completion, final ArrayList $items, final OdakyksRepository client) {
        super(2, $completion);
        this.items = $items;
        this.client = client;
    }

    @Override
    public final d2.d_2 create(final Object scope, final d2.d_2 continuation) {
        final OdakyksRepository client = this.client;
        // items is declared as a List but always set from an ArrayList by the constructor, so this
        // cast holds.
        final SavePlannerRequest request = new SavePlannerRequest(continuation, (ArrayList) this.items, client);
        request.scope = scope;
        return request;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((SavePlannerRequest)create((v2.z_2)scope, (d2.d_2)completion)).invokeSuspend(Z1.k_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // Anything thrown outside the request's own try, such as from JSON building or prefs
        // writes, reaches the caller.
        try {
            final e2.a_2 coroutineSingletons;
            coroutineSingletons = e2.a_2.COROUTINE_SUSPENDED;
            I1.a_2.V(result);
            final v2.z_2 scope = (v2.z_2) this.scope;
            final JSONArray jsonArray = new JSONArray();
            final Iterator<PlannerItem> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                final PlannerItem plannerItem = iterator.next();
                final JSONObject jsonObject2;
                final JSONObject jsonObject = (jsonObject2 = new JSONObject());
                jsonObject2.put("id", plannerItem.getId());
                jsonObject.put("day", plannerItem.getDay());
                jsonObject.put("start", plannerItem.getStart());
                jsonObject.put("end", plannerItem.getEnd());
                jsonObject.put("subject", plannerItem.getSubject());
                jsonObject.put("note", plannerItem.getNote());
                jsonObject.put("done", plannerItem.getDone());
                jsonArray.put(jsonObject);
            }
            final D2.d_2 scope2 = OdakyksRepository.scope;
            final OdakyksRepository client = this.client;
            // The local copy is written before any network step, so edits survive when the request
            // is skipped or fails.
            client.getPrefs().edit().putString("local_planner", jsonArray.toString()).apply();
            // With no usable token, the planner is only marked dirty for a later upload.
            if (u2.o_2.x(client.getToken())) {
                client.getPrefs().edit().putBoolean("pending_planner_dirty", true).apply();
                return Z1.k_2.a;
            }
            // With merge_guest_planner set, nothing is sent. commit writes the dirty flag
            // synchronously before returning, unlike the apply calls elsewhere.
            if (client.getPrefs().getBoolean("merge_guest_planner", false)) {
                client.getPrefs().edit().putBoolean("pending_planner_dirty", true).commit();
                return Z1.k_2.a;
            }
            Object response;
            try {
                response = OdakyksRepository.sendAuthorized(client, "PUT", "/api/planner", new JSONObject().put("items", jsonArray));
            }
            catch (final Throwable t) {
                response = I1.a_2.t(t);
            }
            // The flag is overwritten on every attempt, so an earlier true is replaced by this
            // attempt's outcome.
            client.getPrefs().edit().putBoolean("pending_planner_dirty", response instanceof Z1.f).apply();
            return Z1.k_2.a;
        }
        catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
