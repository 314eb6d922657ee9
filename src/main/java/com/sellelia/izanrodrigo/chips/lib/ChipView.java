/*
 * Shows a selectable text chip whose background and text color cross-fade between a default and a
 * selected look. The constructor reads colors, stroke flags, padding, text size and animation
 * durations from XML attributes, falling back to the library's own resources. onFinishInflate
 * builds the two animations from those values and sets up padding, text size, gravity and a click
 * handler that toggles while enabled. setSelected runs the forward or reverse transition, and
 * toggle also posts notifyListeners after the matching animation duration; onDetachedFromWindow
 * cancels that pending post.
 */
package com.sellelia.izanrodrigo.chips.lib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A single Chip view
 */
public class ChipView extends TextView
{
	private List<Listener> listeners;
	private int defaultColor;
	private int defaultTextColor;
	private int selectedColor;
	private int selectedTextColor;
	private TextViewColorTransition textAnimation;
	private TransitionDrawable bgAnimation;
	private int selectAnimDuration;
	private int deselectAnimDuration;
	private float horizontalPadding;
	private float verticalPadding;
	private float textSize;
	private boolean defaultStroke;
	private boolean selectedStroke;

	public ChipView(Context context)
	{
		this(context, null);
	}

	public ChipView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ChipView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		//@formatter:off
		final Resources  res = context.getResources();
		// Each value below comes from the view's attributes and, when absent, from the chip_
		// resource of the same meaning.
		final TypedArray a = context.obtainStyledAttributes(
			attrs,
			R.styleable.ChipView
		);
		try {
			defaultStroke = a.getBoolean(
				R.styleable.ChipView_chip_defaultStroke,
				res.getBoolean(R.bool.chip_defaultStroke)
			);

			selectedStroke = a.getBoolean(
				R.styleable.ChipView_chip_selectedStroke,
				res.getBoolean(R.bool.chip_selectedStroke)
			);

			defaultColor = a.getColor(
				R.styleable.ChipView_chip_defaultColor,
				ContextCompat.getColor(context, R.color.chip_defaultColor)
			);

			defaultTextColor = a.getColor(
				R.styleable.ChipView_chip_defaultTextColor,
				ContextCompat.getColor(context, R.color.chip_defaultTextColor)
			);

			selectedColor = a.getColor(
				R.styleable.ChipView_chip_selectedColor,
				ContextCompat.getColor(context, R.color.chip_selectedColor)
			);

			selectedTextColor = a.getColor(
				R.styleable.ChipView_chip_selectedTextColor,
				ContextCompat.getColor(context, R.color.chip_selectedTextColor)
			);
			verticalPadding = a.getDimension(
				R.styleable.ChipView_chip_verticalPadding,
				res.getDimension(R.dimen.chip_vertical_padding)
			);
			horizontalPadding = a.getDimension(
				R.styleable.ChipView_chip_horizontalPadding,
				res.getDimension(R.dimen.chip_horizontal_padding)
			);
			// Read from the standard android:textSize attribute, in pixels.
			textSize = a.getDimension(
				R.styleable.ChipView_android_textSize,
				res.getDimension(R.dimen.chip_textSize)
			);
			selectAnimDuration = a.getInteger(
				R.styleable.ChipView_chip_selectAnimationDuration,
				res.getInteger(R.integer.chip_selectAnimationDuration)
			);
			deselectAnimDuration = a.getInteger(
				R.styleable.ChipView_chip_deselectAnimationDuration,
				res.getInteger(R.integer.chip_deselectAnimationDuration)
			);
		} finally {
			// Recycled in finally so the TypedArray is returned even if a read throws.
			a.recycle();
		}
		//@formatter:on
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// bgAnimation and textAnimation are created only here. setSelected animates only once
		// this method has run.
		final Drawable defaultDrawable = ContextCompat.getDrawable(
			getContext(),
			defaultStroke ?
				R.drawable.chip_bg_stroke :
				R.drawable.chip_bg_fill
		);
		// The two backgrounds share one shape resource but each is tinted with its own color.
		Compat.tint(defaultDrawable, defaultColor);

		final Drawable selectedDrawable = ContextCompat.getDrawable(
			getContext(),
			selectedStroke ?
				R.drawable.chip_bg_stroke :
				R.drawable.chip_bg_fill
		);
		Compat.tint(selectedDrawable, selectedColor);

		bgAnimation = new TransitionDrawable(
			new Drawable[]{defaultDrawable, selectedDrawable}
		);
		// Without cross-fade the default layer would stay fully drawn under the selected one,
		// which shows with stroke backgrounds.
		bgAnimation.setCrossFadeEnabled(true);
		textAnimation = new TextViewColorTransition(
			this,
			defaultTextColor,
			selectedTextColor
		);

		Compat.setBackground(this, bgAnimation);
		setTextColor(defaultTextColor);

		// Dimensions are truncated to whole pixels, so 12.7px becomes 12.
		final int paddingH = (int) horizontalPadding;
		final int paddingV = (int) verticalPadding;
		setPadding(
			paddingH, paddingV,
			paddingH, paddingV
		);

		// textSize is already in pixels, so the pixel unit keeps it from being scaled a second
		// time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		setGravity(Gravity.CENTER);

		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicks on a disabled chip leave its state unchanged.
				if (isEnabled())
				{
					toggle();
				}
			}
		});
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Drops any notification still pending from toggle, so listeners are not called after the
		// view leaves the window.
		removeCallbacks(notifyListeners);
	}

	/**
	 * Toggle the state of the Chip selecting or deselecting depending on the
	 * current state.
	 */
	public void toggle()
	{
		final boolean nextSelected = !isSelected();
		// set the selected state
		setSelected(nextSelected);
		// nobody to notify
		if (listeners == null)
		{
			return;
		}
		// Waits for the animation just started: selecting delays by selectAnimDuration,
		// deselecting by deselectAnimDuration.
		final int duration = nextSelected ?
			this.selectAnimDuration :
			this.deselectAnimDuration;
		// Each toggle posts its own run; each run reads isSelected when it fires, so it reports
		// the state at that moment rather than at toggle time.
		postDelayed(notifyListeners, duration);
	}

	@Override
	public void setSelected(boolean selected)
	{
		// already in that state
		if (selected == isSelected())
		{
			// Repeating the current state must not restart or reverse the transitions.
			return;
		}
		super.setSelected(selected);
		// Before onFinishInflate the state changes at once, with no animation.
		if (bgAnimation == null || textAnimation == null)
		{
			return;
		}
		if (selected)
		{
			bgAnimation.startTransition(selectAnimDuration);
			textAnimation.startTransition(selectAnimDuration);
		}
		else
		{
			bgAnimation.reverseTransition(deselectAnimDuration);
			textAnimation.reverseTransition(deselectAnimDuration);
		}
	}

	/**
	 * Add a listener to notify when this {@link ChipView} has been toggled
	 */
	public void addListener(Listener listener)
	{
		// A null listener throws NullPointerException.
		Objects.requireNonNull(listener);
		if (listeners == null)
		{
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
	}

	/**
	 * Remove a listener
	 */
	public void removeListener(Listener listener)
	{
		Objects.requireNonNull(listener);
		// Nothing was ever added, so there is nothing to remove.
		if (listeners == null)
		{
			return;
		}
		listeners.remove(listener);
	}

	/**
	 * One shared instance, so removeCallbacks in onDetachedFromWindow can find every pending post.
	 */
	private final Runnable notifyListeners = new Runnable()
	{
		@Override
		public void run()
		{
			if (listeners == null)
			{
				return;
			}
			final boolean selected = isSelected();
			for (Listener listener : listeners)
			{
				listener.onToggle(selected);
			}
		}
	};

	public interface Listener
	{
		/**
		 * Called after {@link ChipView#toggle()}, once the animation duration has passed.
		 *
		 * @param selected the selection state after the toggle.
		 */
		void onToggle(boolean selected);
	}
}
