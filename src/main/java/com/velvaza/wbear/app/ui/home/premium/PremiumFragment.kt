/*
 * Runs the premium subscription screen: it shows the current membership status, a pager of ad
 * images and a list of products to buy, while a presenter fetches the data and calls back through
 * the PremiumView methods. On view creation it wires the coupon button, then either redisplays the
 * cached subscription model or asks the presenter for one, and requests ads and products only when
 * their adapters hold nothing. Both showSubscription and showProducts end in adjustProductButtons,
 * so whichever result arrives second still marks the owned products correctly. Tapping a row that
 * is not marked subscribed sends its product, with the cached basePlanId, to presenter.subscribe.
 */
package com.velvaza.wbear.app.ui.home.premium

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.extensions.getColorCompat
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.invisible
import com.velvaza.wbear.app.extensions.load
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.toast
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.ui.premium.PremiumPresenter
import com.velvaza.wbear.app.ui.premium.PremiumView
import com.velvaza.wbear.app.ui.premium.PremiumViewModel
import com.velvaza.wbear.app.ui.premium.WAdMedia
import com.velvaza.wbear.app.ui.premium.WProductDuration
import com.velvaza.wbear.app.ui.premium.WProductInfo
import com.velvaza.wbear.app.ui.premium.WSubscriptionStatus
import com.velvaza.wbear.app.widget.recyclerview.RecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import kotlinx.android.synthetic.main.fragment_premium_subscription.*
import java.io.Closeable
import java.text.NumberFormat

class PremiumFragment : MvpFragment<PremiumPresenter>(), PremiumView {

    override fun layoutResId(): Int {
        return R.layout.fragment_premium_subscription
    }

    override fun onCreatePresenter(): PremiumPresenter {
        val presenter = kodein.instance<PremiumPresenter>()
        presenter.onCreate(this)
        return presenter
    }

    /**
     * Last subscription model received from the presenter. onDestroyView does not reset it, so a
     * recreated view reuses it instead of reloading, and it supplies the status and basePlanId
     * used for marking owned products and for subscribing.
     */
    private var cache: PremiumViewModel? = null

    /**
     * Created once per fragment and never cleared on view destruction. If a product is tapped
     * before the subscription has loaded, cache is null and subscribe receives a null basePlanId.
     */
    private val productsAdapter by lazy {
        ProductsAdapter { info ->
            presenter.subscribe(
                info.product,
                cache?.basePlanId
            )
        }
    }
    private val adsAdapter by lazy { AdsAdapter() }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        appBarTitle = getString(R.string.premiumviewcontroller_title_label)

        val closeables = closeables

        closeables += couponButton.onClick {
            navigator.showCouponDialog(presenter::checkCoupon)
        }

        // A non-null cache means a model from an earlier view exists, so it is shown straight away
        // without asking the presenter.
        cache?.let {
            showSubscription(it)
        } ?: presenter.loadSubscription()

        viewPager.adapter = adsAdapter
        // onDestroyView empties the ad list, so on every new view the count is 0 here and ads are
        // requested again.
        if (adsAdapter.count == 0) {
            presenter.loadAds()
        }

        productsList.layoutManager = LinearLayoutManager(context)
        productsList.adapter = productsAdapter
        // Products outlive the view, so a recreated view skips the load and calls
        // showStopLoadingProducts directly to show the list, title and coupon button.
        if (productsAdapter.isEmpty()) {
            presenter.loadProducts()
        } else {
            showStopLoadingProducts()
        }
    }

    override fun onGlobalEventReceived(event: WGlobalEvent) {
        super.onGlobalEventReceived(event)
        // A Subscribe event reloads the subscription, so the status text and the disabled product
        // rows follow the new state.
        when (event) {
            is WGlobalEvent.PremiumEvent.Subscribe -> {
                presenter.loadSubscription()
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the ads before detaching the adapter is what makes the next onViewCreated see a
        // count of 0.
        adsAdapter.clear()
        viewPager.adapter = null
    }

    override fun showLoadingSubscription() {
        // Invisible rather than gone, so the two labels keep their space while loading.
        vipStatus.invisible()
        vipMember.invisible()
    }

    override fun showSubscription(model: PremiumViewModel) {
        // Stored before anything else so that adjustProductButtons, run at the end, reads this
        // model's status and basePlanId.
        cache = model
        when (model.status) {
            WSubscriptionStatus.UNSUBSCRIBED -> {
                vipStatus.setText(R.string.premiumviewcontroller_unsubscribed_status)
                vipStatus.setTextColor(requireContext().getColorCompat(R.color.subscription_status_unsubscribed))
            }
            WSubscriptionStatus.SUBSCRIBED -> {
                vipStatus.setText(R.string.premiumviewcontroller_subscribed_status)
                vipStatus.setTextColor(requireContext().getColorCompat(R.color.subscription_status_subscribed))
            }
            else -> {
            }
        }

        // When there is no expiration date, the not-applicable label is shown instead.
        vipMember.text =
            model.expirationDate
                ?: getString(R.string.premiumviewcontroller_membernotapplicable_label)

        vipStatus.visible()
        vipMember.visible()
        adjustProductButtons()
    }

    override fun showAds(list: List<WAdMedia>) {
        when {
            // An empty list hides the whole ad area; otherwise the data is set before the
            // indicator is bound to the pager.
            list.isNotEmpty() -> {
                adsContainer.visible()
                adsAdapter.setAds(list)
                indicator.setViewPager(viewPager)
            }
            else -> adsContainer.gone()
        }
    }

    override fun showStartLoadingProducts() {
        productsSpinner.visible()
        becomeVipTitle.gone()
        couponButton.gone()
        productsList.gone()
    }

    override fun showStopLoadingProducts() {
        productsSpinner.gone()
        becomeVipTitle.visible()
        couponButton.visible()
        productsList.visible()
    }

    override fun showProducts(list: List<WProductInfo>) {
        // Replaces the whole list, then re-marks owned products; if no subscription has arrived
        // yet, only products flagged isCurrentPlan are marked.
        productsAdapter.clear()
        productsAdapter.addAll(list)
        adjustProductButtons()
    }

    override fun showCouponValidated() {
        toast(R.string.couponviewcontroller_validcoupontitle_alert)
    }

    override fun showCouponNotValidated() {
        // Does nothing when the fragment is not attached to a context.
        val context = context ?: return
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.couponviewcontroller_invalidcoupontitle_alert)
            .setMessage(R.string.couponviewcontroller_invalidcouponmessage_alert)
            .setPositiveButton(R.string.couponviewcontroller_okbutton_label) { _, _ -> }
            .setNeutralButton(R.string.couponviewcontroller_supportbutton_label) { _, _ ->
                navigator.goToContactSupport()
            }
            .create()
        // The dialog's dismiss is added to closeables alongside the coupon button's click
        // registration.
        closeables += Closeable { dialog.dismiss() }

        dialog.show()
    }

    // Marks the products the user already owns so they can't be bought again.
    private fun adjustProductButtons() {
        // With no products loaded there is nothing to mark; showProducts calls this again once
        // they arrive.
        if (productsAdapter.isEmpty()) return

        // && binds tighter than ||. A product is owned when the user is SUBSCRIBED and its
        // basePlanId equals the cached one, or when it is flagged isCurrentPlan whatever the
        // status. Example: status UNSUBSCRIBED with isCurrentPlan true still marks the row
        // subscribed.
        productsAdapter.forEach { info ->
            info.subscribed =
                cache?.status == WSubscriptionStatus.SUBSCRIBED
                    && info.product.basePlanId == cache?.basePlanId
                    || info.product.isCurrentPlan
        }
        // The whole list is rebound because any row's flag may have changed.
        productsAdapter.notifyDataSetChanged()
    }

    /**
     * Every item uses the same layout, so the layout id doubles as the single view type.
     */
    private class ProductsAdapter(val listener: (WProductInfo) -> Unit) :
        RecyclerAdapter<WProductInfo>() {

        override fun viewTypeFor(
            item: WProductInfo,
            position: Int
        ): Int {
            return R.layout.list_item_subscription_product
        }

        override fun createHolder(
            parent: ViewGroup,
            viewType: Int
        ): ProductHolder {
            return ProductHolder(parent, viewType, listener)
        }
    }

    private class ProductHolder(
        parent: ViewGroup,
        viewType: Int,
        val listener: (WProductInfo) -> Unit
    ) : RecyclerHolder<WProductInfo>(parent, viewType) {

        /**
         * Percent formatter for the default locale, which multiplies by 100; in English, 0.25
         * formats as "25%".
         */
        val discountFormatter by lazy { NumberFormat.getPercentInstance() }

        val title by lazy { itemView.findViewById<TextView>(R.id.productTitle) }
        val subtitle by lazy { itemView.findViewById<View>(R.id.productSubtitle) }
        val monthlyPrice by lazy { itemView.findViewById<TextView>(R.id.productMonthlyPrice) }
        val annualPrice by lazy { itemView.findViewById<TextView>(R.id.productAnnualPrice) }
        val discount by lazy { itemView.findViewById<TextView>(R.id.productDiscount) }

        init {
            itemView.setOnClickListener {
                // Reads the holder's current item when clicked, so a recycled holder reports the
                // right product; null or already subscribed items are ignored.
                this.item?.takeUnless { it.subscribed }?.let(listener)
            }
        }

        override fun bind(item: WProductInfo) {
            super.bind(item)

            val context = context
            // Exhaustive over the three durations, so adding a duration breaks compilation here
            // until a label is chosen.
            val layoutsRes = when (item.product.duration) {
                WProductDuration.ONE_MONTH -> R.string.premiumviewcontroller_monthly_label
                WProductDuration.THREE_MONTHS -> R.string.premiumviewcontroller_quarterly_label
                WProductDuration.TWELVE_MONTHS -> R.string.premiumviewcontroller_yearly_label
            }
            title.setText(context.getString(layoutsRes))
            // Owned products are drawn at half opacity and disabled, matching the click guard in
            // init.
            itemView.alpha = if (item.subscribed) 0.5f else 1f
            itemView.isEnabled = item.subscribed.not()
            itemView.setBackgroundResource(
                when (bindingAdapterPosition) {
                    0 -> R.drawable.subscription_button_with_border_selector
                    else -> R.drawable.subscription_button_selector
                }
            )

            monthlyPrice.text = item.monthlyPrice
            // Monthly products hide the subtitle. Longer products show the discount and the total
            // price for the period.
            when (item.product.duration) {
                WProductDuration.ONE_MONTH -> {
                    subtitle.gone()
                }
                else -> {
                    subtitle.visible()

                    val discountText = discountFormatter.format(item.discount)
                    discount.text = context.getString(
                        R.string.premiumviewcontroller_discount_label,
                        discountText
                    )
                    discount.visible()

                    val layoutRes = when (item.product.duration) {
                        WProductDuration.THREE_MONTHS -> R.string.premiumviewcontroller_durationthreemonths_label
                        WProductDuration.TWELVE_MONTHS -> R.string.premiumviewcontroller_durationtwelvemonths_label
                        else -> error("One month was already handled.")
                    }
                    annualPrice.text = context.getString(layoutRes, item.totalPrice)
                    annualPrice.visible()
                }
            }
        }
    }

    /**
     * Pager of ad images. Each page is a new SimpleDraweeView, created when the pager needs it and
     * removed when it is destroyed.
     */
    private class AdsAdapter : PagerAdapter() {
        private val ads = mutableListOf<WAdMedia>()

        override fun isViewFromObject(
            view: View,
            obj: Any
        ): Boolean {
            // The object returned by instantiateItem is the page view itself, so an identity check
            // is enough.
            return view === obj
        }

        override fun instantiateItem(
            container: ViewGroup,
            position: Int
        ): Any {
            val view = SimpleDraweeView(container.context)
            // Added at index 0 of the container, then the image is loaded from the ad's url.
            container.addView(view, 0)
            view.load(ads[position].url)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Objects that are not views are ignored rather than cast.
            val view = obj as? View ?: return
            container.removeView(view)
        }

        override fun getCount(): Int {
            return ads.size
        }

        /**
         * Replaces the list rather than appending, then tells the pager to rebuild its pages.
         */
        fun setAds(list: List<WAdMedia>) {
            ads.clear()
            ads.addAll(list)
            notifyDataSetChanged()
        }

        fun clear() {
            ads.clear()
            notifyDataSetChanged()
        }
    }
}
