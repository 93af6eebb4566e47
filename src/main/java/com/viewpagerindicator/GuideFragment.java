/*
 * Hosts a swipeable guide made of a ViewPager whose pages are PageFragment instances, one per
 * entry of GFConstant.PIC_LIST, with a circle indicator that tracks the current page. Each page
 * reports its button click back to this fragment, which passes it on to its own guidePageListener
 * when one is set.
 */
package com.viewpagerindicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GuideFragment extends Fragment implements PageFragment.pageClickListener {
	private ViewPager vPager;
	private CirclePageIndicator indicator;
	private PageFragment[] pfs;

	public interface guidePageListener {
		public void btClick();
	}

	private guidePageListener listener;

	public guidePageListener getListener() {
		return listener;
	}

	public void setListener(guidePageListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cache sized to the page count; each entry stays null until the adapter first asks for
		// that position.
		pfs = new PageFragment[GFConstant.PIC_LIST.length];
		View vFragment = inflater.inflate(R.layout.fragment_guide, container,
				false);

		vPager = (ViewPager) vFragment.findViewById(R.id.pager);
		myAdpter mAdpter = new myAdpter(getChildFragmentManager());
		vPager.setAdapter(mAdpter);

		indicator = (CirclePageIndicator) vFragment
				.findViewById(R.id.indicator);
		indicator.setViewPager(vPager);
		indicator.setFillColor(getActivity().getResources().getColor(
				GFConstant.F_COLOR));
		indicator.setStrokeColor(getActivity().getResources().getColor(
				GFConstant.S_COLOR));
		return vFragment;
	}

	/**
	 * After a state restore, the pager reattaches its saved pages without calling getItem, so the
	 * listener is wired here as each child attaches. Every child is assumed to be a PageFragment.
	 */
	@Override
	public void onAttachFragment(Fragment childFragment) {
		((PageFragment) childFragment).setListener(this);
	}

	class myAdpter extends FragmentPagerAdapter {

		public myAdpter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Builds the page for a position at most once and passes the index in its arguments
			// under "arg", which PageFragment reads to pick its image.
			if (pfs[position] == null) {
				PageFragment pf = new PageFragment();
				Bundle bd = new Bundle();
				bd.putInt("arg", position);
				pf.setArguments(bd);
				pf.setListener(GuideFragment.this);
				pfs[position] = pf;
			}
			return pfs[position];
		}

		@Override
		public int getCount() {
			return GFConstant.PIC_LIST.length;
		}

	}

	@Override
	public void btClick() {
		// A click that arrives while no listener is set is dropped.
		if (listener != null) {
			listener.btClick();
		}
	}

}
