package app.sync;

import org.json.JSONObject;

public final class SendCodeRequest extends f2.i_2 implements m2.e_2 {
    public Object scope;

    public final String email;

    public final OdakyksRepository client;

    public SendCodeRequest(final OdakyksRepository $receiver, final String $email, final d2.d_2 $completion) {
        super(2, $completion);
        this.client = $receiver;
        this.email = $email;
    }

    @Override
    public final d2.d_2 create(final Object scope, final d2.d_2 continuation) {
        // Each invocation gets a fresh instance carrying the same client and email, so the scope
        // field is never shared between runs.
        final SendCodeRequest request = new SendCodeRequest(this.client, this.email, continuation);
        request.scope = scope;
        return request;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((SendCodeRequest)create((v2.z_2)scope, (d2.d_2)completion)).invokeSuspend(Z1.k_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final e2.a_2 coroutineSingletons;
        coroutineSingletons = e2.a_2.COROUTINE_SUSPENDED;
        I1.a_2.V(result);

        final v2.z_2 scope = (v2.z_2) this.scope;
        final OdakyksRepository client = this.client;
        final String email = this.email;
        Object outcome;
        try {
            final JSONObject sendAuthorized = OdakyksRepository.sendAuthorized(client, "POST", "/api/auth/send-code", new JSONObject().put("email", email));
            // The fixed confirmation text is used only when the response has no message key.
            outcome = sendAuthorized.optString("message", "Doğrulama kodu e-postana gönderildi.");
        }
        catch (final Throwable t) {
            // Failures are caught here and returned in the Z1.g_2 wrapper, the same one a success
            // message gets.
            outcome = I1.a_2.t(t);
        }
        return new Z1.g_2(outcome);
    }
}
