/*
 * Declares the write operations on stored WProfile records, on top of the inherited DatabaseTable
 * operations. Each operation picks a record by String id and returns a Boolean. They cover one
 * setter per editable profile field, adding and removing tags, and the followed and favorite
 * flags.
 */
package com.velvaza.wbear.app.data

import com.sellelia.izan.rxtables.core.DatabaseTable

import java.util.Date

interface ProfilesTable : DatabaseTable<WProfile, String> {

    fun updateName(id:String, newName : String) : Boolean
    fun updateDescription(id: String, newDescription : String) : Boolean
    fun updateDateOfBirth(id: String, newDateOfBirth : Date) : Boolean
    fun updateAvatar(id: String, newAvatar : String) : Boolean
    fun updateWeight(id : String, newWeight : Double) : Boolean
    fun updateHeight(id : String, newHeight : Double) : Boolean
    fun updateHome(id: String, newHome : String) : Boolean
    fun updateAboutMe(id: String, newAboutMe : String) : Boolean

    /**
     * Tags change one string at a time under a WTagType, rather than by replacing a whole list.
     */
    fun addTag(id: String, type : WTagType, tag : String): Boolean
    fun removeTag(id: String, type : WTagType, tag : String) : Boolean

    fun updateFollowed(id : String, isFollowed : Boolean) : Boolean
    fun updateFavorite(id : String, isFavorite : Boolean) : Boolean

}
