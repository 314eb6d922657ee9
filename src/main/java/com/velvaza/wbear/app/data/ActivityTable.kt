/*
 * Declares the table type for stored WActivity rows, keyed by String.
 */
package com.velvaza.wbear.app.data

import com.sellelia.izan.rxtables.core.DatabaseTable

interface ActivityTable: DatabaseTable<WActivity,String>
