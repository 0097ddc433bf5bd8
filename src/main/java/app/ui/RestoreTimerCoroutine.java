/*
 * A two-argument suspend lambda that carries only a Context. When run, it calls
 * StudyTimerService.Companion.restoreTimerSnapshot with that Context and completes with Unit,
 * without suspending.
 */
package app.ui;

import android.content.Context;

import com.dorreno.odakyks.service.StudyTimerService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RestoreTimerCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Context $context;

    public RestoreTimerCoroutine(Context $context, Continuation $completion) {
        super(2, $completion);
        this.$context = $context;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The scope value is ignored, and only the Context is copied into the new instance.
        return new RestoreTimerCoroutine(this.$context, completion);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        // Each call creates a fresh instance and runs its body straight away.
        return ((RestoreTimerCoroutine) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown here, so the snapshot is not restored in that case.
        ResultKt.throwOnFailure(result);
        StudyTimerService.Companion.restoreTimerSnapshot(this.$context);
        return Unit.INSTANCE;
    }
}
