/*
 * Packs four unrelated one-argument callbacks into one function object, picked by kind: copying a
 * Deferred's outcome into a future, removing a posted Handler callback, setting up navigation
 * options, and passing a back-stack entry to a Navigator. first and second hold what each branch
 * needs and are cast inside that branch, so every kind must be created with matching values. Kinds
 * 0 and 1 take the nullable Throwable that completion handlers receive. Kinds 0 to 2 return Unit,
 * while the last kind returns a back-stack entry or null.
 */
package app.nav

import kotlinx.coroutines.Deferred

import android.os.Handler

import androidx.concurrent.futures.CallbackToFutureAdapter

import androidx.navigation.Navigator

import androidx.navigation.NavBackStackEntry as BackStackEntry
import androidx.navigation.NavDestination as Destination
import androidx.navigation.NavGraph as DestinationGraph
import androidx.navigation.NavOptionsBuilder as NavOptionsSpec
import androidx.navigation.NavController as NavigationController
import androidx.navigation.Navigator.Extras as NavigatorExtras

import androidx.navigation.NavGraph.Companion.findStartDestination

import androidx.navigation.NavDestination.Companion.hierarchy

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Lambda

/**
 * One-argument function whose behaviour is chosen by [kind]; [first] and [second]
 * are the values it works on.
 */
class SwitchingLambda(val kind: Int, val first: Any?, val second: Any?) :
    Lambda<Any?>(1),
    (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            // Kind 0 copies the outcome: a CancellationException cancels the future, any other
            // Throwable fails it, and null means normal completion. getCompleted is read only on
            // that null path.
            0 -> {
                val t = arg as Throwable?
                val completer = first as CallbackToFutureAdapter.Completer<Any?>
                if (t != null) {
                    if (t is CancellationException) {
                        completer.setCancelled()
                    } else {
                        completer.setException(t)
                    }
                } else {
                    val value = (second as Deferred<*>).getCompleted()
                    completer.set(value)
                }

                return Unit
            }
            // Kind 1 ignores the cause and removes the pending Runnable from the Handler, so an
            // earlier post does not run after completion.
            1 -> {
                arg as Throwable?

                val handler = first as Handler
                val callback = second as Runnable

                handler.removeCallbacks(callback)
                return Unit
            }
            2 -> {
                val options = arg as NavOptionsSpec
                options.anim {
                    enter = 0
                    exit = 0
                    popEnter = -1
                    popExit = -1
                }
                val destination = first as Destination
                // A destination that is not a graph only gets the animation settings, and no pop
                // target is set.
                if (destination is DestinationGraph) {
                    // Walk up the parents; if none is the current destination's parent, pop up to the graph's start.
                    val iterator = destination.hierarchy.iterator()
                    var next: Destination
                    var current: Destination?
                    do {
                        val hasNext = iterator.hasNext()
                        // The current destination is read again on every pass. If it is null,
                        // current?.parent is null, no node matches, and the loop ends by popping
                        // to the start destination.
                        val controller = second as NavigationController
                        if (!hasNext) {
                            // A controller without a graph throws here instead of returning.
                            val graph = controller.graph
                                ?: throw IllegalStateException(
                                    "You must call setGraph() before calling getGraph()".toString()
                                )
                            options.popUpTo(graph.findStartDestination().id)
                            return Unit
                        }
                        next = iterator.next() as Destination
                        current = controller.currentDestination
                    } while (next != current?.parent)
                }

                return Unit
            }
            else -> {
                // The last kind sends the entry's destination to the navigator from first, with
                // the extras from second. It returns null when the navigator does not navigate.
                val entry = arg as BackStackEntry
                var destination: Destination? = entry.destination
                var result: BackStackEntry? = null
                if (destination !is Destination) {
                    destination = null
                }

                if (destination != null) {
                    val arguments = entry.arguments
                    val extras = second as NavigatorExtras
                    val navigator = first as Navigator<Destination>
                    val navigated = navigator.navigate(destination, arguments, null, extras)

                    if (navigated != null) {
                        // Landing on the same destination reuses the original entry. Otherwise a
                        // new entry is created for the navigated destination, with that
                        // destination's default arguments merged into the entry's arguments and a
                        // null context.
                        if (navigated == destination) {
                            result = entry
                        } else {
                            val newArguments = navigated.addInDefaultArgs(entry.arguments)
                            result = BackStackEntry.create(
                                null,
                                navigated,
                                newArguments,
                            )
                        }
                    }
                }

                return result
            }
        }
    }
}
