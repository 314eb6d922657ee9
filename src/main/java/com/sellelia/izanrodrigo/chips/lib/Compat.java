package com.sellelia.izanrodrigo.chips.lib;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

/**
 * Drawable and view calls that differ between platform versions.
 */
final class Compat
{
	private Compat()
	{
	}

	/**
	 * Tints the drawable in place. It is mutated first, so other drawables loaded from the same
	 * resource keep their colour.
	 */
	static void tint(Drawable drawable, int color)
	{
		DrawableCompat.setTint(drawable.mutate(), color);
	}

	static void setBackground(View view, Drawable background)
	{
		ViewCompat.setBackground(view, background);
	}
}
