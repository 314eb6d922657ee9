package com.sellelia.izan.rxtables.rx

/**
 * A change made to a table through its [RxDatabaseTable].
 */
sealed class DatabaseEvent<Data, ID> {
    /** The item was inserted, or its row updated. */
    class Insertion<Data, ID>(val item: Data) : DatabaseEvent<Data, ID>()
}
