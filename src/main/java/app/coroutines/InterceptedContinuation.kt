package app.coroutines

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.REUSABLE_CLAIMED
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.Transient

public abstract class InterceptedContinuation : CompletionBase {
    private val _context: CoroutineContext?
    @Transient
    private var intercepted: Continuation<Any?>? = null

    /**
     * The wrapper is built once and cached; without an interceptor, the continuation itself is
     * cached. An interceptor that is not a CoroutineDispatcher fails the cast.
     */
    public fun intercepted(): Continuation<Any?> =
        intercepted
            ?: (context[ContinuationInterceptor]?.let { DispatchedContinuation(it as CoroutineDispatcher, this) } ?: this)
                .also { intercepted = it }

    public constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    public constructor(completion: Continuation<Any?>?, context: CoroutineContext?) : super(completion) {
        this._context = context
    }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Nothing to release if never intercepted or if interception returned this object.
        if (intercepted != null && intercepted !== this) {
            // Throws if the interceptor has left the context since intercepted() cached its
            // wrapper.
            context[ContinuationInterceptor]!!
            val dispatched = intercepted as DispatchedContinuation<*>
            // Wait until the reusable continuation is no longer claimed
            while (dispatched._reusableCancellableContinuation.value === REUSABLE_CLAIMED) {
            }
            (dispatched._reusableCancellableContinuation.value as? CancellableContinuationImpl<*>)?.detachChild()
        }
        // A later intercepted() now returns this marker, never the released wrapper.
        this.intercepted = Unintercepted
    }

    /**
     * Throws when built with a null completion and no explicit context.
     */
    public override val context: CoroutineContext get() = _context!!
}
