/*
 * Shows one reusable text-input dialog and, when its positive button is pressed, posts the typed
 * text as a notification on the Cocos2d-x GL thread. The instance lives in a static field, so
 * createInstance must run before getInstance.
 */
package com.cyralix.plantnanny.object;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UIHelper {
    // ===========================================================
    // Constants
    // ===========================================================

    protected final static String kNotiAndroidInputDialogDidClose = "noti-android-input-dialog-did-close";
    static UIHelper m_instance = null;
    Context m_context = null;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    final EditText input;
    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static UIHelper createInstance(Context context){
        if(m_instance == null){
            m_instance = new UIHelper(context);
        }
        return m_instance;
    }
    public static UIHelper getInstance(){
        if(m_instance == null){
            throw new RuntimeException("cannot get instance before it is created");
        }
        return m_instance;
    }


    /**
     * The context must be a Cocos2dxActivity, because the click handler casts it to one; any other
     * context fails with ClassCastException only when the button is pressed.
     */
    public UIHelper(Context context){
        m_context = context;
        builder = new AlertDialog.Builder(m_context);
        input = new EditText(m_context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String msg = input.getText().toString();
                ((Cocos2dxActivity)m_context).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                         NotificationCenterHelper.postNotification(kNotiAndroidInputDialogDidClose, msg);
                    }
                });
            }
        });

        alertDialog = builder.create();
    }


    /**
     * The placeholder is set as real text, so an unchanged field sends it as the result.
     */
    public void showInputTextDialog(String title, String msg, String placeholder) {
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        input.setText(placeholder);
        alertDialog.show();
    }
}
