/*
 * Declares a database table type for WHashedMedia records, parameterized with String.
 */
package com.velvaza.wbear.app.data

import com.sellelia.izan.rxtables.core.DatabaseTable

interface HashedMediaTable : DatabaseTable<WHashedMedia, String>
