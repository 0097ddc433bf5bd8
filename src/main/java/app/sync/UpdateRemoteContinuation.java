package app.sync;

public final class UpdateRemoteContinuation extends f2.c_2 {
    public Object result;

    public int label;

    public final OdakyksRepository client;

    public UpdateRemoteContinuation(final OdakyksRepository $receiver, final d2.d_2 $completion) {
        super($completion);
        this.client = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters updateRemote with null arguments and this continuation. A suspension marker is
        // returned as-is; other values are wrapped.
        final Object value = client.updateRemote(null,null,this);
        if (value == e2.a_2.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Z1.g_2(value);
    }
}
