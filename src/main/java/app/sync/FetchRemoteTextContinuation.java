package app.sync;

public final class FetchRemoteTextContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;

    public int label;

    public final OdakyksRepository client;

    public FetchRemoteTextContinuation(final OdakyksRepository $receiver, final kotlin.coroutines.Continuation $completion) {
        super($completion);
        this.client = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Sets the sign bit of label without clearing the other bits, then re-enters
        // sendMailCode with this object as continuation.
        this.label |= Integer.MIN_VALUE;
        final Object value = client.sendMailCode(null,this);
        if (value == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return OdakyksRepository.boxResult(value);
    }
}
