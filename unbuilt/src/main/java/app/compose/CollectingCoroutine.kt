package app.compose

import coroutines.Scopes
import pointer.PointerScope
import textfield.DragObserver
import textfield.GestureLambda

/** Runs the gesture handling for [observer] inside its own coroutine scope. */
class CollectingCoroutine(val observer: DragObserver) : suspend (PointerScope) -> Unit {
    override suspend fun invoke(scope: PointerScope) {
        // Each call builds a new GestureLambda from this pointer scope and the observer, and hands
        // it to Scopes.runScoped.
        Scopes.runScoped(GestureLambda(scope, observer, null))
    }
}
