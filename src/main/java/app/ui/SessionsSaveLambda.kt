package app.ui

import app.sync.ResultsRepository
import com.dorreno.odakyks.domain.StudySession
import kotlinx.coroutines.CoroutineScope

class SessionsSaveLambda(
    private val sessions: ArrayList<StudySession>,
    private val repository: ResultsRepository
) : suspend (CoroutineScope) -> Unit {

    /**
     * Saves the whole session list inside the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        repository.saveSessions(sessions)
    }
}
