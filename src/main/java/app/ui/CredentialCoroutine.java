package app.ui;

import android.content.Context;

import androidx.credentials.CredentialManager;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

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
        // The call yields its Result as the suspend function returns it (an Object), or the
        // suspension marker; either is handed on as it is
        return HomeScreenKt.fetchGoogleIdToken(null, this);
    }
}
