/*
 * Lets a FragmentManager be hosted by a SignInHubActivity: view lookup, window state, back-press
 * dispatcher, saved-state store, lifecycle and listener registration are all passed on to the
 * activity. The constructor makes a fresh Handler and a fresh FragmentManager. It keeps the
 * activity under three fields: as its own type, as an Activity and as a Context. Every add and
 * remove method hands its argument unchanged to an activity method, so the registered listeners
 * are held by the activity, not by this host.
 */
package app.signin.host;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.j0_2;
import androidx.lifecycle.k0_2;
import androidx.lifecycle.p_2;

import activityresult.ResultRegistryOwner;
import backpress.BackPressedDispatcher;
import backpress.BackPressedDispatcherOwner;
import consumers.ValueConsumer;
import container.ViewContainer;
import content.ConfigurationListenerHost;
import content.ContextListenerHost;
import intents.NewIntentListenerHost;
import savedstate.SavedStateOwner;
import savedstate.SavedStateStore;
import windowmodes.MultiWindowListenerHost;
import windowmodes.PictureInPictureListenerHost;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public final class SignInHubHost extends ViewContainer implements ConfigurationListenerHost, ContextListenerHost, MultiWindowListenerHost, PictureInPictureListenerHost, k0_2, BackPressedDispatcherOwner, ResultRegistryOwner, SavedStateOwner, OptionsMenuHost, NewIntentListenerHost {
    public final SignInHubActivity activity;
    public final FragmentManager fragmentManager;
    public final Activity hostActivity;
    public final Context hostContext;
    public final Handler handler;

    public SignInHubHost(SignInHubActivity activity) {
        FragmentManager fragmentManager;
        Handler handler;
        this.activity = activity;
        // The no-argument Handler binds to the Looper of the calling thread and throws if that
        // thread has none, so the host must be built on a thread with a Looper.
        handler = new Handler();
        fragmentManager = new FragmentManager();
        this.hostActivity = activity;
        this.hostContext = activity;
        this.handler = handler;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final View findViewById(int viewId) {
        return this.activity.findViewById(viewId);
    }

    @Override
    public final boolean hasDecorView() {
        Window window = this.activity.getWindow();
        // peekDecorView returns null until a decor view exists and never creates one, so this
        // check has no side effect; a null window also counts as false.
        return window != null && window.peekDecorView() != null;
    }

    @Override
    public final void invalidateOptionsMenu() {
        // Only checks that the activity is set.
        this.activity.getClass();
    }

    @Override
    public final BackPressedDispatcher getOnBackPressedDispatcher() {
        return this.activity.c();
    }

    @Override
    public final SavedStateStore getSavedStateRegistry() {
        // The cast is checked at run time and throws ClassCastException if the field holds some
        // other type.
        return (SavedStateStore) this.activity.m.d;
    }

    @Override
    public final j0_2 f() {
        return this.activity.f();
    }

    @Override
    public final p_2 getLifecycle() {
        return this.activity.D;
    }

    /**
     * Configuration listeners are passed as FragmentManagerHolder objects, while the other add
     * methods take a StateChangeListener or a ValueConsumer; each call is forwarded as is.
     */
    public final void addOnConfigurationChangedListener(FragmentManagerHolder fragmentManagerHolder) {
        this.activity.e(fragmentManagerHolder);
    }

    public final void addOnMultiWindowModeChangedListener(ValueConsumer listener) {
        this.activity.g(listener);
    }

    public final void addOnPictureInPictureModeChangedListener(StateChangeListener stateChangeListener) {
        this.activity.h(stateChangeListener);
    }

    public final void addOnNewIntentListener(StateChangeListener stateChangeListener) {
        this.activity.i(stateChangeListener);
    }

    public final void addOnContextAvailableListener(StateChangeListener stateChangeListener) {
        this.activity.j(stateChangeListener);
    }

    public final void removeOnConfigurationChangedListener(FragmentManagerHolder fragmentManagerHolder) {
        this.activity.n(fragmentManagerHolder);
    }

    public final void removeOnMultiWindowModeChangedListener(StateChangeListener stateChangeListener) {
        this.activity.o(stateChangeListener);
    }

    public final void removeOnPictureInPictureModeChangedListener(StateChangeListener stateChangeListener) {
        this.activity.p(stateChangeListener);
    }

    public final void removeOnNewIntentListener(StateChangeListener stateChangeListener) {
        this.activity.q(stateChangeListener);
    }

    public final void removeOnContextAvailableListener(StateChangeListener stateChangeListener) {
        this.activity.r(stateChangeListener);
    }
}
