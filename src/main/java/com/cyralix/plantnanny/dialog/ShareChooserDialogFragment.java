/*
 * Shows a chooser dialog of installed apps that can send plain text and shares the message through
 * the one picked. onCreate builds the item list from the package manager, and onCreateView binds
 * it to a list whose clicks either launch an app's send intent or start a Facebook photo post. The
 * Facebook post runs facebookShare, then performPublish, then tryPost, then postPhoto. When the
 * session is not open or lacks publish permission, the chain resumes through statusCallback and
 * onSessionStateChange once login or the permission grant completes. The image, message, listener
 * and context come from the setters, and the message must be set before onCreate for the list
 * intents to carry it.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.fragment.ShareChooserAdapter;
import com.cyralix.plantnanny.object.DefaultManager;
import com.cyralix.plantnanny.object.ShareItem;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareChooserDialogFragment extends DialogFragment {

	/**
	 * Requested by requestPublishPermissions; hasPublishPermission checks for the same permission
	 * name.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private final String GA_SCREEN_NAME = "Share Dialog";
	
	enum PendingAction {
		NONE,
		POST_PHOTO,
		POST_STATUS_UPDATE
	}

	private static final String TAG = ShareChooserDialogFragment.class
			.getSimpleName();

	List<ShareItem> shareItemList;

	Bitmap mImage;
	private String mMessage;

	/**
	 * performPublish sets this and handlePendingAction resets it to NONE.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	ShareChoiceListener mChoiceListener;
	/**
	 * Used for the package manager, analytics and the adapter, and cast to Activity when starting
	 * share intents and building a Session, so it must be an Activity there.
	 */
	Context mContext;
	
	// Facebook
	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            String.format("call: state: %s, open? %s", state.name(), session.getState());
            onSessionStateChange(session, state, exception);
        }
    };
    
    /**
     * Skips the intermediate OPENING state and any FacebookException; every other state retries
     * tryPost, which decides whether to post or reopen the session.
     */
    final void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (state == SessionState.OPENING || 
        		(exception instanceof FacebookException)) {
            return;
        }
        tryPost();
    }
    
    /**
     * Keeps msg as the text prefilled in the share dialog before the session is checked.
     */
    final void facebookShare(String msg){
    	mMessage = msg;
    	performPublish(PendingAction.POST_PHOTO);
    }
	
	/**
	 * Clears pendingAction before dispatching, so a second call does nothing; only POST_PHOTO
	 * leads anywhere.
	 */
	private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case POST_PHOTO: postPhoto(); break;
            default:
            	break;
        }
    }

    @SuppressWarnings("unused")
	private boolean hasBasicPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains("basic_info");
    }
	
	/**
	 * With no active session, creates one on the hosting activity and opens it for read with this
	 * fragment as owner, so the login result comes back through onActivityResult and then
	 * statusCallback. Otherwise it goes straight to tryPost.
	 */
	private void performPublish(PendingAction action) {
        pendingAction = action;
        Session activeSession = Session.getActiveSession();
        if(activeSession == null) {
        	if (activeSession == null) {
    			activeSession = new Session(
    					(Activity) mContext);
				activeSession.addCallback(statusCallback);
    		}
			Session.setActiveSession(activeSession);
			activeSession.openForRead(new Session.OpenRequest(this)
	        		.setCallback(statusCallback));
        } else {
        	tryPost();
        }
        
    }
	
	/**
	 * Expects an active session, which performPublish or the callback has already set. If it is
	 * opened, it posts; if it is closed, it reopens with the login UI allowed; otherwise it opens
	 * the existing session for read.
	 */
	private void tryPost() {
		Session session = Session.getActiveSession();
		if(session.isOpened()) {
			postPhoto();
		} else if (session.isOpened() || session.isClosed()) {
			Session.openActiveSession(mContext, 
					this, 
					true, 
					statusCallback);
		} else {
			session.openForRead(new Session.OpenRequest(this)
        		.setCallback(statusCallback));
		}
		
	}
	
	/**
	 * A null session gives false, and requestPublishPermissions then does nothing for that null
	 * session.
	 */
	private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains("publish_actions");
    }

    /**
     * With publish permission, hands the message and image to FacebookShareDialog and dismisses
     * this chooser. Otherwise it requests publish_actions, and the grant returns here through the
     * callback and tryPost.
     */
    private void postPhoto() {
        if (hasPublishPermission()) {
        	FacebookShareDialog dialog = new FacebookShareDialog(
        			mContext, R.style.Theme_Sherlock_Dialog);
        	dialog.setCallbackListener(new DialogCallbackListener() {
				
				@Override
				public void onDismiss(Object params) {
					
				}
				
				@Override
				public void onConfirm(Object params) {
					// Uploads mImage, so setBitmap must have been called. The share counter rises
					// only when the response carries no error.
					Request req = Request.newUploadPhotoRequest(Session.getActiveSession(), mImage, 
                            new Request.Callback() {
                                @Override
                                public void onCompleted(Response response) {
                                    if (response.getError() == null) {
                            			DefaultManager st = DefaultManager.getInstance();
										st.setPhotoShareNumber(st.photoShareNumber() + 1);
                                    }
                                }
                            });
                    // The text confirmed in the share dialog arrives as params and is sent as the
                    // upload's "message" parameter.
                    Bundle param = req.getParameters();
                    param.putString("message", (String) params);
                    req.setParameters(param);
                    req.executeAsync();
				}
			});
        	dialog.setMessage(mMessage);
        	dialog.setBitmap(mImage);
        	dialog.init();
        	
        	dialog.show();
        	
        	this.dismiss();
        } else {
            requestPublishPermissions(Session.getActiveSession());
        }
    }

    private void postStatusUpdate() {
    }
    /**
     * This fragment owns the request, so the grant result is delivered through onActivityResult;
     * posts default to a public audience.
     */
    private void requestPublishPermissions(Session session) {
        if (session != null) {
            Session.NewPermissionsRequest newPermissionsRequest = new Session
                    .NewPermissionsRequest(this, PERMISSIONS)
                    .setDefaultAudience(SessionDefaultAudience.EVERYONE);
            session.requestNewPublishPermissions(newPermissionsRequest);
        }
    }
	
	/**
	 * The framework recreates fragments through this no-argument constructor; image, message,
	 * listener and context come only from the setters (onCreate falls back to the activity).
	 */
	public ShareChooserDialogFragment(){
		mImage = null;
		mMessage = null;
		mChoiceListener = null;
	}

	/**
	 * Stores num under "num" in the arguments; the image, message, listener and context still have
	 * to be supplied through the setters.
	 */
	public static ShareChooserDialogFragment newInstance(int num) {
		ShareChooserDialogFragment f = new ShareChooserDialogFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}
	
	/**
	 * Queries every activity that handles ACTION_SEND with text/plain. Email packages only
	 * retarget the mail intent and get no list entry, and packages matching one of the other four
	 * substrings get an explicit-component intent carrying msg. For example, a package containing
	 * "android.gm" gets EXTRA_TEXT, a subject and type message/rfc822. Any other package is
	 * skipped.
	 */
	private void prepareList() {
		String msg = mMessage;
		
		Intent mail = new Intent();
		
		mail.setAction(android.content.Intent.ACTION_SEND);
		mail.putExtra(Intent.EXTRA_TEXT, msg);
		mail.putExtra(Intent.EXTRA_SUBJECT, "PlannyNanny");
		mail.setType("message/rfc822");
		
		final PackageManager pm = mContext.getPackageManager();
        final Intent sendQuery = new Intent(Intent.ACTION_SEND);
        sendQuery.setType("text/plain");
        Intent chooser = Intent.createChooser(mail, "share");
        // Clearing prevents duplicate entries if onCreate runs again on this instance.
        shareItemList.clear();
        final List<ResolveInfo> launchables = pm.queryIntentActivities(sendQuery, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		for(int i = 0; i < launchables.size(); i++) {
			ResolveInfo info = launchables.get(i);
			String packageName = info.activityInfo.packageName;
			// The email check comes first, so such a package never becomes a list item even if it
			// also matches a later substring.
			if (packageName.contains("android.email")) {
				mail.setPackage(packageName);
			} else if (packageName.contains("twitter") || 
					packageName.contains("facebook") ||
					packageName.contains("mms") ||
					packageName.contains("android.gm")) {
				Intent targetIntent = new Intent();
				targetIntent.setComponent(new ComponentName(packageName, 
						info.activityInfo.name));
				targetIntent.setAction(Intent.ACTION_SEND);
				targetIntent.setType("text/plain");
				if(packageName.contains("twitter")) {
					targetIntent.putExtra(Intent.EXTRA_TEXT, msg);
				} else if(packageName.contains("facebook")) {
					targetIntent.putExtra(Intent.EXTRA_TEXT, msg);
				} else if(packageName.contains("mms")) {
					targetIntent.putExtra(Intent.EXTRA_TEXT, msg);
				} else if(packageName.contains("android.gm")) {
					targetIntent.putExtra(Intent.EXTRA_TEXT, msg);
					targetIntent.putExtra(Intent.EXTRA_SUBJECT, "PlannyNanny");
					targetIntent.setType("message/rfc822");
				}
				// Items are appended in query order, which is the order the adapter shows and
				// onItemClick indexes.
				ShareItem si = new ShareItem(targetIntent, info);
				intentList.add(new LabeledIntent(targetIntent, packageName, 
						info.loadLabel(pm), info.icon));
				shareItemList.add(si);
			}
		}
		
		LabeledIntent[] extraIntents = intentList.toArray(
		new LabeledIntent[intentList.size()]);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
	}
	
	/**
	 * Passes results to the active session so that logins and permission requests started with
	 * this fragment as owner can finish and fire statusCallback.
	 */
	@Override
	public void onActivityResult(int requestCode, 
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(
					this.getActivity(), requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int style = DialogFragment.STYLE_NO_FRAME, theme = R.style.Theme_Sherlock_Dialog;
		setStyle(style, theme);
		
		// prepareList clears and fills this list, so it must exist first. prepareList reads
		// mContext's package manager; a fragment the framework recreated takes its activity.
		shareItemList = new ArrayList<ShareItem>();
		if (mContext == null) {
			mContext = getActivity();
		}
		
		prepareList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.dialog_share, container, false);
		
		// GA
		Tracker t = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
		t.set(Fields.SCREEN_NAME, GA_SCREEN_NAME);
		t.send(MapBuilder.createAppView().build());

		ListView lv = (ListView) v.findViewById(R.id.share_list);
		
		ShareChooserAdapter adapter = new ShareChooserAdapter(mContext);
		adapter.setData(shareItemList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new ListView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The position maps straight into shareItemList because the adapter was given that
				// same list.
				ShareItem item = shareItemList.get(index);
				if (mChoiceListener != null) {
					mChoiceListener.onSelected(
							item
							.getResolveInfo()
							.loadLabel(mContext.getPackageManager())
							.toString());
				}
				// A Facebook package takes the photo-post path with the EXTRA_TEXT that
				// prepareList stored. Every other app bumps the share counter as soon as it is
				// launched, while Facebook bumps it only after a successful upload.
				if(item.getResolveInfo().activityInfo.packageName.contains("facebook")) {
					Intent i = item.getIntent();
					String msg = i.getStringExtra(Intent.EXTRA_TEXT);
					facebookShare(msg);
				} else {
					// share increment
        			DefaultManager st = DefaultManager.getInstance();
					st.setPhotoShareNumber(st.photoShareNumber() + 1);
					((Activity) mContext).startActivity(item.getIntent());
				}
			}
			
		});

		return v;
	}
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the active session's state into the saved bundle when a session exists.
        Session session = Session.getActiveSession();
        if (session != null) {
            Session.saveSession(session, outState);
        }
    }
	
	@Override
    public void onStart() {
        super.onStart();
        // The callback is attached only while started. A session created in performPublish gets
        // the callback directly when it is built.
        if (Session.getActiveSession() != null) {
        	Session.getActiveSession().addCallback(statusCallback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Session.getActiveSession() != null) {
        	Session.getActiveSession().removeCallback(statusCallback);
        }
    }

	/**
	 * Only read when the Facebook photo is uploaded or shown in the share dialog.
	 */
	public void setBitmap(Bitmap image) {
		mImage = image;
	}
	
	public void setChoiceListener(ShareChoiceListener listener) {
		mChoiceListener = listener;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Read by prepareList during onCreate, so calling this later changes only the Facebook dialog
	 * text, not the list intents.
	 */
	public void setMessage(String message) {
		mMessage = message;
	}
}
