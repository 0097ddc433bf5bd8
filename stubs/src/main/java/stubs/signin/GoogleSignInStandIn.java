// Stand-in of the Google sign-in service (what Google Play services' credential provider does on a
// phone), not a rebuild of it: a plain androidx.credentials.CredentialProvider that lets the app's
// own CredentialManager.getCredential(...) call run on a machine without Google. It answers every
// request with a Google ID token credential for one configured test account, its ID token being
// an unsigned JWT "header.payload." whose payload holds sub, email and name.
//
// CredentialManager finds it the way it finds Google's provider: the app's manifest names this
// class under the meta-data key androidx.credentials.CREDENTIAL_PROVIDER_KEY. On API 34+ the
// library tries the platform credential service first, so a Robolectric host turns that service
// off (ShadowServiceManager.setServiceAvailability("credential", false)) before signing in.
//
// The account comes from the system properties signin.sub, signin.email and signin.name.
package stubs.signin;

import android.content.Context;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

public final class GoogleSignInStandIn implements CredentialProvider {

    public GoogleSignInStandIn(Context context) {
    }

    @Override
    public boolean isAvailableOnDevice() {
        // Always reports available, unlike the Play services provider, whose availability depends
        // on Play services being present on the device.
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor,
                                CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        // The request and cancellation signal are ignored and no account picker is shown, whereas
        // Google's provider reads the request's options and lets the user choose an account.
        String sub = System.getProperty("signin.sub", "100000000000000000001");
        String email = System.getProperty("signin.email", "deneme@example.com");
        String name = System.getProperty("signin.name", "Deneme Kullanıcı");
        GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                .setId(email)
                .setDisplayName(name)
                .setIdToken(idToken(sub, email, name))
                .build();
        executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
    }

    static String idToken(String sub, String email, String name) {
        try {
            String header = new JSONObject().put("alg", "none").put("typ", "JWT").toString();
            String payload = new JSONObject().put("sub", sub).put("email", email).put("name", name).toString();
            return base64Url(header) + "." + base64Url(payload) + ".";
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        // Every create request fails here, whereas the Play services provider can create password
        // and passkey credentials.
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("stand-in")));
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                  Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
