package app.ui;

import E.a1_2;

import I1.a_2;
import Z1.Unit;
import d2.Continuation;
import e2.CoroutineSingletons;
import f2.SuspendLambda;
import m2.Function1;
import m2.Function2;
import v2.CoroutineScope;

/**
 * Suspend lambda that passes the current phase value to the callback once, without suspending.
 */
public final class CallbackValueCoroutine extends SuspendLambda implements Function2 {
    public final Function1 $callback;
    public final a1_2 $phase$delegate;

    public CallbackValueCoroutine(Function1 function1, a1_2 readState, Continuation continuation) {
        super(2, continuation);
        this.$callback = function1;
        this.$phase$delegate = readState;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        return ((CallbackValueCoroutine) create((CoroutineScope) coroutineScope, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Keeps the delegate itself, not its value, so the phase is read when the body runs rather
        // than when the lambda is created.
        return new CallbackValueCoroutine(this.$callback, this.$phase$delegate, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        a_2.V(obj);
        // The delegate must hold a Number. Number.intValue truncates any fractional part before
        // the callback sees it.
        this.$callback.invoke(Integer.valueOf(((Number) this.$phase$delegate.getValue()).intValue()));
        return Unit.INSTANCE;
    }
}
