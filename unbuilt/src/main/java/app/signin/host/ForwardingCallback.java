/*
 * Adapts a ManagedFragment to OptionsMenuHost by holding it in a public field, without redrawing
 * any menu itself.
 */
package app.signin.host;

public final class ForwardingCallback implements OptionsMenuHost {
    public final ManagedFragment owner;

    public ForwardingCallback(ManagedFragment managedFragment) {
        this.owner = managedFragment;
    }

    @Override
    public final void invalidateOptionsMenu() {
        // Only checks that the fragment is set.
        this.owner.getClass();
    }
}
