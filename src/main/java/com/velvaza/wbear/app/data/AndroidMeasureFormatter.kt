/*
 * Formats distances, weights and heights into string resources in metric or imperial units. The
 * unit system comes from preferences: at construction a missing value defaults by locale and is
 * saved, and later Update events replace it. Each format method branches on units() and converts
 * the value before filling the resource.
 */
package com.velvaza.wbear.app.data

import android.content.res.Resources
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.error.ErrorManager
import java.util.Locale

class AndroidMeasureFormatter(
    private val resources: Resources,
    preferences: RxPreferences
) : MeasureFormatter {

    private companion object {
        @Deprecated("")
        const val CM_TO_INCHES = 0.3937007874

        @Deprecated("")
        const val KG_TO_LBS = 2.20462

        @Deprecated("")
        const val M_TO_FEET = 3.280839895

        @Deprecated("")
        const val M_TO_MILES = 0.0006213711922
    }

    private var units: MeasureSystem

    init {
        // Only Update events replace units; other events are dropped and errors go to
        // ErrorManager.
        preferences.measureSystem.events
            .filter { it is RxRepository.Event.Update }
            .map { it as RxRepository.Event.Update }
            .subscribe(
                { units = it.item },
                { t -> ErrorManager.map(t) }
            )
        // With nothing saved, US and UK locales get IMPERIAL and all others METRIC, and put stores
        // that choice.
        units = preferences.measureSystem.source.run {
            this.get() ?: run {
                (if(Locale.getDefault().run{ this == Locale.US || this == Locale.UK } )
                    MeasureSystem.IMPERIAL
                else MeasureSystem.METRIC).also {
                    this.put(it)
                }
            }
        }
    }

    override fun units(): MeasureSystem {
        return units
    }

    override fun formatDistance(meters: Double): CharSequence {

        // The near threshold is 25 m in metric and 80 ft in imperial, so the metric ranges below
        // start above 25.
        if (distanceIsVeryClose(meters)) {
            return resources.getString(R.string.distance_near)
        }
        // Metric: 50 m shows meters, 250 m shows 0.25 km, 3000 m shows 3.0 km and 12000 m shows
        // whole km; negative or NaN input falls to the last branch.
        return when (units()) {
            MeasureSystem.METRIC -> when {
                (25 < meters && meters < 101) -> resources.getString(
                    R.string.distance_meters, meters.round()
                )
                (101 <= meters && meters < 501) -> resources.getString(
                    R.string.distance_kilometers_two_decimal,
                    toKm(meters)
                )
                (501 <= meters && meters <= 9_900) -> {
                    resources.getString(
                        R.string.distance_kilometers_one_decimal,
                        toKm(meters)
                    )
                }
                else -> resources.getString(
                    R.string.distance_kilometers,
                    toKm(meters).round()
                )
            }

            MeasureSystem.IMPERIAL -> {
                val feet = (meters * M_TO_FEET).round()
                // Near values of 80 ft and below have already returned; e.g. 100 m is about 328
                // ft, while 500 m, past 999 ft, shows about 0.31 miles.
                if (81 <= feet && feet < 1_000) {
                    resources.getString(R.string.distance_feet, feet)
                } else {
                    val miles = meters * M_TO_MILES
                    resources.getString(R.string.distance_miles, miles)
                }
            }
        }
    }

    override fun distanceIsVeryClose(meters: Double): Boolean {
        return when (units()) {
            MeasureSystem.METRIC -> {
                // Negative distances are never near, so formatDistance formats them instead.
                0 <= meters && meters <= 25
            }
            MeasureSystem.IMPERIAL -> {
                0 <= meters && (meters * M_TO_FEET).round() <= 80
            }
        }
    }

    override fun formatWeight(kilos: Double): CharSequence {
        return when (units()) {
            MeasureSystem.METRIC -> resources.getString(R.string.weight_kilos, kilos)
            MeasureSystem.IMPERIAL -> {
                // Only imperial weight is rounded; e.g. 70 kg becomes about 154 lb.
                val pounds = (kilos * KG_TO_LBS).round()
                resources.getString(R.string.weight_pounds, pounds)
            }
        }
    }

    override fun formatHeight(cms: Double): CharSequence {
        return when (units()) {
            MeasureSystem.METRIC -> resources.getString(R.string.height_centimeters, cms.round())
            MeasureSystem.IMPERIAL -> {
                // E.g. 180 cm is about 70.9 inches, which round() makes 71, split by /12 and %12
                // into 5 ft 11 in.
                val totalInches = (cms * CM_TO_INCHES).round()
                val feet = (totalInches / 12)
                val inches = totalInches % 12
                resources.getString(R.string.height_feet_and_inches, feet, inches)
            }
        }
    }

    /**
     * Used by every kilometer branch of metric distances.
     */
    private fun toKm(meters: Double) = meters / 1000
}
