package app.ui;

import Z1.Unit;
import d2.Continuation;
import e2.CoroutineSingletons;
import f2.SuspendLambda;
import I1.a_2;
import m2.Function1;

/**
 * Suspend lambda that yields zero without suspending.
 */
public final class ZeroCoroutine extends SuspendLambda implements Function1 {

    public ZeroCoroutine(int arity, Continuation $completion) {
        super(arity, $completion);
    }

    @Override
    public final Continuation create(Continuation completion) {
        // Always uses arity 1, whatever arity the original had.
        return new ZeroCoroutine(1, completion);
    }

    @Override
    public final Object invoke(Object p1) {
        return ((ZeroCoroutine) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        a_2.V(result);
        // A new box is made on each run. Compare results with equals, not ==.
        return new Integer(0);
    }
}
