/*
 * Carries one FragmentManager reference in a public final field, set once at construction.
 */
package app.signin.host;

public final class FragmentManagerHolder {
    public final FragmentManager fragmentManager;

    public FragmentManagerHolder(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
