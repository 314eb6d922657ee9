/*
 * Reads a two-row in-memory SQLite table through the Cursor extensions that take column names;
 * rows come back in ID order, 'a' then 'b', and each getter is checked on one value, including a
 * NULL and a flag of 2.
 */
package com.velvaza.wbear.app.extensions

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CursorTest {
    @Test
    fun readsColumnsByNameWithNullsAndBooleans() {
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE T (ID TEXT PRIMARY KEY, Count NUMBER, Flag NUMBER)")
        // NUMBER gives the column numeric affinity, so the text '12' is stored as the integer 12
        // and getLong reads 12L; the flag of 2 is expected to read false.
        db.execSQL("INSERT INTO T VALUES ('a', '12', 1), ('b', NULL, 2)")
        db.rawQuery("SELECT * FROM T ORDER BY ID", null).use { cursor ->
            assertTrue(cursor.moveToNext())
            assertEquals("a", cursor.getString("ID"))
            assertEquals(12L, cursor.getLong("Count"))
            assertTrue(cursor.getBoolean("Flag"))
            assertTrue(cursor.moveToNext())
            assertNull(cursor.optLong("Count"))
            assertFalse(cursor.getBoolean("Flag"))
        }
    }
}
