/*
 * Contract for one social network: its name, channel, icon and code, posting an article with a
 * comment, authorization and logout, and fetching the current user.
 */
package ru.belrolia.reader3.googleplus;

import android.content.Context;

import ru.belrolia.reader3.data.DataArticle;

public interface ISocialProvider
{
	String getName();
	String getChannel();
	boolean post(Context aContext, DataArticle aArticle, String aComment);
	boolean isAuthorized(Context aContext);
	void authorize(Context aContext, ISocialAuthorizeEvent event);
	void logout(Context aContext);
	void getUser(Context aContext, ISocialUserCallback aCallback);
	int getIcon();
	int getCode();
	void onLoad(Context aContext);
}
