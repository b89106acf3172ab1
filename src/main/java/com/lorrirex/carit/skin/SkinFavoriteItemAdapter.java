/*
 * Favourites adapter that, when built with hasNewSkin true, shows cached skin images for shortcut
 * icons.
 */
package com.lorrirex.carit.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.module.Shortcut;
import com.lorrirex.carit.module.favorite.FavoriteItemAdapter;
import com.lorrirex.carit.utils.BitmapCache;

import java.util.List;

public class SkinFavoriteItemAdapter extends FavoriteItemAdapter {

	private CarItApplication app;

	private boolean hasNewSkin;
	private SkinShortcutManager manager;

	public SkinFavoriteItemAdapter(Context context, List<Shortcut> shortcuts,
			List<Shortcut> shortcutsSelected, boolean hasNewSkin) {
		super(context, shortcuts, shortcutsSelected);
		this.hasNewSkin = hasNewSkin;
		manager = new SkinShortcutManager();
		app = CarItApplication.getInstance();
	}

	@Override
	protected void setIcon(ImageView icon, Shortcut shortcut) {
		// The default icon is always set first; a skin bitmap replaces it only when the shortcut
		// id maps to an image name and the cache holds that bitmap. hasNewSkin is fixed by the
		// constructor.
		super.setIcon(icon, shortcut);
		if (hasNewSkin) {
			String imageName = manager.getImageNameById(shortcut.getId());
			if (imageName != null) {
				Bitmap bm = BitmapCache.getInstance().getBitmap(imageName);
				if (bm != null) {
					icon.setImageBitmap(bm);
				}
			}
		}

	}

}
