// Stand-in for funktionale-either's Either (the registry doesn't serve funktionale): only what the app calls.
package org.funktionale.either

/** A value of one of two types: Left or Right. */
sealed class Either<out L, out R> {
    data class Left<out L, out R>(val l: L) : Either<L, R>()
    data class Right<out L, out R>(val r: R) : Either<L, R>()

    /** Applies the function for the side that holds the value. */
    fun <X> fold(fl: (L) -> X, fr: (R) -> X): X = when (this) {
        is Left -> fl(l)
        is Right -> fr(r)
    }

    companion object {
        fun <L, R> left(left: L): Either<L, R> = Left(left)
        fun <L, R> right(right: R): Either<L, R> = Right(right)
    }
}
