/*
 * Runs a two-argument suspend lambda that reads an integer from a Compose State and hands it to a
 * callback. invoke builds a fresh instance through create and runs it at once. Only the callback
 * and the State carry over to that instance, and the body finishes without suspending.
 */
package app.ui;

import androidx.compose.runtime.State;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CallbackValueCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 $callback;
    public final State $phase$delegate;

    public CallbackValueCoroutine(Function1 callback, State phase, Continuation continuation) {
        super(2, continuation);
        this.$callback = callback;
        this.$phase$delegate = phase;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        // The first argument must be a CoroutineScope and the second a Continuation, or the casts
        // throw ClassCastException.
        return ((CallbackValueCoroutine) create((CoroutineScope) coroutineScope, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CallbackValueCoroutine(this.$callback, this.$phase$delegate, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The State value must be a Number. It is cut to an int, so a value of 2.7 reaches the
        // callback as 2.
        this.$callback.invoke(Integer.valueOf(((Number) this.$phase$delegate.getValue()).intValue()));
        return Unit.INSTANCE;
    }
}
