package com.cyralix.plantnanny;

import android.app.Application;

import com.cyralix.plantnanny.object.ApiManager;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.DefaultManager;
import com.cyralix.plantnanny.object.ExpansionManager;
import com.cyralix.plantnanny.object.ResourceManager;
import com.cyralix.plantnanny.object.Utils;

/**
 * The app's start: gives Utils its context and creates the process-wide managers before any
 * activity runs.
 */
public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		Utils.setContext(this);
		DefaultManager.createInstance(this);
		CoreDataManager.createInstance(this);
		ResourceManager.createInstance(this);
		ApiManager.createInstance(this);
		ExpansionManager.createInstance(this);
	}
}
