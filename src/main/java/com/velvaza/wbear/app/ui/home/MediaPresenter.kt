/*
 * Loads and acts on one media item, fixed by the mediaId given at construction. loadMediaInfo
 * fetches the media and the active profile, merges them into a MediaViewModel and pushes it to the
 * view. Each other method starts one use-case call, reports progress or outcome to the view, and
 * registers the subscription with track(). The view is nullable, so view callbacks go through
 * view?. and do nothing once it is gone. Several actions have empty error handlers, so a failure
 * there leaves the screen unchanged.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.CommentViewModel
import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.MediaViewModel
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.singleError
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.ui.UpdateProfileUseCase
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase
import com.velvaza.wbear.app.ui.profile.ProfileManagementUseCase
import org.funktionale.either.Disjunction
import rx.Single

class MediaPresenter(
        private val mediaId: String,
        private val preferences: RxPreferences,
        private val getProfileUseCase: GetProfileUseCase,
        private val getMediaInfoUseCase: GetMediaInfoUseCase,
        private val mediaManagementUseCase: MediaManagementUseCase,
        private val updateProfileUseCase: UpdateProfileUseCase,
        private val profileManagement: ProfileManagementUseCase
) : RxPresenter<MediaView>() {

    fun loadMediaInfo() {
        // A Left from fetchMedia becomes a NOT_FOUND error, so it reaches the error branch of
        // subscribe below; a Right is unwrapped into the media itself.
        val mediaSingle = getMediaInfoUseCase.fetchMedia(mediaId).flatMap { disjunction ->
            when (disjunction) {
                is Disjunction.Left -> singleError(ErrorManager.Type.NOT_FOUND)
                is Disjunction.Right -> single(disjunction.value)
            }
        }
        // The active profile id is read on ioScheduler and then resolved to the full profile; a
        // failure here also ends in the error branch, showing the timeout error unless it maps to
        // NOT_FOUND.
        val profileSingle = preferences.activeProfileId.getOrThrow().subscribeOn(ioScheduler).flatMap { activeProfileId ->
            getProfileUseCase.getProfile(activeProfileId)
        }
        // zipWith emits only when both the profile and the media succeed; if either fails, the
        // combined single fails and no view model is built.
        val mediaViewModelSingle: Single<MediaViewModel> = profileSingle.zipWith(mediaSingle, { profile, media ->
            val activeUser = profile
            // True only when this media is the active profile's current avatar.
            val isAvatar = mediaId == activeUser.avatarId
            // compares against the first album that is not public
            val isInPrivateAlbum = activeUser.albums.firstOrNull { !it.isPublic }?.let { it.id == media.container.id } ?: false
            // Comments are ordered newest first, so dates 3, 1, 2 come out as 3, 2, 1; each is
            // marked as mine when its author is the active profile.
            val mappedComments = media.comments.sortedByDescending { it.date }.map { c ->
                CommentViewModel(
                        id = c.id,
                        profileId = c.profileId,
                        text  =c.text,
                        date  =c.date,
                        isMine = activeUser.id == c.profileId
                )
            }.toMutableList()
            // isMine and likedByMe come from the media as fetched, while comment ownership is
            // computed locally against the active profile.
            MediaViewModel(
                    id = media.id,
                    profileId = media.profileId,
                    activeProfileId = activeUser.id,
                    activeProfileAvatarId = activeUser.avatarId,
                    activeProfileName = activeUser.name,
                    type = media.mediaType,
                    comments = mappedComments,
                    isMine = media.isMine,
                    isAvatar = isAvatar,
                    isPrivate = isInPrivateAlbum,
                    likedByMe = media.likedByMe,
                    numberOfLikes = media.numberOfLikes
            )
        }).observeOn(uiScheduler).doOnSubscribe { view?.showLoading() }

        // Results arrive on uiScheduler, and showLoading runs at subscription, before either fetch
        // has returned.
        mediaViewModelSingle.subscribe({
            view?.showContent(it)
        }, {
            // NOT_FOUND gets its own view; every other error type shows the timeout error.
            when (ErrorManager.map(it)) {
                ErrorManager.Type.NOT_FOUND -> {
                    // The DeleteMedia event goes out on GlobalEvents before the not-found view, so
                    // other GlobalEvents listeners also learn this media is gone.
                    GlobalEvents.send(WGlobalEvent.MediaUpdate.DeleteMedia(mediaId))
                    view?.showMediaNotFound()
                }
                else -> {
                    view?.showTimeoutError()
                }
            }
        }).track()
    }

    fun likeMedia() {
        // Only success updates the view; a failed like is silently dropped.
        mediaManagementUseCase.likeMedia(mediaId).applySchedulers().subscribe({
            view?.showMediaLiked()
        }, {
        }).track()
    }

    fun dislikeMedia() {
        mediaManagementUseCase.dislikeMedia(mediaId).applySchedulers().subscribe({
            view?.showMediaDisliked()

        }, { }).track()
    }

    fun updateAvatar() {
        // No view feedback is given for setting the avatar, whether it succeeds or fails.
        updateProfileUseCase.setAvatar(mediaId).applySchedulers().subscribeAndIgnoreResults().track()
    }

    fun deleteMedia() {
        // The success callback calls goBack on this reference, which is read once when deleteMedia
        // is called.
        val navigator = this.navigator
        mediaManagementUseCase.deleteMedia(mediaId).applySchedulers()
                .doOnSubscribe { view?.showMediaDeleteInProgress() }
                .subscribe(
                        { navigator.goBack() },
                        { view?.showMediaDeleteFailed() }
                ).track()
    }

    fun loadProfileInfo(id: String) {
        getProfileUseCase.getProfile(id).applySchedulers().subscribe(
                {
                    // Only the id, name and avatar id of the fetched profile are forwarded to the
                    // view.
                    view?.showProfileInfo(it.id, it.name, it.avatarId)
                },
                {
                }
        ).track()
    }

    fun addComment(text: String) {
        // The comment is posted under the active profile id, so the returned comment is marked
        // isMine = true without any comparison.
        preferences.activeProfileId.getOrThrow().subscribeOn(ioScheduler).flatMap { profileId ->
            mediaManagementUseCase.addComment(profileId, mediaId, text).map { comment ->
                CommentViewModel(
                        id = comment.id,
                        profileId = comment.profileId,
                        text = comment.text,
                        date = comment.date,
                        isMine = true
                )
            }
        }.observeOn(uiScheduler).doOnSubscribe { view?.showAddCommentLoading() }.subscribe(
                {
                    view?.showAddCommentSuccess(it)

                },
                {
                    view?.showAddCommentFailed()
                }
        ).track()
    }


    fun deleteComment(id: String) {
        // The comment id is passed to each view callback so the view updates the loading, success
        // or failure state of that one comment.
        mediaManagementUseCase.removeComment(id, mediaId).applySchedulers()
                .doOnSubscribe { view?.showDeleteCommentLoading(id) }.subscribe(
                { view?.showDeleteCommentSuccess(id) },
                { view?.showDeleteCommentFailed(id) }
        ).track()
    }

    fun blockUser(profileId: String) {
        // Only success updates the view; a failed block is silently dropped.
        profileManagement.blockProfile(profileId).applySchedulers().subscribe(
                {
                    view?.showUserBlocked()
                },
                {

                }
        ).track()
    }
}
