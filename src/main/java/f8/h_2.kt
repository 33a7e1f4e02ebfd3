package f8

/**
 * A reference to the function name of owner, with its JVM signature, its arity and the flags of
 * the reference.
 */
open class h_2(
    @JvmField val arity: Int,
    @JvmField val owner: Class<*>,
    @JvmField val name: String,
    @JvmField val signature: String,
    @JvmField val flags: Int
) {
    override fun toString(): String = "function $name"
}
