package app.sync;

public final class FetchRemoteValueContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;

    public int label;

    public final OdakyksRepository client;

    public FetchRemoteValueContinuation(final OdakyksRepository $receiver, final kotlin.coroutines.Continuation $completion) {
        super($completion);
        this.client = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters sendResetCode with this object. A COROUTINE_SUSPENDED result passes through
        // unwrapped so the caller suspends; anything else is wrapped.
        final Object value = client.sendResetCode(null,this);
        if (value == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return OdakyksRepository.boxResult(value);
    }
}
