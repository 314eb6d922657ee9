/*
 * onMeasure adds up each child's width plus its margins and the spacing until the next child would
 * pass the available width, then starts a new row. The view is sized from the widest row and the
 * summed row heights. onLayout repeats the same row breaking with a running x position and places
 * each child at its measured size. The two break tests must stay in step, so a change to one needs
 * the same change in the other. Children need MarginLayoutParams, which the generateLayoutParams
 * overrides supply.
 */
package com.sellelia.izanrodrigo.chips.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows from left to right, starting a new row when the next child does
 * not fit in the width. GONE children take no room. Children are separated by
 * android:horizontalSpacing within a row and android:verticalSpacing between rows, plus their own
 * margins.
 */
public class FlowLayout extends ViewGroup
{
	private final int horizontalSpacing;
	private final int verticalSpacing;

	public FlowLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// A missing attribute gives 0. recycle sits in finally so the TypedArray is released even
		// if reading throws.
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		try
		{
			horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_android_horizontalSpacing, 0);
			verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_android_verticalSpacing, 0);
		}
		finally
		{
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width sets no limit, so every child goes into one row.
		final int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ?
			Integer.MAX_VALUE :
			MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		int rowWidth = 0;
		int rowHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE)
			{
				continue;
			}
			// No width is counted as used, so each child may measure up to the whole width. A
			// child wider than maxWidth ends up in a row of its own.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			final int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			final int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// The rowWidth > 0 test keeps the first child of a row from breaking, so an empty row
			// is never closed. Example: with maxWidth 200, spacing 10 and children 120 and 80, 120
			// + 10 + 80 = 210 > 200, so the 80 starts a second row.
			if (rowWidth > 0 && rowWidth + horizontalSpacing + childWidth > maxWidth)
			{
				usedWidth = Math.max(usedWidth, rowWidth);
				// verticalSpacing is added only between rows. The last row is added after the loop
				// without it.
				usedHeight += rowHeight + verticalSpacing;
				rowWidth = 0;
				rowHeight = 0;
			}
			// Spacing goes between children only, never before the first child of a row.
			rowWidth += (rowWidth > 0 ? horizontalSpacing : 0) + childWidth;
			rowHeight = Math.max(rowHeight, childHeight);
		}
		usedWidth = Math.max(usedWidth, rowWidth);
		usedHeight += rowHeight;

		// resolveSize caps the content size at an AT_MOST limit and takes the given size under
		// EXACTLY.
		setMeasuredDimension(
			resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
			resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec)
		);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Children are placed in this view's own coordinates, so the right edge is computed from
		// the width, not from r.
		final int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE)
			{
				continue;
			}
			final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			final int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			final int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// This is the onMeasure test in another form. x past paddingLeft means the row already
			// has a child, and x already includes the spacing after that child.
			if (x > getPaddingLeft() && x + childWidth > maxRight)
			{
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			final int left = x + lp.leftMargin;
			final int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += childWidth + horizontalSpacing;
			rowHeight = Math.max(rowHeight, childHeight);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
	{
		// onMeasure and onLayout cast every child's params to MarginLayoutParams.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams()
	{
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
	{
		// Margins are copied when the given params have them; otherwise they start at zero.
		return p instanceof MarginLayoutParams ?
			new MarginLayoutParams((MarginLayoutParams) p) :
			new MarginLayoutParams(p);
	}
}
