/*
 * Shows one shared, centred loading dialog with an animated image and a text line, driven through
 * static methods. startProgressDialog builds the dialog on first use through createDialog, sets
 * the loading text and shows it. Later calls reuse that same instance until stopProgressDialog
 * dismisses it and clears the static reference, so the next start builds a fresh dialog with the
 * caller's context.
 */
package com.lorrirex.carit.module.careless;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrirex.carit.R;

public class LoadProgressDialog extends Dialog {

	/**
	 * The single shared instance; it stays non-null, and keeps its context, from creation until
	 * stopProgressDialog.
	 */
	private static LoadProgressDialog mLoadProgressDialog = null;
	private Context mContext = null;
			
	public LoadProgressDialog(Context context){
		super(context);
		this.mContext = context;
	}
	
	public LoadProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadProgressDialog createDialog(Context context){
    	mLoadProgressDialog = new LoadProgressDialog(context,R.style.myLoadStyle);
    	mLoadProgressDialog.setContentView(R.layout.my_load_dialog);
    	mLoadProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
    
    	if (mLoadProgressDialog == null){
			  return mLoadProgressDialog;
		  }
    	
    	ImageView imageView = (ImageView) mLoadProgressDialog.findViewById(R.id.loadingImageView);
    	final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
    	 
    	// Starting is posted to the image view's queue so it runs once the dialog content is
    	// attached, because an AnimationDrawable started earlier may not animate.
    	imageView.post(new Runnable() {  
    	    @Override  
    	    public void run() {  
    	    	animationDrawable.start();  
    	    }  
    	});  
    	 
    	return mLoadProgressDialog;
    }
 
    /**
     * A repeated call while a dialog exists shows the existing one again with its original context
     * and message.
     */
    public static void startProgressDialog(Context context){
    	if (mLoadProgressDialog == null){
    		mLoadProgressDialog = LoadProgressDialog.createDialog(context);
    		mLoadProgressDialog.setMessage("正在加载中...");
    	}
    	
    	mLoadProgressDialog.show();
    }
    
    public static void stopProgressDialog(){
    	if (mLoadProgressDialog != null){
    		mLoadProgressDialog.dismiss();
    		mLoadProgressDialog = null;
    	}
    }
    
    public LoadProgressDialog setTitile(String strTitle){
    	return mLoadProgressDialog;
    }
    
    /**
     * Looks up the label in the shared static instance, not necessarily this object; if the label
     * is absent, the text stays unchanged.
     */
    public LoadProgressDialog setMessage(String strMessage){
    	TextView tvMsg = (TextView)mLoadProgressDialog.findViewById(R.id.id_tv_loadingmsg);
    	
    	if (tvMsg != null){
    		tvMsg.setText(strMessage);
    	}
    	
    	return mLoadProgressDialog;
    }
    
}
