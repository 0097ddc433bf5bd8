/*
 * Holds the suspended state of ExamResultsLoader.loadPage between resumptions. label records the
 * step reached, result the value delivered on resume, and this$0 the loader whose loadPage is
 * called again. That call passes null as its first argument and relies on this object to carry the
 * state.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for loadPage. The loader field keeps the receiver across a suspension.
 */
public final class LoadPageContinuation extends ContinuationImpl {
    public int label;
    public ExamResultsLoader loader;
    public Object result;
    public final ExamResultsLoader this$0;

    public LoadPageContinuation(ExamResultsLoader $receiver, Continuation $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Sign bit marks a resume, so loadPage continues from its saved label.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadPage(null, this);
    }
}
