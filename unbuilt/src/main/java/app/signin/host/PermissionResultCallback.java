/*
 * Sends a returned result to the fragment that asked for it, with kind choosing how the result is
 * read: 0 takes a permission map, and any other value takes result data with a code and intent
 * data. Both paths remove the oldest entry from the manager's pendingRequests queue and find the
 * fragment by that entry's id in fragmentStore. They then call the fragment with the stored
 * request code. If no request is pending or no fragment is found, the path logs a warning and
 * drops the result.
 */
package app.signin.host;

import android.util.Log;

import activityresult.ActivityResultData;
import activityresult.ResultCallback;

import java.util.ArrayList;
import java.util.Map;

public final class PermissionResultCallback implements ResultCallback {
    public final int kind;
    public final FragmentManager fragmentManager;

    public PermissionResultCallback(FragmentManager fragmentManager, int kind) {
        this.kind = kind;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Kind is fixed at construction, so one instance handles a single result type; every value
        // other than 0 takes the default path.
        switch (this.kind) {
            case 0:
                FragmentManager fragmentManager = this.fragmentManager;
                Map map = (Map) obj;
                // Permissions and grant flags are copied separately, so grantResults[i] matches
                // permissions[i] only if keySet and values iterate the map in the same order. A
                // null flag throws NullPointerException when it is unboxed.
                String[] permissions = (String[]) map.keySet().toArray(new String[0]);
                ArrayList grantFlags = new ArrayList(map.values());
                int[] grantResults = new int[grantFlags.size()];
                for (int i = 0; i < grantFlags.size(); i++) {
                    // A true grant becomes 0 and a false one becomes -1, so a map {a=true,
                    // b=false} gives permissions [a, b] and grantResults [0, -1].
                    grantResults[i] = ((Boolean) grantFlags.get(i)).booleanValue() ? 0 : -1;
                }
                // pollFirst removes the entry, so each result uses up one pending request, and a
                // later result with nothing queued takes the null branch.
                PendingRequest pendingRequest = (PendingRequest) fragmentManager.pendingRequests.pollFirst();
                if (pendingRequest == null) {
                    Log.w("FragmentManager", "No permissions were requested for " + this);
                    return;
                }
                String permissionFragmentId = pendingRequest.fragmentId;
                ManagedFragment permissionFragment = fragmentManager.fragmentStore.findFragment(permissionFragmentId);
                if (permissionFragment == null) {
                    Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + permissionFragmentId);
                    return;
                }
                permissionFragment.onRequestPermissionsResult(pendingRequest.requestCode, permissions, grantResults);
                return;
            default:
                FragmentManager fragmentManager2 = this.fragmentManager;
                ActivityResultData result = (ActivityResultData) obj;
                // Both kinds read the same pendingRequests queue, so this takes the front entry no
                // matter which kind of request queued it.
                PendingRequest pendingRequest2 = (PendingRequest) fragmentManager2.pendingRequests.pollFirst();
                if (pendingRequest2 == null) {
                    Log.w("FragmentManager", "No IntentSenders were started for " + this);
                    return;
                }
                String fragmentId = pendingRequest2.fragmentId;
                ManagedFragment fragment = fragmentManager2.fragmentStore.findFragment(fragmentId);
                if (fragment == null) {
                    Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + fragmentId);
                    return;
                }
                fragment.onActivityResult(pendingRequest2.requestCode, result.resultCode, result.data);
                return;
        }
    }
}
