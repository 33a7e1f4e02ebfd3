package f8

import kotlin.jvm.internal.Lambda

/**
 * Invoked with the failure cause, but neither branch reads it, so any Throwable behaves the same.
 */
class b_2(
    @JvmField val f: d_2,
    @JvmField val g: c_2,
    @JvmField val e: Int,
) : Lambda<Unit>(1), (Throwable) -> Unit {

    override fun invoke(cause: Throwable) {
        // Mode 0 only releases the owner; other modes store the owner first, then release it.
        when (e) {
            0 -> {
                f.e(g.b)
            }

            else -> {
                d_2.h.set(f, g.b)
                f.e(g.b)
            }

        }
    }

}
