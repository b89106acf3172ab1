/*
 * Fragment adapter that gives SkinBottomIconTabPageIndicator a skinned icon per tab and the skin
 * text colour selector.
 */
package com.lorrirex.carit.skin;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseIndicatorFragment;
import com.lorrirex.carit.module.IndicatorFragmentAdapter;
import com.lorrirex.carit.utils.BitmapCache;

import java.util.List;

public class SkinIndicatorFragmentAdapter extends IndicatorFragmentAdapter implements SkinIndicatorInterface {
	private String skinFolderPath;

	public SkinIndicatorFragmentAdapter(List<BaseIndicatorFragment> fragments,
			FragmentManager fm,String skinFolderPath) {
		super(fragments, fm);
		this.skinFolderPath=skinFolderPath;
	}

	@Override
	public Bitmap getIcon(int position) {
		// Each fragment names its own icon; the result is whatever BitmapCache returns, and the
		// indicator keeps the default icon when that is null.
		String iconName=mFragments.get(position).getSkinIconName();
		BitmapCache bc = BitmapCache.getInstance();
		return bc.getBitmap(iconName);
	}

	@Override
	public int getTextColorResourceId() {
		return R.color.tab_text_selector_skin;
	}


}
