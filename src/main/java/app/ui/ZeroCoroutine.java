/*
 * A one-argument suspend lambda whose only work is to complete with the integer 0 without
 * suspending. invoke builds a fresh instance through create and runs it.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class ZeroCoroutine extends SuspendLambda implements Function1<Object, Object> {

    public ZeroCoroutine(int arity, Continuation $completion) {
        super(arity, $completion);
    }

    @Override
    public final Continuation create(Continuation completion) {
        // Always uses arity 1, whatever arity the instance has.
        return new ZeroCoroutine(1, completion);
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument must be a Continuation, or the cast throws ClassCastException.
        return ((ZeroCoroutine) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Each run allocates a new Integer holding 0 as its result.
        return new Integer(0);
    }
}
