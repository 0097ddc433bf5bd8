/*
 * Sends a verification-code request as a coroutine body. The email is posted to the send-code
 * endpoint through the client. The response's message, or a fixed fallback text when that key is
 * absent, goes to OdakyksRepository.boxResult. invoke copies this body through create and runs
 * invokeSuspend once with Unit. The body has no suspension point, so a run completes in one pass.
 */
package app.sync;

import org.json.JSONObject;

public final class SendCodeRequest extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;

    public final String email;

    public final OdakyksRepository client;

    public SendCodeRequest(final OdakyksRepository $receiver, final String $email, final kotlin.coroutines.Continuation $completion) {
        super(2, $completion);
        this.client = $receiver;
        this.email = $email;
    }

    @Override
    public final kotlin.coroutines.Continuation create(final Object scope, final kotlin.coroutines.Continuation continuation) {
        // The copy keeps the client and email and gets its own scope, so this instance is left
        // unchanged.
        final SendCodeRequest request = new SendCodeRequest(this.client, this.email, continuation);
        request.scope = scope;
        return request;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((SendCodeRequest)create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons;
        coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before any request is sent.
        kotlin.ResultKt.throwOnFailure(result);

        final kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
        final OdakyksRepository client = this.client;
        final String email = this.email;
        Object outcome;
        try {
            final JSONObject sendAuthorized = client.sendAuthorized("POST", "/api/auth/send-code", new JSONObject().put("email", email));
            // optString uses the given fallback text when message is missing from the response.
            outcome = sendAuthorized.optString("message", "Doğrulama kodu e-postana gönderildi.");
        }
        catch (final Throwable t) {
            // Failures are caught here and returned in the kotlin.Result wrapper, the same one a success
            // message gets.
            outcome = kotlin.ResultKt.createFailure(t);
        }
        return OdakyksRepository.boxResult(outcome);
    }
}
