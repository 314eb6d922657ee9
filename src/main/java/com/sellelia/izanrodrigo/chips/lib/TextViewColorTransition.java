package com.sellelia.izanrodrigo.chips.lib;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Animates the text colour of a TextView between two colours, the way a TransitionDrawable
 * animates between its two layers: {@link #startTransition(int)} goes towards the second colour
 * and {@link #reverseTransition(int)} back to the first, each from wherever the colour is now.
 */
class TextViewColorTransition
{
	private final TextView textView;
	private final int fromColor;
	private final int toColor;
	private final ArgbEvaluator evaluator = new ArgbEvaluator();
	private ValueAnimator animator;
	private float fraction;

	TextViewColorTransition(TextView textView, int fromColor, int toColor)
	{
		this.textView = textView;
		this.fromColor = fromColor;
		this.toColor = toColor;
	}

	void startTransition(int durationMillis)
	{
		animateTo(1f, durationMillis);
	}

	void reverseTransition(int durationMillis)
	{
		animateTo(0f, durationMillis);
	}

	private void animateTo(float target, int durationMillis)
	{
		if (animator != null)
		{
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(fraction, target);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				fraction = (float) animation.getAnimatedValue();
				textView.setTextColor((int) evaluator.evaluate(fraction, fromColor, toColor));
			}
		});
		animator.start();
	}
}
