/*
 * A four-argument suspend lambda that takes three strings and completes at once with a failure
 * holding an IllegalStateException. The failure is passed through OdakyksRepository.boxResult.
 */
package app.ui;

import app.sync.OdakyksRepository;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;

public final class ErrorCoroutine extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {

    public ErrorCoroutine(int arity, Continuation $completion) {
        super(arity, $completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3, Object p4) {
        // The casts throw ClassCastException when an argument is not a String, even though the
        // values are not read afterwards.
        String p = (String)p1;
        String p12 = (String)p2;
        String p22 = (String)p3;
        Continuation completion = (Continuation)p4;
        return new ErrorCoroutine(4, completion).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Object obj = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The exception is built into a result value, not thrown, so the caller receives it as the
        // outcome.
        Object failure = ResultKt.createFailure(new IllegalStateException());
        return OdakyksRepository.boxResult(failure);
    }
}
