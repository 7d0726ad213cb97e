/*
 * Both addAdMod overloads only run checks in order and return. The checks are a null activity,
 * active pro, a null view (two-argument form only) and no network. Nothing further happens once
 * they pass.
 */
package com.jalnotia.learningspanish.common;

import android.app.Activity;
import android.view.View;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.controler.ReferenceControl;

public class AdsUtil
{
	public static void addAdMod(Activity a)
	{		
		if (a == null)
		{
			return;
		}
		
		if (ReferenceControl.isProActive(a))
		{
			return;
		}
		
		if(!UtilFunction.isOnline(a))
		{
			return;
		}
	}
	
	public static void addAdMod(Activity a, View v)
	{		
		if (a == null)
		{
			return;
		}
		
		if (ReferenceControl.isProActive(a))
		{
			return;
		}	
		
		if (v == null)
		{
			return;
		}
		
		if(!UtilFunction.isOnline(a))
		{
			return;
		}	
	}
}
