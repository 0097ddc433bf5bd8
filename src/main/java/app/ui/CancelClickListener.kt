/*
 * Click handler that cancels the dialog held by its ExamResultsLoader host.
 */
package app.ui

import android.view.View

class CancelClickListener(
    private val host: ExamResultsLoader
) : View.OnClickListener {
    override fun onClick(view: View) {
        host.dialog.cancel()
    }
}
