/*
 * Holds the state of ExamResultsLoader.fetchExamResults between suspensions. The fields keep its
 * working values, and each resume calls that function again with this same object.
 */
package app.ui;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.sync.ExamConverter;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class JsonParseCoroutine extends ContinuationImpl {
    public JSONArray entry;
    public JSONObject helper;
    public ExamResultsLoader loader;
    public List jsonArray;
    public int label;
    public List position;
    public JSONObject data;
    public ExamConverter converter;
    public int page;
    public int totalFetched;
    public int itemIndex;
    public Object result;
    public final ExamResultsLoader this$0;

    public JsonParseCoroutine(ExamResultsLoader $receiver, Continuation $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // OR with Integer.MIN_VALUE sets only the sign bit and keeps the lower bits of label, so a
        // label of 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        // Returns whatever fetchExamResults returns, so either its result or the suspension
        // marker.
        return this.this$0.fetchExamResults(this);
    }
}
