/*
 * Runs a password reset as a coroutine body. The identifier, code and new password are posted
 * together as one JSON object to the reset-password endpoint through the client. The response's
 * message, or a fixed fallback text when absent, is passed to OdakyksRepository.boxResult. invoke
 * builds a fresh copy through create and runs invokeSuspend once with Unit. There is no suspension
 * point, so each run completes in one pass.
 */
package app.sync;

import org.json.JSONObject;

public final class ResetPasswordRequest extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;

    public final String identifier;

    public final String code;

    public final String newPassword;

    public final OdakyksRepository client;

    /**
     * Unlike the other request bodies, this constructor takes the continuation first and the
     * client last, so callers must pass arguments in this order.
     */
    public ResetPasswordRequest(final kotlin.coroutines.Continuation $completion, final String $identifier, final String $code, final String $newPassword, final OdakyksRepository client) {
        super(2, $completion);
        this.identifier = $identifier;
        this.code = $code;
        this.newPassword = $newPassword;
        this.client = client;
    }

    @Override
    public final kotlin.coroutines.Continuation create(final Object scope, final kotlin.coroutines.Continuation continuation) {
        final String newPassword = this.newPassword;
        final OdakyksRepository client = this.client;
        // The copy receives the same three strings and client, leaving this instance's scope
        // unchanged.
        final ResetPasswordRequest request = new ResetPasswordRequest(continuation, this.identifier, this.code, newPassword, client);
        request.scope = scope;
        return request;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((ResetPasswordRequest)create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons;
        coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the request body is built.
        kotlin.ResultKt.throwOnFailure(result);

        final kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
        final String identifier = this.identifier;
        final String code = this.code;
        final String newPassword = this.newPassword;
        final OdakyksRepository client = this.client;
        Object outcome;
        try {
            // All three values go into one JSON object under the keys identifier, code and
            // newPassword.
            final JSONObject sendAuthorized = client.sendAuthorized("POST", "/api/auth/reset-password", new JSONObject().put("identifier", identifier).put("code", code).put("newPassword", newPassword));
            outcome = sendAuthorized.optString("message", "Şifren güncellendi!");
        }
        catch (final Throwable t) {
            // Failures are caught and wrapped in kotlin.Result like a message, so they come back as a
            // value rather than being thrown.
            outcome = kotlin.ResultKt.createFailure(t);
        }
        return OdakyksRepository.boxResult(outcome);
    }
}
