/*
 * Hosts the settings screens as child fragments inside a FrameLayout it creates with a fixed ID.
 * SettingsHomeFragment is the first screen, and requestFragmentTransaction pushes later screens
 * onto the child back stack. While the tab is visible, the "fragment-back" and "on-nav-up"
 * broadcasts pop that stack, and "check-display-nav-up" refreshes the action bar Up button.
 * MainActivity.mNeedRemoveLayoutType follows the stack: it is CLOSE_SETTINGS_CHILD when a child
 * screen is stacked and CLOSE_SETTINGS when only the home screen remains. setUserVisibleHint asks
 * for the options menu only when the visible child is a ReminderFragment.
 */
package com.cyralix.plantnanny.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyralix.plantnanny.MainActivity;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class SettingsContainerFragment extends Fragment {

    private static final String TAG = SettingsContainerFragment.class
            .getSimpleName();
    private static final String INITIAL_FRAG = "initial_fragment";
    /**
     * One fixed ID is shared by onCreateView and requestFragmentTransaction, so child transactions
     * target the FrameLayout built here.
     */
    private static final int CONTAINER_ID = 0x00002222;
    
    private Context mContext;
    
    /**
     * Set from setUserVisibleHint; the receiver ignores every broadcast while this is false, so
     * back presses meant for other tabs never pop this stack.
     */
    boolean isVisibleToUser = false;
    
    private final String GA_SCREEN_NAME = "Setting Page";
    
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (isVisibleToUser) {
				if (intent.getAction().equalsIgnoreCase("fragment-back") 
						|| intent.getAction().equalsIgnoreCase("on-nav-up")){
					FragmentManager _manager = getChildFragmentManager();
					int count = _manager.getBackStackEntryCount();
					if (count > 0){
						// With one entry left, the pop returns to the home screen, so the flag
						// switches to CLOSE_SETTINGS before popping; with zero entries nothing
						// happens.
						if (count == 1)
							MainActivity.mNeedRemoveLayoutType = MainActivity.CLOSE_SETTINGS;
						_manager.popBackStack();
					}
				}
				else if (intent.getAction().equalsIgnoreCase("check-display-nav-up")){
					shouldDisplayHomeUp();
				}
			}
		}
	};
	
    private void registerBroadcast(){
		// One receiver is registered once per action, and the single unregister call removes all
		// three.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,new IntentFilter("fragment-back"));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,new IntentFilter("on-nav-up"));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,new IntentFilter("check-display-nav-up"));
	}
	
	private void unregisterBroadcast(){
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
	}
    
    /**
     * Stores "content" in the arguments; nothing in this class reads it back.
     */
    public static SettingsContainerFragment newInstance(int content) {
        SettingsContainerFragment _frag = new SettingsContainerFragment();
        Bundle _args = new Bundle();
        _args.putInt("content", content);
        _frag.setArguments(_args);
        return _frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	mContext = getActivity();
    	
    	// setup broadcast
        registerBroadcast();
        
        // Child fragment container
        FrameLayout _frameLayout = new FrameLayout(mContext);
        
        // Make FrameLayout has ID
        _frameLayout.setId(CONTAINER_ID);

        // Look up the initial fragment in the child FragmentManager.
        Fragment _fragment = getChildFragmentManager().findFragmentByTag(
                INITIAL_FRAG);

        // Only add the initial fragment if it is not there yet.
        if (_fragment == null) {
        	
            SettingsHomeFragment _homeFragment = SettingsHomeFragment
                    .newInstance(0);
        	
            // Tagged INITIAL_FRAG so the lookup above finds the home screen again once it has been
            // added.
            getChildFragmentManager().beginTransaction()
                    .add(CONTAINER_ID, _homeFragment, INITIAL_FRAG).commit();

        }

        return _frameLayout;
    }
    
    @Override
    public void onDestroyView() {
    	// unregister broadcast
		unregisterBroadcast();
    	// execute super method
    	super.onDestroyView();
    }

    // Using this method to communicate between Parent Fragment and Child Fragment
    public void requestFragmentTransaction(Fragment to) {
    	// Up navigation now means leaving a child screen rather than closing settings.
    	MainActivity.mNeedRemoveLayoutType = MainActivity.CLOSE_SETTINGS_CHILD;
    	
    	// After each back stack change, the Up button and flag are recomputed from the new depth.
    	getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			
			@Override
			public void onBackStackChanged() {
				shouldDisplayHomeUp();
			}
		});
    	
        FragmentTransaction _ft = getChildFragmentManager().beginTransaction();
        _ft.setCustomAnimations(R.anim.slide_right_to_left,
        		R.anim.slide_left_to_right_disappear, R.anim.slide_left_to_right,
        		R.anim.slide_right_to_left_disappear);
        // The "ChildFragment" tag is what setUserVisibleHint looks up, and addToBackStack lets
        // back or Up return to the previous screen with the pop animations.
        _ft.replace(CONTAINER_ID, to, "ChildFragment");
        _ft.addToBackStack(null);
        _ft.commit();
    }
    
    @Override
    public void setMenuVisibility(boolean menuVisible) {
    	super.setMenuVisibility(menuVisible);
    	if (menuVisible){
    		Tracker tracker = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
			tracker.set(Fields.SCREEN_NAME, GA_SCREEN_NAME);
	        tracker.send(MapBuilder.createAppView().build());
    	}
    }
    
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	
    	this.isVisibleToUser = isVisibleToUser;
    	
    	// The child manager is used only while the fragment is added; otherwise the menu is simply
    	// hidden.
    	if (isAdded()){
    		FragmentManager _manager = getChildFragmentManager();
    		
    		if (_manager != null){
    			Fragment _frag = _manager.findFragmentByTag("ChildFragment");
    			if (_frag == null){
    				// Remove option menu when not display child content 
    	        	Intent intent = new Intent("refresh-menu");
    	        	intent.putExtra("state", MainActivity.STATE_MENU_HIDE);
    	        	BroadcastManager.getInstance().call(intent);
    			}
    			else{
    				Intent intent = new Intent("refresh-menu");
    				// The menu is requested only when this tab is visible and its current child is
    				// a ReminderFragment, the one screen here that asks for it.
    				if (isVisibleToUser && _frag instanceof ReminderFragment){
    					intent.putExtra("state", MainActivity.STATE_MENU_SHOW);
    				}
    				else{
    					intent.putExtra("state", MainActivity.STATE_MENU_HIDE);
    				}
    				BroadcastManager.getInstance().call(intent);
    			}
    		}
    	}
    	else{
    		// Remove option menu when not display child content 
        	Intent intent = new Intent("refresh-menu");
        	intent.putExtra("state", MainActivity.STATE_MENU_HIDE);
        	BroadcastManager.getInstance().call(intent);
    	}
    	
    	if (isAdded()){
    		if(isVisibleToUser){
    			// Restore when back to fragment
    			shouldDisplayHomeUp();
    		}
    		else {
    			// Hide when tab change
    			MainActivity.mNeedRemoveLayoutType = MainActivity.CLOSE_SETTINGS;
    			// Leaving the tab hides the Up button and resets the flag, and returning restores
    			// them through shouldDisplayHomeUp.
    			getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
    		}
    	}
    }

	/**
	 * Up is enabled only when the child back stack has entries; after one
	 * requestFragmentTransaction the count is 1, so Up shows and the flag is CLOSE_SETTINGS_CHILD.
	 */
	public void shouldDisplayHomeUp() {
		//Enable Up button only  if there are entries in the back stack
		boolean canGoBack = getChildFragmentManager().getBackStackEntryCount() > 0;
		if (canGoBack){
			MainActivity.mNeedRemoveLayoutType = MainActivity.CLOSE_SETTINGS_CHILD;
		}
		else{
			MainActivity.mNeedRemoveLayoutType = MainActivity.CLOSE_SETTINGS;
		}
		
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(canGoBack);
	}
    
}
