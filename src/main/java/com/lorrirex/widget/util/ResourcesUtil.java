/*
 * Resolves resource ids by name at run time and caches them. Each getter follows one pattern: it
 * looks the name up in the map for its resource type, and on a miss asks Resources.getIdentifier
 * with that type and the context's package name, then stores the result. Maps are kept per type
 * because the same name can exist as, for example, both a layout and an id. The maps are static,
 * so entries last for the life of the process and are shared by every caller.
 */
package com.lorrirex.widget.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;

public class ResourcesUtil {
	/**
	 * Keys are resource names and values are ids; a cached 0 marks a name that getIdentifier could
	 * not find, so misses are not looked up again.
	 */
	private static HashMap<String, Integer> mMapLayout = new HashMap<String, Integer>();
	private static HashMap<String, Integer> mMapString = new HashMap<String, Integer>();
	private static HashMap<String, Integer> mMapDrawable = new HashMap<String, Integer>();
	private static HashMap<String, Integer> mMapStyle = new HashMap<String, Integer>();
	private static HashMap<String, Integer> mMapId = new HashMap<String, Integer>();
	private static HashMap<String, Integer> mMapColor = new HashMap<String, Integer>();
	private static HashMap<String, Integer> mMapDimen = new HashMap<String, Integer>();
	private static HashMap<String, Integer> mMapIntegerArray = new HashMap<String, Integer>();
	private static HashMap<String, Integer> mMapStringArray = new HashMap<String, Integer>();
	private static HashMap<String, Integer> mMapXml = new HashMap<String, Integer>();
	private static HashMap<String, Integer> mMapRaw = new HashMap<String, Integer>();
	private static HashMap<String, Integer> mMapMenu = new HashMap<String, Integer>();
	
	public static int getLayoutId(Context context, String name) {
		Integer id = mMapLayout.get(name);
		if (id == null) {
			Resources resources = context.getResources();
			// The package name comes from the context, so ids resolve in the app's own package,
			// and the first lookup fixes the cached value for that name.
			id = resources.getIdentifier(name, "layout", context.getPackageName());
			mMapLayout.put(name, id);
		}
		// Auto-unboxing here is never of null, because a miss is filled in before returning.
		return id;
	}
	
	public static int getStringId(Context context, String name) {
		Integer id = mMapString.get(name);
		if (id == null) {
			Resources resources = context.getResources();
			id = resources.getIdentifier(name, "string", context.getPackageName());
			mMapString.put(name, id);
		}
		return id;
	}
	
	public static int getDrawableId(Context context, String name) {
		Integer id = mMapDrawable.get(name);
		if (id == null) {
			Resources resources = context.getResources();
			id = resources.getIdentifier(name, "drawable", context.getPackageName());
			mMapDrawable.put(name, id);
		}
		return id;
	}
	
	public static int getStyleId(Context context, String name) {
		Integer id = mMapStyle.get(name);
		if (id == null) {
			Resources resources = context.getResources();
			id = resources.getIdentifier(name, "style", context.getPackageName());
			mMapStyle.put(name, id);
		}
		return id;
	}
	
	public static int getId(Context context, String name) {
		Integer id = mMapId.get(name);
		if (id == null) {
			Resources resources = context.getResources();
			// Type id covers view ids declared with @+id or in ids resource files.
			id = resources.getIdentifier(name, "id", context.getPackageName());
			mMapId.put(name, id);
		}
		return id;
	}
	
	public static int getColorId(Context context, String name) {
		Integer id = mMapColor.get(name);
		if (id == null) {
			Resources resources = context.getResources();
			id = resources.getIdentifier(name, "color", context.getPackageName());
			mMapColor.put(name, id);
		}
		return id;
	}
	
	public static int getDimenId(Context context, String name) {
		Integer id = mMapDimen.get(name);
		if (id == null) {
			Resources resources = context.getResources();
			id = resources.getIdentifier(name, "dimen", context.getPackageName());
			mMapDimen.put(name, id);
		}
		return id;
	}
	
	public static int getIntegerArrayId(Context context, String name) {
		Integer id = mMapIntegerArray.get(name);
		if (id == null) {
			Resources resources = context.getResources();
			// Arrays of every element type share the resource type "array".
			id = resources.getIdentifier(name, "array", context.getPackageName());
			mMapIntegerArray.put(name, id);
		}
		return id;
	}
	
	/**
	 * Integer and string arrays resolve under the same type but are cached in separate maps, so a
	 * name fetched through both getters is queried twice and yields the same id.
	 */
	public static int getStringArrayId(Context context, String name) {
		Integer id = mMapStringArray.get(name);
		if (id == null) {
			Resources resources = context.getResources();
			id = resources.getIdentifier(name, "array", context.getPackageName());
			mMapStringArray.put(name, id);
		}
		return id;
	}
	
	public static int getXmlId(Context context, String name) {
		Integer id = mMapXml.get(name);
		if (id == null) {
			Resources resources = context.getResources();
			id = resources.getIdentifier(name, "xml", context.getPackageName());
			mMapXml.put(name, id);
		}
		return id;
	}
	
	public static int getRawId(Context context, String name) {
		Integer id = mMapRaw.get(name);
		if (id == null) {
			Resources resources = context.getResources();
			id = resources.getIdentifier(name, "raw", context.getPackageName());
			mMapRaw.put(name, id);
		}
		return id;
	}
	
	public static int getMenuId(Context context, String name) {
		Integer id = mMapMenu.get(name);
		if (id == null) {
			Resources resources = context.getResources();
			id = resources.getIdentifier(name, "menu", context.getPackageName());
			mMapMenu.put(name, id);
		}
		return id;
	}
}
