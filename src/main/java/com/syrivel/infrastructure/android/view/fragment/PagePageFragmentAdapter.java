/*
 * A FragmentStatePagerAdapter backed by a list of PageContentFragments, filled through the
 * PageFragmentContainer methods attachAll and detachAll. attachAll appends at most SIZE_LIMIT
 * fragments per call and shows a toast when more are passed. Both methods call
 * notifyDataSetChanged so the pager re-reads count and positions. getItemPosition reports
 * POSITION_NONE for fragments no longer in the list, so the pager drops them.
 */
package com.syrivel.infrastructure.android.view.fragment;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syrivel.data.local.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class PagePageFragmentAdapter extends FragmentStatePagerAdapter
		implements PageFragmentContainer {

	private static final int INVALID_FRAGMENT_INDEX = -1;
	private final List<PageContentFragment> fragments = new ArrayList<>();
	private final Context context;
	public static final int SIZE_LIMIT = 4;

	public PagePageFragmentAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitle();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * Returns the first fragment whose id matches. With no match it returns 0: ids "a","b" and the
	 * argument "c" give 0, the same as "a".
	 */
	public int fragmentIndexByID(String id) {
		int index = INVALID_FRAGMENT_INDEX;
		for (int i = 0; i < fragments.size() && index < 0; i++) {
			if (fragments.get(i).getFragmentID().equals(id)) {
				index = i;
			} else {
				index = INVALID_FRAGMENT_INDEX;
			}
		}
		return index != INVALID_FRAGMENT_INDEX ? index : 0;
	}

	/**
	 * Returns null instead of throwing for an out-of-range position.
	 */
	public PageContentFragment getItemAsPageContentFragment(int position) {
		PageContentFragment fragment = null;
		if(fragments != null && position >= 0 && position < fragments.size()) {
			fragment = fragments.get(position);
		}
		return fragment;
	}

	@Override
	public void attachAll(List<PageContentFragment> pageContentFragments) {
		// The limit applies to each call, not to the total already held. Example: six fragments
		// show the localized warning formatted with 4, and only the first four are kept.
		if(pageContentFragments.size() > SIZE_LIMIT) {
			String localizedString = ResourceUtils.INSTANCE.getLocalizedString("maximum_tabs_warning");

			Toast.makeText(context, String.format(localizedString, SIZE_LIMIT), Toast.LENGTH_LONG).show();

			pageContentFragments = pageContentFragments.subList(0, SIZE_LIMIT);
		}

		fragments.addAll(pageContentFragments);
		notifyDataSetChanged();
	}

	@Override
	public void detachAll() {
		fragments.clear();
		notifyDataSetChanged();
	}

	public long getItemId(int position) {
		// The item id comes from the fragment's hashCode.
		return fragments.get(position).hashCode();
	}

	@Override
	public int getItemPosition(Object object) {
		int index = fragments.indexOf(object);
		if (index == -1) {
			return POSITION_NONE;
		} else {
			return index;
		}
	}
}
