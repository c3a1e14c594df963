/*
 * Keeps the screen width and height in static fields readable anywhere in the app.
 */
package com.telsario.pzlibrary.data;

public class BaseData {
	public static int ScreenWidth;       //屏幕宽度
	public static int ScreenHeight;    //屏幕高度
}
