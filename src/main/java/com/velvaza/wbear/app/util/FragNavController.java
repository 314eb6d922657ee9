package com.velvaza.wbear.app.util;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps one stack of fragments per tab in a single container. The top fragment of the selected
 * tab is attached; the others stay in the FragmentManager detached, so they keep their state.
 *
 * Every change is committed and executed at once, so it throws IllegalStateException after the
 * activity has saved its state.
 */
public class FragNavController
{
	private static final String EXTRA_TAG_COUNT = "FragNavController:tagCount";
	private static final String EXTRA_SELECTED_TAB_INDEX = "FragNavController:selectedTabIndex";
	private static final String EXTRA_STACK_COUNT = "FragNavController:stackCount";
	private static final String EXTRA_STACK = "FragNavController:stack";

	private final List<Stack<Fragment>> stacks;
	private final FragmentManager fragmentManager;
	@IdRes
	private final int containerId;
	private final RootFragmentListener rootFragmentListener;
	private TransactionListener transactionListener;
	private DetachListener detachListener;
	private int transitionMode = FragmentTransaction.TRANSIT_UNSET;
	private int selectedTabIndex = -1;
	private int tagCount;
	private Fragment currentFrag;

	/**
	 * A single stack whose root is {@code rootFragment}.
	 */
	public FragNavController(@Nullable Bundle savedInstanceState, @NonNull FragmentManager fragmentManager,
			@IdRes int containerId, @NonNull final Fragment rootFragment)
	{
		this(savedInstanceState, fragmentManager, containerId, new RootFragmentListener()
		{
			@Override
			public Fragment getRootFragment(int index)
			{
				return rootFragment;
			}
		}, 1, 0);
	}

	/**
	 * {@code numberOfTabs} stacks, whose roots come from {@code rootFragmentListener} when a tab is
	 * first shown. The saved state, if any, brings back the stacks and the selected tab.
	 */
	public FragNavController(@Nullable Bundle savedInstanceState, @NonNull FragmentManager fragmentManager,
			@IdRes int containerId, @NonNull RootFragmentListener rootFragmentListener, int numberOfTabs,
			int startIndex)
	{
		this.fragmentManager = fragmentManager;
		this.containerId = containerId;
		this.rootFragmentListener = rootFragmentListener;
		this.stacks = new ArrayList<>(numberOfTabs);
		for (int i = 0; i < numberOfTabs; i++)
		{
			stacks.add(new Stack<Fragment>());
		}
		if (!restoreFromBundle(savedInstanceState))
		{
			initialize(startIndex);
		}
	}

	private void initialize(int index)
	{
		selectedTabIndex = index;
		for (Stack<Fragment> stack : stacks)
		{
			stack.clear();
		}
		final FragmentTransaction ft = createTransaction();
		// Fragments left in the container by a state that could not be restored.
		for (Fragment fragment : fragmentManager.getFragments())
		{
			if (fragment.getId() == containerId)
			{
				ft.remove(fragment);
			}
		}
		final Fragment fragment = getRootFragment(index);
		ft.add(containerId, fragment, generateTag(fragment));
		commit(ft);
		currentFrag = fragment;
		if (transactionListener != null)
		{
			transactionListener.onTabTransaction(currentFrag, selectedTabIndex);
		}
	}

	/**
	 * Shows the top fragment of the tab at {@code index}, or its root the first time.
	 */
	public void switchTab(int index)
	{
		if (index < 0 || index >= stacks.size())
		{
			throw new IndexOutOfBoundsException("Can't switch to tab " + index + " of " + stacks.size());
		}
		if (selectedTabIndex == index)
		{
			return;
		}
		selectedTabIndex = index;
		final FragmentTransaction ft = createTransaction();
		detachCurrentFragment(ft);
		Fragment fragment = reattachPreviousFragment(ft);
		if (fragment == null)
		{
			fragment = getRootFragment(index);
			ft.add(containerId, fragment, generateTag(fragment));
		}
		commit(ft);
		currentFrag = fragment;
		if (transactionListener != null)
		{
			transactionListener.onTabTransaction(currentFrag, selectedTabIndex);
		}
	}

	/**
	 * Puts {@code fragment} on top of the current tab's stack.
	 */
	public void pushFragment(@Nullable Fragment fragment)
	{
		if (fragment == null || selectedTabIndex == -1)
		{
			return;
		}
		final FragmentTransaction ft = createTransaction();
		detachCurrentFragment(ft);
		ft.add(containerId, fragment, generateTag(fragment));
		commit(ft);
		stacks.get(selectedTabIndex).push(fragment);
		currentFrag = fragment;
		if (transactionListener != null)
		{
			transactionListener.onFragmentTransaction(currentFrag);
		}
	}

	/**
	 * Removes the top fragment of the current tab and shows the one below it.
	 *
	 * @throws UnsupportedOperationException at the root of the tab.
	 */
	public void popFragment()
	{
		if (isRootFragment())
		{
			throw new UnsupportedOperationException("The root fragment of a tab can't be popped.");
		}
		final FragmentTransaction ft = createTransaction();
		ft.remove(getCurrentStack().pop());
		final Fragment fragment = reattachPreviousFragment(ft);
		commit(ft);
		currentFrag = fragment;
		if (transactionListener != null)
		{
			transactionListener.onFragmentTransaction(currentFrag);
		}
	}

	/**
	 * Removes every fragment of the current tab above its root and shows the root.
	 */
	public void clearStack()
	{
		final Stack<Fragment> stack = getCurrentStack();
		if (stack.size() <= 1)
		{
			return;
		}
		final FragmentTransaction ft = createTransaction();
		while (stack.size() > 1)
		{
			ft.remove(stack.pop());
		}
		final Fragment fragment = reattachPreviousFragment(ft);
		commit(ft);
		currentFrag = fragment;
		if (transactionListener != null)
		{
			transactionListener.onFragmentTransaction(currentFrag);
		}
	}

	/**
	 * Saves the selected tab and the tags of every stack, for the constructor to restore.
	 */
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		outState.putInt(EXTRA_TAG_COUNT, tagCount);
		outState.putInt(EXTRA_SELECTED_TAB_INDEX, selectedTabIndex);
		outState.putInt(EXTRA_STACK_COUNT, stacks.size());
		for (int i = 0; i < stacks.size(); i++)
		{
			final ArrayList<String> tags = new ArrayList<>();
			for (Fragment fragment : stacks.get(i))
			{
				tags.add(fragment.getTag());
			}
			outState.putStringArrayList(EXTRA_STACK + i, tags);
		}
	}

	/**
	 * Brings the stacks back from the FragmentManager by their saved tags. Returns false, leaving
	 * the stacks empty, when there is no saved state or a fragment is missing.
	 */
	private boolean restoreFromBundle(@Nullable Bundle savedInstanceState)
	{
		if (savedInstanceState == null || savedInstanceState.getInt(EXTRA_STACK_COUNT, -1) != stacks.size())
		{
			return false;
		}
		for (int i = 0; i < stacks.size(); i++)
		{
			final ArrayList<String> tags = savedInstanceState.getStringArrayList(EXTRA_STACK + i);
			if (tags == null)
			{
				return false;
			}
			for (String tag : tags)
			{
				final Fragment fragment = fragmentManager.findFragmentByTag(tag);
				if (fragment == null)
				{
					for (Stack<Fragment> stack : stacks)
					{
						stack.clear();
					}
					return false;
				}
				stacks.get(i).push(fragment);
			}
		}
		tagCount = savedInstanceState.getInt(EXTRA_TAG_COUNT);
		selectedTabIndex = savedInstanceState.getInt(EXTRA_SELECTED_TAB_INDEX);
		final Stack<Fragment> current = getCurrentStack();
		currentFrag = current.isEmpty() ? null : current.peek();
		return currentFrag != null;
	}

	/**
	 * The top of the tab's stack, or its root from the listener, pushed on the empty stack.
	 */
	private Fragment getRootFragment(int index)
	{
		final Stack<Fragment> stack = stacks.get(index);
		if (!stack.isEmpty())
		{
			return stack.peek();
		}
		final Fragment fragment = rootFragmentListener.getRootFragment(index);
		stack.push(fragment);
		return fragment;
	}

	/**
	 * Attaches the top fragment of the current stack again. Returns null when the stack is empty.
	 */
	@Nullable
	private Fragment reattachPreviousFragment(FragmentTransaction ft)
	{
		final Stack<Fragment> stack = getCurrentStack();
		if (stack.isEmpty())
		{
			return null;
		}
		final Fragment fragment = stack.peek();
		if (fragmentManager.findFragmentByTag(fragment.getTag()) != null)
		{
			ft.attach(fragment);
		}
		else
		{
			ft.add(containerId, fragment, generateTag(fragment));
		}
		return fragment;
	}

	private void detachCurrentFragment(FragmentTransaction ft)
	{
		final Fragment fragment = getCurrentFrag();
		if (fragment != null)
		{
			if (detachListener != null)
			{
				detachListener.onDetach(fragment);
			}
			ft.detach(fragment);
		}
	}

	private String generateTag(Fragment fragment)
	{
		return fragment.getClass().getName() + ++tagCount;
	}

	private FragmentTransaction createTransaction()
	{
		final FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setTransition(transitionMode);
		return ft;
	}

	private void commit(FragmentTransaction ft)
	{
		ft.commit();
		fragmentManager.executePendingTransactions();
	}

	@Nullable
	public Fragment getCurrentFrag()
	{
		return currentFrag;
	}

	@NonNull
	public Stack<Fragment> getCurrentStack()
	{
		return stacks.get(selectedTabIndex);
	}

	@NonNull
	public List<Stack<Fragment>> getStacks()
	{
		return stacks;
	}

	public boolean isRootFragment()
	{
		return getCurrentStack().size() == 1;
	}

	public int getTransitionMode()
	{
		return transitionMode;
	}

	/**
	 * One of the FragmentTransaction.TRANSIT_* values, used from the next change on.
	 */
	public void setTransitionMode(int transitionMode)
	{
		this.transitionMode = transitionMode;
	}

	@Nullable
	public TransactionListener getTransactionListener()
	{
		return transactionListener;
	}

	public void setTransactionListener(@Nullable TransactionListener transactionListener)
	{
		this.transactionListener = transactionListener;
	}

	/**
	 * Called with the shown fragment before it is detached by a push or a tab switch.
	 */
	public void setDetachListener(@Nullable DetachListener detachListener)
	{
		this.detachListener = detachListener;
	}

	public interface RootFragmentListener
	{
		Fragment getRootFragment(int index);
	}

	public interface TransactionListener
	{
		void onTabTransaction(@Nullable Fragment fragment, int index);

		void onFragmentTransaction(@Nullable Fragment fragment);
	}

	public interface DetachListener
	{
		void onDetach(@NonNull Fragment fragment);
	}
}
