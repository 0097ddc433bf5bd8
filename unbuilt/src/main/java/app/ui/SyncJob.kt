/*
 * Hands its exam payload list to the repository's uploadExams, suspending until it returns.
 */
package app.ui

import app.sync.OdakyksRepository

class SyncJob(val repository: OdakyksRepository, val items: ArrayList<ExamResultPayload>) {
    suspend operator fun invoke() {
        repository.uploadExams(items)
    }
}
