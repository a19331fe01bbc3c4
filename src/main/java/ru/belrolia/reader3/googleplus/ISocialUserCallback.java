/*
 * Callback that receives a user's name and photo, as used by ISocialProvider.getUser.
 */
package ru.belrolia.reader3.googleplus;

import android.graphics.Bitmap;

public interface ISocialUserCallback
{
	void post(String aName, Bitmap aPhoto);
}
