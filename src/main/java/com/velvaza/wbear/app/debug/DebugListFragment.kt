/*
 * Builds a debug screen that lists labelled actions in a vertical RecyclerView, where each row is
 * a button that runs its action when clicked. onViewCreated assembles the list of Action pairs and
 * hands it to Adapter, which creates a Holder for each row. Holder sets the label in bind and
 * invokes the stored lambda on click. Actions either call navigator methods, push a fragment
 * through the host activity via goTo, or subscribe to an Rx source on the io scheduler and observe
 * on main, storing the unsubscribe call as a Closeable in the inherited closeables collection.
 */
package com.velvaza.wbear.app.debug

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.app.SupportFragment
import com.velvaza.wbear.app.extensions.toast
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.ui.StacksNavigator
import com.velvaza.wbear.app.ui.home.FeedsFragment
import com.velvaza.wbear.app.ui.home.RoomsFragment
import com.velvaza.wbear.app.ui.home.actions.QuickActionsFragment
import com.velvaza.wbear.app.ui.home.actions.searchProfilesFragment
import com.velvaza.wbear.app.ui.onboarding.signup.GetTagsUseCase
import com.velvaza.wbear.app.ui.premium.ConfigRepository
import com.velvaza.wbear.app.ui.premium.PurchasesManager
import com.velvaza.wbear.app.util.logger.logI
import com.velvaza.wbear.app.widget.recyclerview.RecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import kotlinx.android.synthetic.main.fragment_debug.*
import java.io.Closeable

class DebugListFragment : SupportFragment() {

    /**
     * The safe cast yields null when there is no host activity or it doesn't implement
     * StacksNavigator, and goTo then silently does nothing.
     */
    private val activityListener: StacksNavigator? get() = activity as? StacksNavigator
    /**
     * Because this is a custom getter, the Kodein lookup runs on every access rather than once.
     */
    private val schedulers: AppSchedulers get() = instance()

    /**
     * Pairs a button label with the lambda to run. As a data class, its equality compares both the
     * text and the function value.
     */
    private data class Action(val text: String, val action: () -> Unit)

    override fun layoutResId(): Int = R.layout.fragment_debug

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarTitle = "Debug"

        actionsLayout.apply {
            layoutManager = LinearLayoutManager(context)
            // The order of this list is the on-screen order of the buttons.
            adapter = Adapter(listOf(
                    Action("Open App") {
                        navigator.goToHome()
                    },
                    Action("Get tags") {
                        // The use case is resolved at click time, so each press looks it up again
                        // and starts a fresh subscription.
                        val useCase: GetTagsUseCase = instance()
                        val subs = useCase.getTags()
                                .subscribeOn(schedulers.io)
                                .observeOn(schedulers.main)
                                .subscribe({
                                    // Tag results are only logged, and nothing on screen changes.
                                    logI("[GetTags] Tags = $it")
                                }, {
                                    (it as java.lang.Throwable).printStackTrace()
                                })
                        // The subscription is wrapped so the inherited closeables collection can
                        // release it, and each click adds one more entry.
                        closeables.add(Closeable { subs.unsubscribe() })
                    },
                    Action("Chat") {
                        val controller: ChatController = instance()
                        // start runs before bgSync, and both run before RoomsFragment is pushed,
                        // so the rooms screen opens with the controller already started.
                        controller.start()
                        controller.bgSync()
                        goTo(RoomsFragment())
                    },
                    Action("Go to profile") {
                        // Opens a fixed profile id written into the code rather than one chosen by
                        // the user.
                        navigator.goToProfile("58a9dfa96a0c6d027799199b")
                    },
                    Action("Test emoji crash") {
                        showSnackbar(R.string.wnotifications_comment_label)
                    },
                    Action("Complete profile", navigator::goToCompleteProfile),
                    Action("Profiles Search") {
                        goTo(searchProfilesFragment())
                    },
                    Action("Feeds") {
                        goTo(FeedsFragment())
                    },
                    Action("Open settings", navigator::goToSettings),
                    Action("Get configuration") {
                        val repo: ConfigRepository = instance()
                        // The success value of updateConfig is ignored, and only errors are
                        // printed.
                        val subs = repo.updateConfig()
                                .subscribeOn(schedulers.io)
                                .observeOn(schedulers.main)
                                .subscribe({}, {
                                    (it as java.lang.Throwable).printStackTrace()
                                })
                        closeables.add(Closeable { subs.unsubscribe() })
                    },
                    Action("Update avatar", navigator::goToUpdateAvatar),
                    Action("Blocked profiles", navigator::goToBlockedProfiles),
                    Action("Favorites", navigator::goToFavorites),
                    Action("Followers", navigator::goToActiveProfileFollowers),
                    Action("Followings", navigator::goToActiveProfileFollowings),
                    Action("Change email", navigator::goToUpdateEmail),
                    Action("Change password", navigator::goToUpdatePassword),
                    Action("Premium", navigator::goToPremium),
                    Action("Send pending receipts") {
                        val mgr: PurchasesManager = instance()
                        // The success callback only prints an empty line, and errors print their
                        // stack trace.
                        val subs = mgr.sendPending()
                                .subscribeOn(schedulers.io)
                                .observeOn(schedulers.main)
                                .subscribe({
                                    println()
                                }, {
                                    (it as java.lang.Throwable).printStackTrace()
                                })
                        closeables.add(Closeable { subs.unsubscribe() })
                    },
                    Action("Quick actions") {
                        goTo(QuickActionsFragment())
                    },

                    Action("Rate app dialog", navigator::showRateApp),

                    Action("Gallery media not available dialog") {
                        // The callback runs when the dialog's pick-other button is used and just
                        // shows a toast.
                        navigator.showGalleryMediaNotAvailable {
                            toast("Pick other button clicked")
                        }
                    },

                    Action("Video too long dialog") {
                        navigator.showVideoTooLong {
                            toast("Pick other button clicked")
                        }
                    },

                    Action("Follow VIP required dialog", navigator::showFollowVipRequiredDialog),

                    Action("Follow API limitation dialog", navigator::showFollowLimitReachedDialog),

                    Action("Favorites VIP required dialog", navigator::showAddToFavoritesVipRequiredDialog),

                    Action("Favorites API limitation dialog", navigator::showAddToFavoritesLimitReachedDialog)
            ))
        }
    }

    /**
     * The incoming list is copied with toMutableList, so the adapter holds its own mutable list
     * rather than the caller's.
     */
    private class Adapter(list: List<Action>) : RecyclerAdapter<Action>(list.toMutableList()) {
        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<Action> {
            return Holder(parent, viewType)
        }

        /**
         * Every row has the same view type, which is the layout resource id itself, and
         * createHolder passes it on to Holder.
         */
        override fun viewTypeFor(item: Action, position: Int): Int = R.layout.list_item_debug_action

    }

    private class Holder(parent: ViewGroup, viewType: Int) : RecyclerHolder<Action>(parent, viewType) {

        /**
         * Although the view is declared lazy, it is looked up at construction because init touches
         * it immediately.
         */
        private val button by lazy {
            itemView.findViewById<Button>(R.id.actionButton)
        }

        init {
            button.setOnClickListener {
                // item is null until bind runs, so a click before binding does nothing. The
                // listener reads item at click time, so after rebinding it runs the new row's
                // action.
                item?.action?.invoke()
            }
        }

        /**
         * Rebinding only updates the label, because the listener set in init stays in place and
         * finds the action through item.
         */
        override fun bind(item: Action) {
            super.bind(item)
            button.text = item.text
        }

    }

    /**
     * Pushes onto the host's navigation stack, and unlike the navigator calls, this path depends
     * on the activity cast above.
     */
    private fun goTo(fragment: Fragment) {
        activityListener?.push(fragment)
    }
}
