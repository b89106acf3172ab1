package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for ShareSDK's one-key share sheet (not served). It records what it is given and show()
 * opens Android's share chooser with the title as subject, the text and link as text and the
 * picture, when its path is set, as a PNG stream. The int given to the constructor tells the share
 * screens apart and is kept as it came.
 */
public class OnekeyShare {

	private final int mKind;
	private String mTitle, mTitleUrl, mText, mImagePath, mUrl, mComment, mSite, mSiteUrl;
	private boolean mSsoDisabled;

	public OnekeyShare(int kind) {
		mKind = kind;
	}

	public void disableSSOWhenAuthorize() {
		mSsoDisabled = true;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
		mTitleUrl = titleUrl;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setComment(String comment) {
		mComment = comment;
	}

	public void setSite(String site) {
		mSite = site;
	}

	public void setSiteUrl(String siteUrl) {
		mSiteUrl = siteUrl;
	}

	public void show(Context context) {
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { mText, mUrl != null ? mUrl : mTitleUrl != null ? mTitleUrl : mSiteUrl }) {
			if (part != null && part.length() > 0) {
				text.append(text.length() > 0 ? "\n" : "").append(part);
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		if (mImagePath != null && mImagePath.length() > 0) {
			send.setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mImagePath)));
		}
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle != null ? mTitle : mSite);
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		Intent chooser = Intent.createChooser(send, mTitle);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
