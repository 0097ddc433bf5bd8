package app.sync;

import com.dorreno.odakyks.domain.UserProfile;

import org.json.JSONException;

public final class ProfileSaveContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;

    public int label;

    public Integer profileId;

    public OdakyksRepository client;

    public UserProfile profile;

    public final OdakyksRepository client2;

    public ProfileSaveContinuation(final OdakyksRepository $receiver, final kotlin.coroutines.Continuation $completion) {
        super($completion);
        this.client2 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters login with null arguments. Unlike the sibling continuations, its return value,
        // suspension marker included, comes back unwrapped.
        return this.client2.login(null,null,this);
    }
}
