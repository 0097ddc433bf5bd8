package app.ui;

import android.content.Context;

import androidx.credentials.CredentialManager;

import java.io.Serializable;

import Z1.Result;
import d2.Continuation;
import e2.CoroutineSingletons;
import f2.ContinuationImpl;

/**
 * Continuation for fetchGoogleIdToken. The fields keep its locals and state across a suspension.
 */
public final class CredentialCoroutine extends ContinuationImpl {
    public Context context;
    public CredentialManager credentialManager;
    public int label;
    public Object result;

    public CredentialCoroutine(Continuation $completion) {
        super($completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting the sign bit of label marks this as a resume, so the state machine continues
        // from its saved step.
        this.label |= Integer.MIN_VALUE;
        // The call yields an unboxed result value, which is boxed unless suspended
        Serializable serializable = HomeScreenKt.fetchGoogleIdToken(null, this);
        if (serializable == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return serializable;
        }
        return new Result(serializable);
    }
}
