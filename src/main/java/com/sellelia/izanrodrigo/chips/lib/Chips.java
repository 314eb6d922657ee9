package com.sellelia.izanrodrigo.chips.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A {@link FlowLayout} that inflates {@link ChipView} as its children.
 */
public class Chips extends FlowLayout
{
	@SuppressWarnings("WeakerAccess")
	private int selectionMode;
	private int chipLayout;
	private List<Listener> listeners;
	private final LayoutInflater inflater;

	public Chips(Context context)
	{
		this(context, null);
	}

	public Chips(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.inflater = LayoutInflater.from(context);

		final TypedArray a = context.obtainStyledAttributes(
			attrs,
			R.styleable.Chips
		);
		//@formatter:off
		try {
			// 0 is SelectionMode.MULTIPLE.
			selectionMode = a.getInt(
				R.styleable.Chips_chips_selectionMode,
				0
			);

			// The root of this layout must be a ChipView, because makeChip casts it.
			chipLayout = a.getResourceId(
				R.styleable.Chips_chips_layout,
				R.layout.default_chip
			);

			final CharSequence[] dataSource =
					a.getTextArray(
						R.styleable.Chips_chips_dataSource
					);

			// Must run after chipLayout is read, because addAll inflates that layout.
			if (dataSource != null && dataSource.length > 0)
			{
				addAll(dataSource);
			}
		} finally {
			a.recycle();
		}
		//@formatter:on
	}

	public int getSelectionMode()
	{
		return selectionMode;
	}

	public void setSelectionMode(int selectionMode)
	{
		this.selectionMode = selectionMode;
	}

	/**
	 * Add listener to notify on chip toggled
	 */
	public void addListener(Listener listener)
	{
		Objects.requireNonNull(listener);
		if (listeners == null)
		{
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
	}

	/**
	 * Remove listener
	 */
	public void removeListener(Listener listener)
	{
		Objects.requireNonNull(listener);
		if (listeners == null)
		{
			return;
		}
		listeners.remove(listener);
	}

	/**
	 * Add a Chip with the passed text to the end of the list
	 */
	public void add(CharSequence chipText)
	{
		addView(makeChip(chipText));
	}

	/**
	 * Add a Chip with the passed text at the given position of the list
	 */
	public void add(int position, CharSequence chipText)
	{
		addView(makeChip(chipText), position);
	}

	/**
	 * Add ALL the passed {@link CharSequence}s as a {@link ChipView}s to the
	 * end of the list
	 */
	public void addAll(Iterable<CharSequence> data)
	{
		for (CharSequence s : data)
		{
			add(s);
		}
	}

	/**
	 * Add ALL the passed {@link CharSequence}s as a {@link ChipView}s to the
	 * given position of the list
	 */
	public void addAll(int position, Iterable<CharSequence> data)
	{
		for (CharSequence s : data)
		{
			// Keeps the input order, e.g. addAll(2, "a", "b") puts "a" at 2 and "b" at 3.
			add(position++, s);
		}
	}

	/**
	 * Add ALL the passed {@link CharSequence}s as a {@link ChipView}s to the
	 * end of the list
	 */
	public void addAll(CharSequence... tag)
	{
		for (CharSequence t : tag)
		{
			add(t);
		}
	}

	/**
	 * Add ALL the passed {@link CharSequence}s as a {@link ChipView}s to the
	 * given position of the list
	 */
	public void addAll(int position, CharSequence... tag)
	{
		for (CharSequence t : tag)
		{
			add(position++, t);
		}
	}

	/**
	 * Remove the Chips whose text equals the passed {@link CharSequence}
	 */
	public void remove(CharSequence chip)
	{
		remove(new Predicate.Match(chip));
	}

	/**
	 * Remove Chips that mach the given {@link Predicate} if any
	 *
	 * @see Predicate#accept(ChipView)
	 */
	public void remove(Predicate matcher)
	{
		// Every child must be a ChipView. Any other view makes these casts throw
		// ClassCastException.
		for (int i = 0; i < getChildCount(); i++)
		{
			final ChipView chip = (ChipView) getChildAt(i);
			if (matcher.accept(chip))
			{
				removeView(chip);
				// the next chip has moved into this index
				i--;
			}
		}
	}

	/**
	 * Remove the Chip at the given position in the list
	 */
	public void removeAt(int position)
	{
		removeViewAt(position);
	}

	/**
	 * Remove ALL the Chips that matches with any of the given
	 * {@link CharSequence}s
	 */
	public void removeAll(Iterable<CharSequence> tags)
	{
		for (CharSequence s : tags)
		{
			remove(s);
		}
	}

	/**
	 * Remove ALL the Chips that matches with any of the given
	 * {@link CharSequence}s
	 */
	public void removeAll(CharSequence... tags)
	{
		for (CharSequence s : tags)
		{
			remove(s);
		}
	}

	/**
	 * Remove ALL the Chips
	 */
	public void removeAll()
	{
		removeAllViews();
	}

	/**
	 * Toggles the Chips whose text equals the passed {@link CharSequence}
	 */
	public void toggle(CharSequence chip)
	{
		toggle(new Predicate.Match(chip));
	}

	/**
	 * Toggles the Chips that match the given {@link Predicate}
	 */
	public void toggle(Predicate matcher)
	{
		// Toggles each matching chip through selectChip, so the selection mode applies, and
		// notifies listeners at once.
		for (int i = 0; i < getChildCount(); i++)
		{
			final ChipView chip = (ChipView) getChildAt(i);
			if (matcher.accept(chip))
			{
				selectChip(chip, !chip.isSelected());
				notifyChipToggled(chip);
			}
		}
	}

	/**
	 * Toggles the Chip at the given position of the list
	 */
	public void toggleAt(int position)
	{
		final ChipView chip = (ChipView) getChildAt(position);
		selectChip(chip, !chip.isSelected());
		notifyChipToggled(chip);
	}

	/**
	 * Hides the Chips whose text does not contain the passed {@link
	 * CharSequence}
	 */
	public void filter(CharSequence prediction)
	{
		filter(new Predicate.Query(prediction));
	}

	/**
	 * Hides the Chips that do not match the given {@link Predicate}
	 *
	 * @see Predicate#accept(ChipView)
	 */
	public void filter(Predicate matcher)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			final ChipView chip = (ChipView) getChildAt(i);
			// Non-matching chips are hidden with GONE but stay children, so positions do not
			// change.
			chip.setVisibility(matcher.accept(chip) ?
				View.VISIBLE :
				View.GONE);
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Applies the same state to every chip.
		setEnabled(enabled, Predicate.ALL);
	}

	/**
	 * Set enabled to the given value to Chips whose text equals the passed {@link
	 * CharSequence}
	 */
	public void setEnabled(boolean enabled, CharSequence matcher)
	{
		setEnabled(enabled, new Predicate.Match(matcher));
	}

	/**
	 * Set enabled to the given value to Chips that matches the given {@link
	 * Predicate}
	 *
	 * @see Predicate#accept(ChipView)
	 */
	public void setEnabled(boolean enabled, Predicate matcher)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			final ChipView chip = (ChipView) getChildAt(i);
			if (matcher.accept(chip))
			{
				chip.setEnabled(enabled);
			}
		}
	}

	/**
	 * Set enabled to the given value of the Chip at the given position of the
	 * list
	 */
	public void setEnabledAt(boolean enabled, int position)
	{
		final View chip = getChildAt(position);
		chip.setEnabled(enabled);
	}

	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		// In SINGLE mode each chip clears all the others before it is selected. With 3 chips,
		// setSelected(true) leaves only the last one selected.
		setSelected(selected ? Predicate.ALL : Predicate.NONE);
	}

	/**
	 * Set selected to the Chips whose text equals the passed {@link CharSequence}
	 */
	public void setSelected(CharSequence contains)
	{
		setSelected(new Predicate.Match(contains));
	}

	/**
	 * Set selected to the Chips that matches the given {@link Predicate}
	 *
	 * @see Predicate#accept(ChipView)
	 */
	public void setSelected(Predicate matcher)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			final ChipView chip = (ChipView) getChildAt(i);
			selectChip(chip, matcher.accept(chip));
		}
	}

	/**
	 * Set selected the given value of the Chip at the given position of the
	 * list
	 */
	public void setSelectedAt(boolean selected, int position)
	{
		final ChipView chip = (ChipView) getChildAt(position);
		selectChip(chip, selected);
	}

	private ChipView makeChip(CharSequence text)
	{
		final ChipView chip = (ChipView) inflater.inflate(
			this.chipLayout,
			null,
			false
		);
		chip.setText(text);
		// Replaces the click listener from ChipView.onFinishInflate so that clicks go through
		// selectChip and the selection mode.
		chip.setOnClickListener(toggleChip);
		// Handles the delayed notification from ChipView.toggle. Clicks notify at once in
		// toggleChip.
		chip.addListener(new ChipView.Listener()
		{
			@Override
			public void onToggle(boolean selected)
			{
				notifyChipToggled(chip);
			}
		});
		return chip;
	}

	private final OnClickListener toggleChip = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			final ChipView chip = (ChipView) v;
			selectChip(chip, !chip.isSelected());
			notifyChipToggled(chip);
		}
	};

	private void notifyChipToggled(ChipView chip)
	{
		if (listeners == null)
		{
			return;
		}
		for (Listener l : listeners)
		{
			// The index is looked up when the notification fires. After a delayed toggle the chip
			// may have moved, or be -1 if it was removed.
			l.onChipToggled(chip, indexOfChild(chip));
		}
	}

	private void selectChip(ChipView chip, boolean selected)
	{
		// Clears every chip first, including this one. Selecting an already selected chip
		// therefore replays its deselect and select animations.
		if (selectionMode == SelectionMode.SINGLE && selected)
		{
			setSelected(Predicate.NONE);
		}
		chip.setSelected(selected);
	}

	public interface Listener
	{
		void onChipToggled(ChipView chip, int position);
	}

	public interface Predicate
	{
		Predicate ALL = new Predicate()
		{
			@Override
			public boolean accept(ChipView chip)
			{
				return true;
			}
		};
		Predicate NONE = new Predicate()
		{
			@Override
			public boolean accept(ChipView chip)
			{
				return false;
			}
		};

		boolean accept(ChipView chip);

		/**
		 * A predicate that returns true if the chip match
		 */
		final class Match implements Predicate
		{
			private final CharSequence chip;

			public Match(CharSequence chip)
			{
				this.chip = chip;
			}

			@Override
			public boolean accept(ChipView chip)
			{
				// Exact, case-sensitive match on the chip text.
				return chip.getText().equals(this.chip);
			}
		}

		/**
		 * A predicate that returns true if the chip contains the given charSequence
		 */
		final class Query implements Predicate
		{
			private final CharSequence query;

			public Query(CharSequence query)
			{
				this.query = query;
			}

			@Override
			public boolean accept(ChipView chip)
			{
				// A null or empty query matches every chip. Otherwise both texts are lowercased
				// with the default locale before the contains test.
				return query == null || query.length() == 0 ||
						chip.getText().toString().toLowerCase().contains(query.toString().toLowerCase());
			}
		}
	}

	/**
	 * These values are the ints read from the chips_selectionMode attribute.
	 */
	public @interface SelectionMode
	{
		/*
		 * Enables multiple selection
		 */
		int MULTIPLE = 0;
		/**
		 * Enables only single selection, so only one chip is selected at a time.
		 */
		int SINGLE = 1;
	}
}
