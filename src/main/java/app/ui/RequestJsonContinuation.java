/*
 * Holds requestJson's suspension state on ExamResultsLoader: label for the step reached and result
 * for the resumed value. On resume, invokeSuspend calls requestJson again with a null first
 * argument and this object, so the work continues from label.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for requestJson. Only the label and result are kept.
 */
public final class RequestJsonContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ExamResultsLoader this$0;

    public RequestJsonContinuation(ExamResultsLoader $receiver, Continuation $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Sign bit flags a resume of the saved step.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.requestJson(null, this);
    }
}
