/*
 * Saves a session list through the repository, as a block that takes a CoroutineScope. The list is
 * held by reference, so sessions added to it before invoke are saved too.
 */
package app.ui

import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.StudySession
import kotlinx.coroutines.CoroutineScope

class SessionsSaveLambda(
    private val sessions: ArrayList<StudySession>,
    private val repository: OdakyksRepository
) : suspend (CoroutineScope) -> Unit {

    /**
     * Saves the whole session list inside the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        repository.saveSessions(sessions)
    }
}
