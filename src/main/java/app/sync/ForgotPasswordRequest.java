package app.sync;

import org.json.JSONObject;

public final class ForgotPasswordRequest extends f2.i_2 implements m2.e_2 {
    public Object scope;

    public final String identifier;

    public final OdakyksRepository client;

    public ForgotPasswordRequest(final OdakyksRepository $receiver, final String $identifier, final d2.d_2 $completion) {
        super(2, $completion);
        this.client = $receiver;
        this.identifier = $identifier;
    }

    @Override
    public final d2.d_2 create(final Object scope, final d2.d_2 continuation) {
        // Each invocation gets a fresh instance with the same client and identifier, so the scope
        // field is never shared between runs.
        final ForgotPasswordRequest request = new ForgotPasswordRequest(this.client, this.identifier, continuation);
        request.scope = scope;
        return request;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((ForgotPasswordRequest)create((v2.z_2)scope, (d2.d_2)completion)).invokeSuspend(Z1.k_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final e2.a_2 coroutineSingletons;
        coroutineSingletons = e2.a_2.COROUTINE_SUSPENDED;
        I1.a_2.V(result);

        final v2.z_2 scope = (v2.z_2) this.scope;
        final OdakyksRepository client = this.client;
        final String identifier = this.identifier;
        Object outcome;
        try {
            final JSONObject sendAuthorized = OdakyksRepository.sendAuthorized(client, "POST", "/api/auth/forgot", new JSONObject().put("identifier", identifier));
            // The server's message is used when present. The fixed text applies only when the
            // response has no message key.
            outcome = sendAuthorized.optString("message", "Sıfırlama kodu gönderildi.");
        }
        catch (final Throwable t) {
            // Request and JSON failures are caught, not thrown. The value from I1.a_2.t goes back
            // in the same Z1.g_2 wrapper as a message.
            outcome = I1.a_2.t(t);
        }
        return new Z1.g_2(outcome);
    }
}
