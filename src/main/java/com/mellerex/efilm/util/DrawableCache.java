/*
 * Holds a public map from string keys to soft references of drawables, so the garbage collector
 * may clear cached entries under memory pressure.
 */
package com.mellerex.efilm.util;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title:DrawableCache 类
 * </P>
 * <p>
 * Description:drawable缓存类
 * </P>
 * 
 */
public class DrawableCache {

	public Map<String, SoftReference<Drawable>> drawables = new HashMap<String, SoftReference<Drawable>>();

}
