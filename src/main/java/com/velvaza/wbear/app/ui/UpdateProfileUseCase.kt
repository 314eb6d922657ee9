/*
 * Sends single edits of the active user profile to the server, then mirrors each accepted edit
 * into local storage and the app-wide event bus. Every method builds the same Rx chain:
 * ModelParser builds a request body, NetworkClient sends it, the active profile id is read from
 * RxPreferences, ProfilesTable stores the new value under that id, and GlobalEvents announces it.
 * The steps are joined with andThen, so a failed network call ends the chain with an error and no
 * local write or event follows.
 */
package com.velvaza.wbear.app.ui

import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.ProfilesTable
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import rx.Completable
import java.util.Date

/**
 * Holds no mutable state of its own; the four collaborators are all it reads or writes.
 */
class UpdateProfileUseCase(private val preferences: RxPreferences,
                           private val modelParser: ModelParser,
                           private val networkClient: NetworkClient,
                           private val profilesTable: ProfilesTable) {

    fun setName(name: String): Completable {
        // The local name write runs only after updateProfileName completes, and doOnCompleted
        // fires only when both the server and the table update succeed, so an error from either
        // skips the event.
        return single { modelParser.nameRequest(name) }.flatMapCompletable(networkClient::updateProfileName)
                .andThen(preferences.activeProfileId.getOrThrow().flatMapCompletable { completable { profilesTable.updateName(it, name) } })
                .doOnCompleted { GlobalEvents.send(WGlobalEvent.ProfileUpdate.UpdateName(name)) }
    }

    fun setAvatar(mediaId: String): Completable {
        // Unlike the other setters, this one also stores the avatarId preference, between the
        // server call and the table write, so a table failure still leaves that preference
        // updated.
        return single { modelParser.avatarRequest(mediaId) }.flatMapCompletable(networkClient::updateProfileAvatar)
                .andThen(preferences.avatarId.put(mediaId))
                .andThen(preferences.activeProfileId.getOrThrow().flatMapCompletable { completable { profilesTable.updateAvatar(it, mediaId) } })
                .doOnCompleted {
                    GlobalEvents.send(WGlobalEvent.ProfileUpdate.UpdateAvatar(mediaId))
                }
    }

    fun setDescription(description: String): Completable {
        // getOrThrow() is called when setDescription runs and the chain is built, but the
        // Completable it yields is subscribed only after the server update completes.
        return single { modelParser.descriptionRequest(description) }.flatMapCompletable(networkClient::updateProfileDescription)
                .andThen(preferences.activeProfileId.getOrThrow().flatMapCompletable { completable { profilesTable.updateDescription(it, description) } })
                .doOnCompleted { GlobalEvents.send(WGlobalEvent.ProfileUpdate.UpdateDescription(description)) }
    }

    fun setHome(home: String): Completable {
        // Home, weight, height, date of birth and about-me all go to the same
        // updateProfileDetailedInformation endpoint; only the ModelParser builder, the
        // ProfilesTable method and the event type differ.
        return single { modelParser.homeRequest(home) }.flatMapCompletable(networkClient::updateProfileDetailedInformation)
                .andThen(preferences.activeProfileId.getOrThrow().flatMapCompletable { completable { profilesTable.updateHome(it, home) } })
                .doOnCompleted { GlobalEvents.send(WGlobalEvent.ProfileUpdate.UpdateHome(home)) }
    }

    /**
     * The Double goes unchanged to the parser, the table and the event; this class does no range
     * check on it.
     */
    fun setWeight(weight: Double): Completable {
        return single { modelParser.weightRequest(weight) }.flatMapCompletable(networkClient::updateProfileDetailedInformation)
                .andThen(preferences.activeProfileId.getOrThrow().flatMapCompletable { completable { profilesTable.updateWeight(it, weight) } })
                .doOnCompleted { GlobalEvents.send(WGlobalEvent.ProfileUpdate.UpdateWeight(weight)) }
    }

    fun setHeight(height: Double): Completable {
        return single { modelParser.heightRequest(height) }.flatMapCompletable(networkClient::updateProfileDetailedInformation)
                .andThen(preferences.activeProfileId.getOrThrow().flatMapCompletable { completable { profilesTable.updateHeight(it, height) } })
                .doOnCompleted { GlobalEvents.send(WGlobalEvent.ProfileUpdate.UpdateHeight(height)) }
    }

    /**
     * The same Date instance is passed to the request builder, the table and the event.
     */
    fun setDateOfBirth(date: Date): Completable{
        return single { modelParser.dateOfBirthRequest(date) }.flatMapCompletable(networkClient::updateProfileDetailedInformation)
                .andThen(preferences.activeProfileId.getOrThrow().flatMapCompletable { completable { profilesTable.updateDateOfBirth(it, date) } })
                .doOnCompleted { GlobalEvents.send(WGlobalEvent.ProfileUpdate.UpdateDateOfBirth(date)) }
    }

    fun setAboutMe(aboutMe: String): Completable {
        return single { modelParser.aboutMeRequest(aboutMe) }.flatMapCompletable(networkClient::updateProfileDetailedInformation)
                .andThen(preferences.activeProfileId.getOrThrow().flatMapCompletable { completable { profilesTable.updateAboutMe(it, aboutMe) } })
                .doOnCompleted { GlobalEvents.send(WGlobalEvent.ProfileUpdate.UpdateAboutMe(aboutMe)) }
    }

    /**
     * addTag and removeTag build an identical body with tagRequest; only the endpoint, the table
     * method and the event tell an addition from a removal.
     */
    fun addTag(type: WTagType, tag: String): Completable {
        return single { modelParser.tagRequest(type, tag) }.flatMapCompletable(networkClient::addTagToProfile)
                .andThen(preferences.activeProfileId.getOrThrow().flatMapCompletable { completable { profilesTable.addTag(it, type, tag) } })
                .doOnCompleted { GlobalEvents.send(WGlobalEvent.ProfileUpdate.Tags.AddTag(type, tag)) }
    }

    /**
     * The RemoveTag event is sent only after both the server removal and ProfilesTable.removeTag
     * complete, so listeners hear of it after the local row has changed.
     */
    fun removeTag(type: WTagType, tag: String): Completable {
        return single { modelParser.tagRequest(type, tag) }.flatMapCompletable(networkClient::removeTagFromProfile)
                .andThen(preferences.activeProfileId.getOrThrow().flatMapCompletable { completable { profilesTable.removeTag(it, type, tag) } })
                .doOnCompleted { GlobalEvents.send(WGlobalEvent.ProfileUpdate.Tags.RemoveTag(type, tag)) }
    }
}
