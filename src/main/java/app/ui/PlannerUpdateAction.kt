/*
 * Each factory returns a callback that computes the next value from the current state and assigns
 * it so the UI updates at once. It then launches a save of that same snapshot in the given scope.
 * Persistence runs in the background, so rapid calls may finish saving in any order.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.PlannerItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Adds the key to the set, or removes it when already present, then persists the set.
internal fun toggleKeyAction(
    scope: CoroutineScope,
    keys: MutableState<Set<String>>,
    repository: OdakyksRepository,
): (String) -> Unit = { key ->
    val next = if (keys.value.contains(key)) keys.value - key else keys.value + key
    keys.value = next
    scope.launch { repository.saveKeys(next) }
}

/**
 * The item is appended to the end even if an item with the same id already exists.
 */
internal fun addPlannerItemAction(
    scope: CoroutineScope,
    items: MutableState<List<PlannerItem>>,
    repository: OdakyksRepository,
): (PlannerItem) -> Unit = { item ->
    val next = items.value + item
    items.value = next
    scope.launch { repository.savePlannerItems(next) }
}

/**
 * Flips done on every item whose id matches. An unknown id leaves the list unchanged but still
 * saves it.
 */
internal fun togglePlannerItemDoneAction(
    scope: CoroutineScope,
    items: MutableState<List<PlannerItem>>,
    repository: OdakyksRepository,
): (String) -> Unit = { id ->
    val next = items.value.map { if (it.id == id) it.copy(done = !it.done) else it }
    items.value = next
    scope.launch { repository.savePlannerItems(next) }
}

/**
 * Drops all items with a matching id, so duplicates are removed together.
 */
internal fun removePlannerItemAction(
    scope: CoroutineScope,
    items: MutableState<List<PlannerItem>>,
    repository: OdakyksRepository,
): (String) -> Unit = { id ->
    val next = items.value.filter { it.id != id }
    items.value = next
    scope.launch { repository.savePlannerItems(next) }
}
