package com.lx.qm.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.lx.qm.activity.IndexActivity;

/**
 * Base of the pages hosted by IndexActivity. The page calls findViewById() from onCreateView and
 * setListener()/processBiz() from onActivityCreated; the host sets isShowingPage, calls
 * onResumePage/onPausePage when it switches pages and asks onBack() before going back.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/** The hosting activity, set in onAttach */
	public IndexActivity mCurrentActivity;
	public String LOG = "BaseFragment";
	/** Whether this page is the one on screen; set by the host */
	public boolean isShowingPage = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCurrentActivity = (IndexActivity) activity;
	}

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processBiz();

	/** The page is shown */
	public abstract void onResumePage(Object... params);

	/** The page is left */
	public abstract void onPausePage(Object... params);

	/** Back key: true when the page handled it */
	public boolean onBack() {
		return false;
	}

	/** The arguments the host gave the page, or null */
	public Bundle getBundle() {
		return getArguments();
	}
}
