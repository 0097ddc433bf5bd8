package app.ui;

import android.webkit.ValueCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineScope;

/**
 * Resumes the waiting continuation with the page script's result as a JSONObject.
 */
public final class JsonResultCallback implements ValueCallback<String> {
    public final CancellableContinuation $cont;

    public JsonResultCallback(CancellableContinuation $cont, CoroutineScope $receiver) {
        super();
        this.$cont = $cont;
    }

    @Override
    public final void onReceiveValue(String value) {
        try {
            CancellableContinuation cancellableContinuation = this.$cont;
            String str = value;
            // Resumes only while the continuation is active. Otherwise the value is dropped.
            if (cancellableContinuation.isActive()) {
                Object parsed;
                try {
                    // The script result arrives JSON-encoded; wrapping it in an array decodes the string
                    parsed = new JSONObject(new JSONArray("[" + str + "]").getString(0));
                } catch (Throwable e) {
                    // On a failure the continuation gets an object with only an error key instead.
                    parsed = new JSONObject().put("error", "Sonu\u00e7 sayfas\u0131 okunamad\u0131.");
                }
                cancellableContinuation.resumeWith(parsed);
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
