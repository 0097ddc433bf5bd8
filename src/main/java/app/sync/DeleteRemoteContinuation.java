package app.sync;

public final class DeleteRemoteContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;

    public int label;

    public final OdakyksRepository client;

    public DeleteRemoteContinuation(final OdakyksRepository $receiver, final kotlin.coroutines.Continuation $completion) {
        super($completion);
        this.client = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters loginWithGoogle with a null argument and this continuation. A suspension marker
        // is returned as-is; other values are wrapped.
        final Object value = client.loginWithGoogle(null,this);
        if (value == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return OdakyksRepository.boxResult(value);
    }
}
