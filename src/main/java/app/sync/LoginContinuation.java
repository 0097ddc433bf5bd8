/*
 * Holds the state of a suspended login call between resumptions: the value delivered on resume,
 * the label marking where execution continues, and the locals kept across suspension points.
 * Resuming stores that value and runs login again with this object as its continuation.
 */
package app.sync;

import com.dorreno.odakyks.domain.UserProfile;

import org.json.JSONException;

public final class LoginContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;

    public int label;

    public Integer profileId;

    public OdakyksRepository client;

    public UserProfile profile;

    public final OdakyksRepository receiver;

    public LoginContinuation(final OdakyksRepository $receiver, final kotlin.coroutines.Continuation $completion) {
        super($completion);
        this.receiver = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is set while the lower bits keep the resume point.
        this.label |= Integer.MIN_VALUE;
        // Re-enters login with null arguments. Unlike the sibling continuations, its return value,
        // suspension marker included, comes back unwrapped.
        return this.receiver.login(null,null,this);
    }
}
