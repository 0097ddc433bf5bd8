/*
 * Runs a forgot-password request as a coroutine body. The identifier is posted as JSON to the
 * forgot endpoint through the client. The response's message text, or a fixed fallback text when
 * that key is absent, becomes the value passed to OdakyksRepository.boxResult. invoke makes a
 * fresh copy through create and runs invokeSuspend once with Unit. The body has no suspension
 * point, so each run finishes in a single pass.
 */
package app.sync;

import org.json.JSONObject;

public final class ForgotPasswordRequest extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;

    public final String identifier;

    public final OdakyksRepository client;

    public ForgotPasswordRequest(final OdakyksRepository $receiver, final String $identifier, final kotlin.coroutines.Continuation $completion) {
        super(2, $completion);
        this.client = $receiver;
        this.identifier = $identifier;
    }

    @Override
    public final kotlin.coroutines.Continuation create(final Object scope, final kotlin.coroutines.Continuation continuation) {
        // Each run gets its own instance carrying the same client and identifier, so setting scope
        // on the copy leaves this instance unchanged.
        final ForgotPasswordRequest request = new ForgotPasswordRequest(this.client, this.identifier, continuation);
        request.scope = scope;
        return request;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((ForgotPasswordRequest)create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons;
        coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before any request is made.
        kotlin.ResultKt.throwOnFailure(result);

        final kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
        final OdakyksRepository client = this.client;
        final String identifier = this.identifier;
        Object outcome;
        try {
            final JSONObject sendAuthorized = client.sendAuthorized("POST", "/api/auth/forgot", new JSONObject().put("identifier", identifier));
            outcome = sendAuthorized.optString("message", "Sıfırlama kodu gönderildi.");
        }
        catch (final Throwable t) {
            // Request and JSON failures are caught, not thrown. The value from kotlin.ResultKt.createFailure goes back
            // in the same kotlin.Result wrapper as a message.
            outcome = kotlin.ResultKt.createFailure(t);
        }
        return OdakyksRepository.boxResult(outcome);
    }
}
