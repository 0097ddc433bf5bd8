/*
 * Saves the exam form. saveExam reads the type, subject and name states and fills in defaults. It
 * passes them, a fixed total and the subjects list to submitExam, then writes the outcome back to
 * the shared Compose state. A null result counts as success and clears the name and drafts; any
 * other string becomes the message.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class ExamSaveJob(
    private val submitExam: suspend (String, String, String, Int, List<*>) -> String?,
    private val subjects: List<*>,
    private val draftMap: SnapshotStateMap<String, Pair<String, String>>,
    private val examTypeState: MutableState<String>,
    private val subjectState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val savingState: MutableState<Boolean>,
    private val messageState: MutableState<String?>
) {
    suspend fun saveExam() {
        val type = examTypeState.value
        val isAyt = type == "AYT"
        // Only AYT keeps the chosen subject; every other type is sent as GENEL.
        val subject = if (isAyt) subjectState.value else "GENEL"
        val name = nameState.value
        val isNameBlank = name.isBlank()
        // A blank name becomes the type plus a fixed suffix, for example TYT Denemesi.
        val finalName = if (isNameBlank) "$type Denemesi" else name
        // TYT sends 165; every other type sends 180.
        val total = if (type == "TYT") 165 else 180
        val msg = submitExam(type, subject, finalName, total, subjects)
        savingState.value = false
        if (msg == null) {
            nameState.value = ""
            draftMap.clear()
            messageState.value = "Deneme kaydedildi."
        } else {
            messageState.value = msg
        }
    }
}
