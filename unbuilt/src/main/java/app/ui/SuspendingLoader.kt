/*
 * Suspends while calling f0 on the supplied loading argument.
 */
package app.ui

suspend fun SuspendingLoader(
    loading: v2.n_2
) {
    loading.f0()
}
