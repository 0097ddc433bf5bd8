/*
 * Saves the planner as a coroutine body. Each PlannerItem becomes a JSON object, and the array is
 * stored under local_planner before any remote step. The remote PUT is attempted only with a
 * non-blank token and merge_guest_planner unset. The pending_planner_dirty flag is set true on
 * both skip paths; after a PUT it is true only if the request threw.
 */
package app.sync;

import com.dorreno.odakyks.domain.PlannerItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SavePlannerRequest extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;

    public final List items;

    public final OdakyksRepository client;

    /**
     * The items list is stored as given, not copied, so changes the caller makes before the body
     * runs are what get saved.
     */
    public SavePlannerRequest(final kotlin.coroutines.Continuation $completion, final ArrayList $items, final OdakyksRepository client) {
        super(2, $completion);
        this.items = $items;
        this.client = client;
    }

    @Override
    public final kotlin.coroutines.Continuation create(final Object scope, final kotlin.coroutines.Continuation continuation) {
        final OdakyksRepository client = this.client;
        final SavePlannerRequest request = new SavePlannerRequest(continuation, (ArrayList) this.items, client);
        request.scope = scope;
        return request;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((SavePlannerRequest)create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        try {
            final kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons;
            coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(result);
            final kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
            final JSONArray jsonArray = new JSONArray();
            // Each element is taken to be a PlannerItem; any other element type fails the cast and
            // is rethrown through the outer catch.
            final Iterator<PlannerItem> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                final PlannerItem plannerItem = iterator.next();
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", plannerItem.getId());
                jsonObject.put("day", plannerItem.getDay());
                jsonObject.put("start", plannerItem.getStart());
                jsonObject.put("end", plannerItem.getEnd());
                jsonObject.put("subject", plannerItem.getSubject());
                jsonObject.put("note", plannerItem.getNote());
                jsonObject.put("done", plannerItem.getDone());
                jsonArray.put(jsonObject);
            }
            final OdakyksRepository client = this.client;
            client.getPrefs().edit().putString("local_planner", jsonArray.toString()).apply();
            if (kotlin.text.StringsKt.isBlank(client.getToken())) {
                client.getPrefs().edit().putBoolean("pending_planner_dirty", true).apply();
                return kotlin.Unit.INSTANCE;
            }
            // With merge_guest_planner set, the save stays local, and the dirty flag is written
            // with commit, which writes synchronously, unlike the apply calls in the other
            // branches.
            if (client.getPrefs().getBoolean("merge_guest_planner", false)) {
                client.getPrefs().edit().putBoolean("pending_planner_dirty", true).commit();
                return kotlin.Unit.INSTANCE;
            }
            Object response;
            try {
                response = client.sendAuthorized("PUT", "/api/planner", new JSONObject().put("items", jsonArray));
            }
            catch (final Throwable t) {
                // A failing PUT is caught so the local save stands; the failure shows only in the
                // dirty flag below.
                response = kotlin.ResultKt.createFailure(t);
            }
            // A PUT that throws sets the flag true, while one that returns clears it to false.
            client.getPrefs().edit().putBoolean("pending_planner_dirty", response instanceof kotlin.Result.Failure).apply();
            return kotlin.Unit.INSTANCE;
        }
        catch (final Throwable thrown) {
            // Errors outside the PUT, such as failed casts or JSON building, leave the coroutine
            // as thrown.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
