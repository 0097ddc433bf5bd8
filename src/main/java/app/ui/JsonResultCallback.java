package app.ui;

import android.webkit.ValueCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import I1.a_2;
import Z1.Result;
import v2.CancellableContinuation;
import v2.CancellableContinuationImpl;
import v2.CoroutineScope;

/**
 * Resumes the waiting continuation with the page script's result as a JSONObject.
 */
public final class JsonResultCallback implements ValueCallback<String> {
    public final CancellableContinuation $cont;

    public JsonResultCallback(CancellableContinuationImpl $cont, CoroutineScope $receiver) {
        super();
        this.$cont = $cont;
    }

    @Override
    public final void onReceiveValue(String value) {
        try {
            CancellableContinuation cancellableContinuation = this.$cont;
            String str = value;
            // Resumes only when b() holds. Otherwise the value is dropped.
            if (cancellableContinuation.b()) {
                Object parsed;
                try {
                    // The script result arrives JSON-encoded; wrapping it in an array decodes the string
                    parsed = new JSONObject(new JSONArray("[" + str + "]").getString(0));
                } catch (Throwable e) {
                    parsed = a_2.t(e);
                }
                // When Result.a reports a failure, the continuation gets an object with only an
                // error key instead.
                cancellableContinuation.resumeWith(Result.a(parsed) != null
                        ? new JSONObject().put("error", "Sonu\u00e7 sayfas\u0131 okunamad\u0131.") : parsed);
            }
        } catch (JSONException e) {
            // A checked JSONException from put is rethrown unchanged, without wrapping.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
