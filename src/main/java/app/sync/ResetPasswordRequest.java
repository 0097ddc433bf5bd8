package app.sync;

import org.json.JSONObject;

public final class ResetPasswordRequest extends f2.i_2 implements m2.e_2 {
    public Object scope;

    public final String identifier;

    public final String code;

    public final String newPassword;

    public final OdakyksRepository client;

    /**
     * Completion comes first and client last here, unlike the sibling requests. create must pass
     * the arguments in this order.
     */
    public ResetPasswordRequest(final d2.d_2 $completion, final String $identifier, final String $code, final String $newPassword, final OdakyksRepository client) {
        super(2, $completion);
        this.identifier = $identifier;
        this.code = $code;
        this.newPassword = $newPassword;
        this.client = client;
    }

    @Override
    public final d2.d_2 create(final Object scope, final d2.d_2 continuation) {
        final String newPassword = this.newPassword;
        final OdakyksRepository client = this.client;
        // A fresh instance per run copies identifier, code and newPassword, so the scope field is
        // not shared between runs.
        final ResetPasswordRequest request = new ResetPasswordRequest(continuation, this.identifier, this.code, newPassword, client);
        request.scope = scope;
        return request;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((ResetPasswordRequest)create((v2.z_2)scope, (d2.d_2)completion)).invokeSuspend(Z1.k_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final e2.a_2 coroutineSingletons;
        coroutineSingletons = e2.a_2.COROUTINE_SUSPENDED;
        I1.a_2.V(result);

        final v2.z_2 scope = (v2.z_2) this.scope;
        final String identifier = this.identifier;
        final String code = this.code;
        final String newPassword = this.newPassword;
        final OdakyksRepository client = this.client;
        Object outcome;
        try {
            final JSONObject sendAuthorized = OdakyksRepository.sendAuthorized(client, "POST", "/api/auth/reset-password", new JSONObject().put("identifier", identifier).put("code", code).put("newPassword", newPassword));
            // The fixed confirmation text is used only when the response has no message key.
            outcome = sendAuthorized.optString("message", "Şifren güncellendi!");
        }
        catch (final Throwable t) {
            // Failures are caught and wrapped in Z1.g_2 like a message, so they come back as a
            // value rather than being thrown.
            outcome = I1.a_2.t(t);
        }
        return new Z1.g_2(outcome);
    }
}
