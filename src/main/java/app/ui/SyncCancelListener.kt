/*
 * On dialog cancel, reports a cancellation failure to the loader's completion callback first, then
 * disposes the loader.
 */
package app.ui

import android.content.DialogInterface

class SyncCancelListener(
    val syncController: ExamResultsLoader,
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        syncController.completionCallback(
            Result.failure(IllegalStateException("Senkronizasyon iptal edildi."))
        )
        syncController.dispose()
    }
}
