// Stand-in for funktionale-either's Disjunction (the registry doesn't serve funktionale): only what the app calls.
package org.funktionale.either

/** A right-biased value of one of two types: Left or Right, each holding it as `value`. */
sealed class Disjunction<out L, out R> {
    data class Left<out L, out R>(val value: L) : Disjunction<L, R>()
    data class Right<out L, out R>(val value: R) : Disjunction<L, R>()

    companion object {
        fun <L, R> left(left: L): Disjunction<L, R> = Left(left)
        fun <L, R> right(right: R): Disjunction<L, R> = Right(right)
    }
}
