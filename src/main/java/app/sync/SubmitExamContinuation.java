/*
 * Continuation handed to updateProfile. On resume it records the resumed value, marks label, and
 * calls updateProfile again with itself, so the re-entered call receives the stored state through
 * this object.
 */
package app.sync;

public final class SubmitExamContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;

    /**
     * State index for the re-entered call; invokeSuspend sets only its sign bit.
     */
    public int label;

    public final OdakyksRepository client;

    public SubmitExamContinuation(final OdakyksRepository $receiver, final kotlin.coroutines.Continuation $completion) {
        super($completion);
        this.client = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters updateProfile with null arguments and this continuation. Only a non-suspended
        // result is wrapped in kotlin.Result.
        final Object value = client.updateProfile(null,null,null,this);
        if (value == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return OdakyksRepository.boxResult(value);
    }
}
