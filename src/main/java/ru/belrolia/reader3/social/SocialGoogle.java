/*
 * Provides the GOOGLE entry of the share list: a name from resources, the channel "GOOGLE", an
 * icon and the code Social.GOOGLE. It never becomes authorized. isAuthorized and post return
 * false, post sends nothing, and authorize answers with event.Cancel(). logout, getUser, onLoad
 * and handleOnActivityResult do nothing.
 */
package ru.belrolia.reader3.social;

import android.content.Context;
import android.content.Intent;

import rianvova.Q;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.googleplus.ISocialAuthorizeEvent;
import ru.belrolia.reader3.googleplus.ISocialProvider;
import ru.belrolia.reader3.googleplus.ISocialUserCallback;

/**
 * Sharing to Google+. A plain stand-in for the sign-in service: it refuses every sign-in (Cancel),
 * so nothing is posted.
 */
public class SocialGoogle implements ISocialProvider {
	@Override
	public String getName() {
		return Q.getStr(R.string.share_google);
	}

	@Override
	public String getChannel() {
		return "GOOGLE";
	}

	@Override
	public boolean post(Context aContext, DataArticle aArticle, String aComment) {
		return false;
	}

	@Override
	public boolean isAuthorized(Context aContext) {
		return false;
	}

	@Override
	public void authorize(Context aContext, ISocialAuthorizeEvent event) {
		// Cancel is called synchronously, before authorize returns.
		event.Cancel();
	}

	@Override
	public void logout(Context aContext) {
	}

	@Override
	public void getUser(Context aContext, ISocialUserCallback aCallback) {
	}

	@Override
	public int getIcon() {
		return R.drawable.share_sharepopup;
	}

	@Override
	public int getCode() {
		return Social.GOOGLE;
	}

	@Override
	public void onLoad(Context aContext) {
	}

	public void handleOnActivityResult(Context aContext, int aRequestCode, int aResponseCode, Intent aIntent) {
	}
}
