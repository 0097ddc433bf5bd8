package app.ui

class SubmitCoroutine(
    private val submitter: suspend (String) -> Result<String>,
    private val inputState: E.e0_2,
    private val loadingState: E.e0_2,
    private val resultState: E.e0_2,
    private val errorState: E.e0_2
) : suspend (v2.z_2) -> Unit {
    override suspend fun invoke(scope: v2.z_2) {
        val rsp = submitter((inputState.value as String).trim())
        // Loading is cleared only after the submitter returns, before the result or error is
        // stored.
        setFlag(loadingState, false)
        rsp.onSuccess { resultState.value = it }
        rsp.exceptionOrNull()?.let { errorState.value = it.message }
    }
}
