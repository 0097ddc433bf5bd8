package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.data.AppRepository
import com.dorreno.odakyks.domain.UserProfile

suspend inline fun ProfileLoadCoroutine2(
    repository: AppRepository,
    profileState: MutableState<UserProfile?>,
    goalState: MutableIntState,
    loadingState: MutableState<Boolean>,
    first: String,
    last: String,
    city: String,
    country: String,
    gender: Int,
    birth: String,
    goal: String,
): String? {
    val res = repository.submitSession(first, last, city, country, gender, birth, goal)
    // Profile, goal and onboarding flag are set only on success. On failure loadingState keeps its
    // value.
    res.onSuccess { profile ->
        profileState.value = profile
        goalState.intValue = profile.dailyGoalMin
        repository.markOnboardingDone()
        loadingState.value = false
    }
    // Returns null on success, otherwise the failure's message, which may itself be null.
    return res.exceptionOrNull()?.message
}
