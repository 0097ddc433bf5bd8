package app.sync;

public final class FetchRemoteValueContinuation extends f2.c_2 {
    public Object result;

    public int label;

    public final OdakyksRepository client;

    public FetchRemoteValueContinuation(final OdakyksRepository $receiver, final d2.d_2 $completion) {
        super($completion);
        this.client = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters fetchRemoteValue with this object. A COROUTINE_SUSPENDED result passes through
        // unwrapped so the caller suspends; anything else is wrapped.
        final Object value = client.fetchRemoteValue(null,this);
        if (value == e2.a_2.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Z1.g_2(value);
    }
}
