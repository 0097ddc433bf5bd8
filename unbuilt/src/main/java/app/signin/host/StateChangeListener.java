/*
 * Passes host events on to a FragmentManager, with mode, fixed at construction, choosing how the
 * event is read: 0 as a Configuration, 1 as an Integer memory level, 2 as multi-window info, and
 * any other value as picture-in-picture info. Each branch acts only when canDispatch() is true and
 * passes false as the last dispatch argument.
 */
package app.signin.host;

import android.content.res.Configuration;

import consumers.ValueConsumer;
import windowmodes.MultiWindowModeInfo;
import windowmodes.PictureInPictureModeInfo;

public final class StateChangeListener implements ValueConsumer {
    public final int mode;
    public final FragmentManager fragmentManager;

    public StateChangeListener(FragmentManager fragmentManager, int mode) {
        this.mode = mode;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void accept(Object event) {
        switch (this.mode) {
            case 0:
                Configuration configuration = (Configuration) event;
                FragmentManager fragmentManager = this.fragmentManager;
                if (fragmentManager.canDispatch()) {
                    // The Configuration itself is not passed on; only the fact of a change reaches
                    // the manager.
                    fragmentManager.dispatchConfigurationChanged(false);
                    return;
                }
                return;
            case 1:
                // The && check runs canDispatch first, so a null level throws NullPointerException
                // only when dispatch is allowed.
                Integer level = (Integer) event;
                FragmentManager fragmentManager2 = this.fragmentManager;
                // 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE
                if (fragmentManager2.canDispatch() && level.intValue() == 80) {
                    fragmentManager2.dispatchLowMemory(false);
                    return;
                }
                return;
            case 2:
                // Only the inMultiWindowMode flag is passed on, and an event of any other type
                // fails the cast.
                MultiWindowModeInfo multiWindowInfo = (MultiWindowModeInfo) event;
                FragmentManager fragmentManager3 = this.fragmentManager;
                if (fragmentManager3.canDispatch()) {
                    fragmentManager3.dispatchMultiWindowModeChanged(multiWindowInfo.inMultiWindowMode, false);
                    return;
                }
                return;
            // Every mode other than 0, 1 and 2 ends here, so an unknown mode reads its event as
            // picture-in-picture info.
            default:
                PictureInPictureModeInfo pictureInPictureInfo = (PictureInPictureModeInfo) event;
                FragmentManager fragmentManager4 = this.fragmentManager;
                if (fragmentManager4.canDispatch()) {
                    fragmentManager4.dispatchPictureInPictureModeChanged(pictureInPictureInfo.inPictureInPictureMode, false);
                    return;
                }
                return;
        }
    }
}
