/*
 * Stores WPurchase records in the Purchases SQLite table keyed by order ID, on top of the
 * SQLiteDatabaseTable base. toContentValues and readData convert between a purchase and a row,
 * keeping the status as its enum ordinal. getPending selects the purchases whose status is PENDING
 * or IN_PROGRESS. updateReceiptStatus either rewrites a row's status or deletes the row, depending
 * on the new status.
 */
package com.velvaza.wbear.app.data.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.velvaza.wbear.app.data.PurchasesTable
import com.velvaza.wbear.app.extensions.getBoolean
import com.velvaza.wbear.app.extensions.getInt
import com.velvaza.wbear.app.extensions.getLong
import com.velvaza.wbear.app.extensions.getString
import com.velvaza.wbear.app.ui.premium.WPurchase
import com.sellelia.izan.rxtables.sqlite.SQLiteDatabaseTable

class SQLitePurchasesTable(db: SQLiteDatabase) : SQLiteDatabaseTable<WPurchase, String>(db, TABLE_NAME, COLUMN_NAME_ORDER_ID), PurchasesTable {
    companion object {
        const val TABLE_NAME = "Purchases"
        const val COLUMN_NAME_ORDER_ID = "Order_ID"
        const val COLUMN_NAME_PACKAGE_NAME = "Package_Name"
        const val COLUMN_NAME_PRODUCT_ID = "Product_ID"
        const val COLUMN_NAME_PURCHASE_TIME = "Purchase_Time"
        const val COLUMN_NAME_PURCHASE_TOKEN = "Purchase_Token"
        const val COLUMN_NAME_AUTO_RENEWING = "Auto_Renewing"
        const val COLUMN_NAME_SIGNATURE = "Signature"
        const val COLUMN_NAME_ORIGINAL_JSON = "Original_JSON"
        const val COLUMN_NAME_MD5 = "MD5"
        const val COLUMN_NAME_STATUS = "Status"
        const val CREATE_TABLE = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_NAME_ORDER_ID TEXT PRIMARY KEY,
                $COLUMN_NAME_PACKAGE_NAME TEXT,
                $COLUMN_NAME_PRODUCT_ID TEXT,
                $COLUMN_NAME_PURCHASE_TIME NUMBER,
                $COLUMN_NAME_PURCHASE_TOKEN TEXT,
                $COLUMN_NAME_AUTO_RENEWING NUMBER,
                $COLUMN_NAME_SIGNATURE TEXT,
                $COLUMN_NAME_ORIGINAL_JSON TEXT,
                $COLUMN_NAME_MD5 TEXT,
                $COLUMN_NAME_STATUS NUMBER
            );
        """
    }

    /**
     * Returns the Order_ID primary key value, matching the key column given to the base
     * constructor.
     */
    override fun getDatabaseId(item: WPurchase): String = item.orderId

    override fun toContentValues(item: WPurchase): ContentValues {
        return ContentValues().apply {
            put(COLUMN_NAME_ORDER_ID, item.orderId)
            put(COLUMN_NAME_PACKAGE_NAME, item.packageName)
            put(COLUMN_NAME_PRODUCT_ID, item.productId)
            put(COLUMN_NAME_PURCHASE_TIME, item.purchaseTime)
            put(COLUMN_NAME_PURCHASE_TOKEN, item.purchaseToken)
            put(COLUMN_NAME_AUTO_RENEWING, item.autoRenewing)
            put(COLUMN_NAME_SIGNATURE, item.signature)
            put(COLUMN_NAME_ORIGINAL_JSON, item.originalJson)
            put(COLUMN_NAME_MD5, item.md5)
            // The status is saved as its enum ordinal, so reordering or inserting WPurchase.Status
            // constants changes what rows already saved mean.
            put(COLUMN_NAME_STATUS, item.status.ordinal)
        }
    }

    /**
     * Every column is read with a non-optional getter. The stored status number indexes
     * Status.values(): a row holding 2 becomes values()[2], and a number outside the enum's range
     * throws ArrayIndexOutOfBoundsException.
     */
    override fun readData(cursor: Cursor): WPurchase {
        return WPurchase(
                cursor.getString(COLUMN_NAME_ORDER_ID),
                cursor.getString(COLUMN_NAME_PACKAGE_NAME),
                cursor.getString(COLUMN_NAME_PRODUCT_ID),
                cursor.getLong(COLUMN_NAME_PURCHASE_TIME),
                cursor.getString(COLUMN_NAME_PURCHASE_TOKEN),
                cursor.getBoolean(COLUMN_NAME_AUTO_RENEWING),
                cursor.getString(COLUMN_NAME_SIGNATURE),
                cursor.getString(COLUMN_NAME_ORIGINAL_JSON),
                cursor.getString(COLUMN_NAME_MD5),
                WPurchase.Status.values()[cursor.getInt(COLUMN_NAME_STATUS)]
        )
    }

    /**
     * The two ordinals are bound as strings. Because the Status column is declared NUMBER, SQLite
     * applies numeric affinity when comparing, so the text "1" matches a stored 1. use closes the
     * cursor once readValues has consumed all matching rows.
     */
    override fun getPending(): List<WPurchase> {
        val query = "SELECT * FROM $TABLE_NAME WHERE $COLUMN_NAME_STATUS=? OR $COLUMN_NAME_STATUS=?"
        return rawQuery(query, arrayOf(WPurchase.Status.PENDING.ordinal.toString(), WPurchase.Status.IN_PROGRESS.ordinal.toString())).use { readValues(it) }
    }

    /**
     * For any other status, only the Status column is rewritten, with a bound ordinal. The Boolean
     * result comes from delete or from executeSQL, depending on the branch taken.
     */
    override fun updateReceiptStatus(orderId: String, newStatus: WPurchase.Status): Boolean {
        // Purchases in a final failed state are removed instead of updated
        return when (newStatus) {
            WPurchase.Status.INVALID,
            WPurchase.Status.NOT_APPLIED,
            WPurchase.Status.NOT_FOUND -> delete(orderId)
            else -> executeSQL("""
                UPDATE $TABLE_NAME
                SET $COLUMN_NAME_STATUS = ?
                WHERE $COLUMN_NAME_ORDER_ID = ?
            """.trimIndent(),
                    arrayOf(newStatus.ordinal, orderId))
        }
    }
}
