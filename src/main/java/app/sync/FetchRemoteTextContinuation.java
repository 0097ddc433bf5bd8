package app.sync;

public final class FetchRemoteTextContinuation extends f2.c_2 {
    public Object result;

    public int label;

    public final OdakyksRepository client;

    public FetchRemoteTextContinuation(final OdakyksRepository $receiver, final d2.d_2 $completion) {
        super($completion);
        this.client = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Sets the sign bit of label without clearing the other bits, then re-enters
        // fetchRemoteText with this object as continuation.
        this.label |= Integer.MIN_VALUE;
        final Object value = client.fetchRemoteText(null,this);
        if (value == e2.a_2.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Z1.g_2(value);
    }
}
