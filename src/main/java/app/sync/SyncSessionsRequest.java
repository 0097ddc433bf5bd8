package app.sync;

import com.dorreno.odakyks.domain.StudySession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SyncSessionsRequest extends f2.i_2 implements m2.e_2 {
    public Object scope;

    public final OdakyksRepository client;

    public SyncSessionsRequest(final OdakyksRepository $receiver, final d2.d_2 $completion) {
        super(2, $completion);
        this.client = $receiver;
    }

    @Override
    public final d2.d_2 create(final Object scope, final d2.d_2 continuation) {
        final SyncSessionsRequest request = new SyncSessionsRequest(this.client, continuation);
        request.scope = scope;
        return request;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((SyncSessionsRequest)create((v2.z_2)scope, (d2.d_2)completion)).invokeSuspend(Z1.k_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final e2.a_2 coroutineSingletons;
        coroutineSingletons = e2.a_2.COROUTINE_SUSPENDED;
        I1.a_2.V(result);

        final v2.z_2 scope = (v2.z_2) this.scope;
        final OdakyksRepository client = this.client;
        // If u2.o_2.x rejects the token, the stored sessions are returned and nothing is sent.
        if (u2.o_2.x(client.getToken())) {
            return client.getSessions();
        }
        Object outcome;
        try {
            final JSONObject sendAuthorized = OdakyksRepository.sendAuthorized(client, "GET", "/api/sessions?all=1", null);
            final JSONArray optJSONArray = sendAuthorized.optJSONArray("sessions");
            JSONArray jsonArray;
            // A missing sessions array is treated as an empty server list.
            if ((jsonArray = optJSONArray) == null) {
                jsonArray = new JSONArray();
            }
            final b2.a_2 sessions = OdakyksRepository.parseSessions(jsonArray);
            final b2.a_2 value = client.getSessions();
            final ArrayList<StudySession> list = new ArrayList<StudySession>();
            final O.y_2 localIterator = (O.y_2) value.listIterator(0);
            while (localIterator.hasNext()) {
                final Object next = localIterator.next();
                if (client.getStringSet("pending_session_ids").contains(((StudySession)next).getId())) {
                    list.add((StudySession)next);
                }
            }
            // Server sessions come first here and pending local ones second. LoadExamsRequest
            // passes them the other way round.
            final ArrayList merged = a2.l_2.v0(sessions, list);
            final HashSet<Object> set = new HashSet<Object>();
            final ArrayList<StudySession> list2 = new ArrayList<StudySession>();
            for (final Object next2 : merged) {
                // Keeps the first entry per id; later duplicates are dropped.
                if (set.add(((StudySession)next2).getId())) {
                    list2.add((StudySession)next2);
                }
            }
            // Sorted with SessionDayComparator before saving, so the stored list and the returned
            // list share one order.
            final List sorted = a2.l_2.x0(list2, new SessionDayComparator());
            // Saved only on success. On failure the stored sessions stay as they were and are
            // returned below.
            client.saveSessions(sorted);
            outcome = sorted;
        }
        catch (final Throwable t) {
            outcome = I1.a_2.t(t);
        }
        if (Z1.g_2.a(outcome) != null) {
            return client.getSessions();
        }
        return outcome;
    }
}
