/*
 * Shows the installed app's version name on the About page, read from the package manager and
 * formatted into the about_version string resource.
 */
package com.cyralix.plantnanny.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralix.plantnanny.R;

/**
 * Settings child page "About us": the app's version.
 */
public class AboutUsFragment extends Fragment {

	/**
	 * Takes no arguments, because the fragment reads everything it shows when its view is created.
	 */
	public static AboutUsFragment newInstance() {
		return new AboutUsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_about_us, container, false);

		// Stays empty when the package lookup throws, so the page still shows the formatted label,
		// just without a version number.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// no version to show
		}
		((TextView) root.findViewById(R.id.tv_current_version_value)).setText(getString(R.string.about_version, version));
		return root;
	}
}
