package f8

/**
 * A waiter for the lock of d_2, with the owner it locks for in b.
 */
class c_2(@JvmField val b: Any?)
