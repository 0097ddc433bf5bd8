package app.ui;

import Z1.Failure;
import Z1.Result;
import Z1.Unit;
import d2.Continuation;
import e2.CoroutineSingletons;
import f2.SuspendLambda;
import I1.a_2;
import m2.g_2;

/**
 * Four-argument suspend lambda that always yields a failed Result.
 */
public final class ErrorCoroutine extends SuspendLambda implements g_2 {

    public ErrorCoroutine(int arity, Continuation $completion) {
        super(arity, $completion);
    }

    @Override
    public final Object f(Object p1, Object p2, Object p3, Object p4) {
        // The first three arguments must be Strings, or the cast throws ClassCastException. They
        // are not used after that.
        String p = (String)p1;
        String p12 = (String)p2;
        String p22 = (String)p3;
        Continuation completion = (Continuation)p4;
        return new ErrorCoroutine(4, completion).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Object obj = CoroutineSingletons.COROUTINE_SUSPENDED;
        a_2.V($result);
        // The result is always an IllegalStateException wrapped as a failure. This never suspends.
        Failure failure = a_2.t(new IllegalStateException());
        return new Result(failure);
    }
}
