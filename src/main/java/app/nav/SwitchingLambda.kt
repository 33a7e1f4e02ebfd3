package app.nav

import deferred.DeferredValue

import locator.ServiceLocator

import observers.ContactsObserver

import futures.FutureCompleter

import navigation.BackStackEntry
import navigation.Destination
import navigation.DestinationGraph
import navigation.DestinationNavigator
import navigation.NavOptionsSpec
import navigation.NavigationController
import navigation.NavigatorExtras
import navigation.ParentSelector

import navutil.GraphExtensions

import seq.SequenceBuilders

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
            0 -> {
                val t = arg as Throwable?
                val completer = first as FutureCompleter
                // A CancellationException cancels the future with interruption, any other
                // throwable fails it, and a null throwable completes it with the value from
                // second. settled is set before each attempt, but the references are cleared only
                // when the delegate accepts the outcome.
                if (t != null) {
                    if (t is CancellationException) {
                        completer.settled = true
                        val future = completer.future
                        if (future != null) {
                            if (future.delegate.cancel(true)) {
                                completer.tag = null
                                completer.future = null
                                completer.cancellation = null
                            }
                        }
                    } else {
                        completer.settled = true
                        val future = completer.future
                        if (future != null) {
                            if (future.delegate.setException(t)) {
                                completer.tag = null
                                completer.future = null
                                completer.cancellation = null
                            }
                        }
                    }
                } else {
                    // The value is read only on the success path, after the throwable is known to
                    // be null.
                    val value = (second as DeferredValue).completedValue()
                    completer.settled = true
                    val future = completer.future

                    if (future != null) {
                        if (future.delegate.set(value)) {
                            completer.tag = null
                            completer.future = null
                            completer.cancellation = null
                        }
                    }
                }

                return Unit
            }
            1 -> {
                arg as Throwable?

                val observer = first as ContactsObserver
                val callback = second as Runnable

                // The pending callback is removed whether or not a throwable arrived.
                observer.handler.removeCallbacks(callback)
                return Unit
            }
            2 -> {
                val options = arg as NavOptionsSpec
                val animations = options.animations
                animations.enterAnim = 0
                animations.exitAnim = 0
                // Pop animations get -1 while enter and exit get 0, before the pop-up target is
                // chosen.
                animations.popEnterAnim = -1
                animations.popExitAnim = -1
                val destination = first as Destination
                if (destination is DestinationGraph) {
                    // Walk up the parents; if none is the current destination's parent, pop up to the graph's start.
                    val iterator = SequenceBuilders.generate(destination, ParentSelector.INSTANCE).iterator()
                    var next: Destination
                    var current: Destination?
                    do {
                        val hasNext = iterator.hasNext()
                        val controller = second as NavigationController
                        if (!hasNext) {
                            // Falling back to the start destination needs a graph, so a controller
                            // without one throws here.
                            val graph = controller.graph
                                ?: throw IllegalStateException(
                                    "You must call setGraph() before calling getGraph()".toString()
                                )
                            options.popUpToId = GraphExtensions.startDestination(graph).id
                            options.popUpToSet = true
                            return Unit
                        }
                        next = iterator.next() as Destination
                        current = controller.currentDestination()
                    } while (next != current?.parent)
                }

                return Unit
            }
            else -> {
                val entry = arg as BackStackEntry
                var destination: Destination? = entry.destination
                var result: BackStackEntry? = null
                // An entry whose destination is not a Destination produces a null result, and
                // navigation is skipped.
                if (destination !is Destination) {
                    destination = null
                }

                if (destination != null) {
                    val arguments = entry.arguments()
                    val extras = second as NavigatorExtras
                    val navigator = first as DestinationNavigator
                    val navigated = navigator.navigate(destination, arguments, extras)

                    // A null return from navigate gives a null result. The same destination reuses
                    // the original entry; a different one gets a new entry with its default
                    // arguments merged in.
                    if (navigated != null) {
                        if (navigated == destination) {
                            result = entry
                        } else {
                            val state = navigator.navigatorState()
                            val newArguments = navigated.addDefaultArguments(entry.arguments())
                            val controller = state.controller
                            result = ServiceLocator.create(
                                controller.context,
                                navigated,
                                newArguments,
                                controller.hostLifecycleState(),
                                controller.viewModel
                            )
                        }
                    }
                }

                return result
            }
        }
    }
}
