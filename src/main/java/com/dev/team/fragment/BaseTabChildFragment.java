/*
 * Base for fragments that swap child fragments inside R.id.container_framelayout through the child
 * fragment manager, with optional back-stack entries that popFragment can undo.
 */
package com.dev.team.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dev.team.util.LogUtil;
import com.teltator.water15.R;

public class BaseTabChildFragment extends Fragment{

	public void replaceFragment(Fragment fragment, boolean addToBackstack) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (addToBackstack) transaction.addToBackStack(null);
		transaction.replace(R.id.container_framelayout, fragment);
		transaction.commit();
		// Runs the commit immediately, so the new child is in place when replaceFragment returns.
		getChildFragmentManager().executePendingTransactions();
	}
	
	public boolean popFragment() {
		boolean isPop = false;
		LogUtil.e("pop fragment: " + getChildFragmentManager().getBackStackEntryCount());
		// Returns true only when a back-stack entry existed and a pop was requested; callers can
		// fall back to other back handling on false.
		if (getChildFragmentManager().getBackStackEntryCount() > 0) {
			isPop = true;
			getChildFragmentManager().popBackStack();
		}
		return isPop;
	}
}
