/*
 * A compound row with a title, minus and plus buttons and a SeekBar, used to edit an integer
 * between minValue and maxValue that is stored as SeekBar progress offset by minValue. XML
 * attributes set the range and title at construction, and the button and SeekBar handlers are
 * attached in onFinishInflate. Callers register through onThumbMoved and onValueChanged and
 * unregister by closing the returned handle. Thumb listeners hear every progress change, while
 * value listeners hear only programmatic changes and the end of a drag.
 */
package com.velvaza.wbear.app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.readInt
import com.velvaza.wbear.app.extensions.readString
import java.io.Closeable

class IntegerPreferenceLayout : LinearLayout {

    /**
     * Both lists are read only inside the SeekBar callbacks. A lambda added twice is called twice,
     * and each close removes one copy.
     */
    private val thumbMoveListeners = mutableListOf<(Int) -> Unit>()
    private val valueChangedListeners = mutableListOf<(Int) -> Unit>()

    var minValue = 1

    /**
     * SeekBar progress runs from 0 to max, so every value is progress + minValue. For example,
     * maxValue 10 stores max 9, giving values 1..10. Set minValue first.
     */
    var maxValue: Int
        get() = findViewById<SeekBar>(R.id.integerPreference_seekBar).max + minValue
        set(value) {
            findViewById<SeekBar>(R.id.integerPreference_seekBar).max = value - minValue
        }

    /**
     * Setting this moves the SeekBar, so listeners hear the change through onProgressChanged as a
     * non-user change.
     */
    var currentValue: Int = 1
        set(value) {
            field = value
            findViewById<SeekBar>(R.id.integerPreference_seekBar).progress = field - minValue
        }

    var title: CharSequence
        get() = findViewById<TextView>(R.id.integerPreference_title).text
        set(value) {
            findViewById<TextView>(R.id.integerPreference_title).text = value
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.component_integer_preference, this)

        // Without XML attributes the defaults stay: minValue is 1 and the SeekBar keeps its own
        // max.
        if (attrs == null) return

        context.obtainStyledAttributes(attrs, R.styleable.IntegerPreferenceLayout).apply {
            // Missing attributes fall back to 1 and 2, so the SeekBar max becomes 2 - 1 = 1.
            minValue = readInt(R.styleable.IntegerPreferenceLayout_preferenceMinValue, 1)
            maxValue = readInt(R.styleable.IntegerPreferenceLayout_preferenceMaxValue, 2)
            readString(R.styleable.IntegerPreferenceLayout_preferenceTitle)?.let { title = it }
            // The typed array must be recycled once it has been read.
            recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<ImageButton>(R.id.integerPreference_minusButton).setOnClickListener {
            val seekBar = findViewById<SeekBar>(R.id.integerPreference_seekBar)
            // Button presses change progress in code, so they count as non-user changes and reach
            // value listeners at once. SeekBar clamps progress to 0..max, so pressing at either
            // end does nothing.
            seekBar.progress--
        }

        findViewById<ImageButton>(R.id.integerPreference_plusButton).setOnClickListener {
            val seekBar = findViewById<SeekBar>(R.id.integerPreference_seekBar)
            seekBar.progress++
        }

        findViewById<SeekBar>(R.id.integerPreference_seekBar).apply {

            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val value = progress + minValue
                    // Minus is disabled at the lowest value. For example, progress 0 with minValue
                    // 1 gives value 1, which is not above 1.
                    this@IntegerPreferenceLayout.findViewById<ImageButton>(R.id.integerPreference_minusButton).isEnabled = value > minValue
                    thumbMoveListeners.forEach { it(value) }
                    // During a drag only thumb listeners run. Value listeners wait for
                    // onStopTrackingTouch, so a drag reports one final value.
                    if (!fromUser) valueChangedListeners.forEach { it(value) }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    val value = seekBar.progress + minValue
                    this@IntegerPreferenceLayout.findViewById<ImageButton>(R.id.integerPreference_minusButton).isEnabled = value > minValue
                    thumbMoveListeners.forEach { it(value) }
                    valueChangedListeners.forEach { it(value) }
                }
            })
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<TextView>(R.id.integerPreference_title).isEnabled = enabled
        findViewById<ImageButton>(R.id.integerPreference_minusButton).isEnabled = enabled
        findViewById<ImageButton>(R.id.integerPreference_plusButton).isEnabled = enabled
        findViewById<SeekBar>(R.id.integerPreference_seekBar).isEnabled = enabled
    }

    fun onThumbMoved(block: (Int) -> Unit): Closeable {
        thumbMoveListeners += block
        return Closeable { thumbMoveListeners -= block }
    }

    fun onValueChanged(block: (Int) -> Unit): Closeable {
        valueChangedListeners += block
        return Closeable { valueChangedListeners -= block }
    }
}
