package app.sync;

import com.dorreno.odakyks.domain.UserProfile;

import org.json.JSONException;

public final class ProfileSaveContinuation extends f2.c_2 {
    public Object result;

    public int label;

    public Integer profileId;

    public OdakyksRepository client;

    public UserProfile profile;

    public final OdakyksRepository client2;

    public ProfileSaveContinuation(final OdakyksRepository $receiver, final d2.d_2 $completion) {
        super($completion);
        this.client2 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) throws JSONException {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters login with null arguments. Unlike the sibling continuations, its return value,
        // suspension marker included, comes back unwrapped.
        return OdakyksRepository.login(this.client2,null,null,this);
    }
}
