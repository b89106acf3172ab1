/*
 * Shortcut adapter that, after setHasSkin(true), draws shortcut icons from cached skin images.
 */
package com.lorrirex.carit.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.lorrirex.carit.module.Shortcut;
import com.lorrirex.carit.module.ShortcutAdapter;
import com.lorrirex.carit.utils.BitmapCache;

import java.util.List;

public class SkinShortcutAdapter extends ShortcutAdapter {

	private String skinFolderPath;
	private boolean hasSkin = false;
	private SkinShortcutManager manager;

	public SkinShortcutAdapter(Handler handler,
			Context context, List<Shortcut> data, int pageNo, String skinFolderPath) {
		super(handler, context, data, pageNo);
		this.skinFolderPath = skinFolderPath;
		manager = new SkinShortcutManager();
	}

	public void setHasSkin(boolean hasSkin) {
		this.hasSkin = hasSkin;
	}

	@Override
	protected void setIcon(ImageView iv, String shortcutId) {
		// The default icon is drawn only as a fallback, when skinning is off, the id has no image
		// name, or the cache lacks the bitmap, so exactly one of the two paths sets the icon.
		boolean needSuperMethod = true;
		if (hasSkin) {
			String imageName = manager.getImageNameById(shortcutId);
			if (imageName != null) {
				Bitmap bm = BitmapCache.getInstance().getBitmap(imageName);
				if (bm != null) {
					iv.setImageBitmap(bm);
					needSuperMethod = false;
				}
			}
		}
		if (needSuperMethod) {
			super.setIcon(iv, shortcutId);
		}
	}

}
