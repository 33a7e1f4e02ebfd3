/*
 * Wraps a continuation so that its intercepted form is built lazily from the coroutine context and
 * cached in a transient field. intercepted() asks the context's ContinuationInterceptor for a
 * wrapper and stores it. releaseIntercepted() hands a stored wrapper back to that interceptor and
 * replaces the cache with Unintercepted.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.Transient

public abstract class InterceptedContinuation : CompletionBase {
    /**
     * Nullable only in its type: the context getter unwraps it with !!, so a null context throws
     * on the first read.
     */
    private val _context: CoroutineContext?
    @Transient
    private var intercepted: Continuation<Any?>? = null

    /**
     * The wrapper is built once and cached; without an interceptor, the continuation itself is
     * cached.
     */
    public fun intercepted(): Continuation<Any?> =
        intercepted
            ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
                .also { intercepted = it }

    /**
     * Takes the context from completion, so a null completion leaves no context.
     */
    public constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    public constructor(completion: Continuation<Any?>?, context: CoroutineContext?) : super(completion) {
        this._context = context
    }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // With no interceptor the cache holds this continuation itself, which has nothing to
        // release.
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = Unintercepted
    }

    public override val context: CoroutineContext get() = _context!!
}
