package app.ui;

import android.content.Context;

import com.dorreno.odakyks.service.StudyTimerService;

import I1.a_2;
import Z1.Unit;
import d2.Continuation;
import e2.CoroutineSingletons;
import f2.SuspendLambda;
import m2.Function2;
import v2.CoroutineScope;

/**
 * Suspend lambda that takes a scope and a continuation. It restores the timer snapshot once and
 * finishes in one step.
 */
public final class RestoreTimerCoroutine extends SuspendLambda implements Function2 {
    public final Context $context;

    public RestoreTimerCoroutine(Context $context, Continuation $completion) {
        super(2, $completion);
        this.$context = $context;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RestoreTimerCoroutine(this.$context, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((RestoreTimerCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object obj = CoroutineSingletons.COROUTINE_SUSPENDED;
        a_2.V(result);
        // Nothing here suspends, so the coroutine always completes on its first step and returns
        // Unit.
        StudyTimerService.Companion.restoreTimerSnapshot(this.$context);
        return Unit.INSTANCE;
    }
}
