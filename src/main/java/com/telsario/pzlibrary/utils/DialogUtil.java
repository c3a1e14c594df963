/*
 * Declares a static ShowExit method whose body is empty, so calling it has no effect.
 */
package com.telsario.pzlibrary.utils;

public class DialogUtil {

	public static void ShowExit() {
	}

}
