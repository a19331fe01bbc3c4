/*
 * A worker thread that sends a like or dislike for one article. It posts a started event, checks
 * the network, builds the URL for the vote kind and sends a POST. On success it stores the toggled
 * vote state, re-reads the stored item and posts it as an income result. Most paths end with a
 * finished event. A missing id or issuer skips every event, and an empty raw or prepared URL posts
 * finished without calling ensureMinDuration.
 */
package com;

import android.text.TextUtils;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.body.LikeDislikeBodyItem;
import ru.belrolia.reader4.event.like_dislike.IncomeLikeDislikeResult;
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationFinishedEvent;
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationStartedEvent;
import ru.belrolia.reader4.util.network.NetworkHelper;
import ru.belrolia.reader4.util.network.NetworkWrapper;
import ru.belrolia.reader4.util.network.RequestResult;
import ru.belrolia.reader4.util.network.WebUtil;

public class LikeDislikeSender extends Thread
{
	/**
	 * The id and issuer are captured once from the item at construction.
	 */
	public final String articleId;
	public final String articleIssuer;
	public final boolean isLike;
	public final LikeDislikeBodyItem item;

	public LikeDislikeSender(LikeDislikeBodyItem item, boolean isLike)
	{
		this.item = item;
		this.articleId = item.getArticleId();
		this.articleIssuer = item.getArticleIssuer();
		this.isLike = isLike;
	}

	@Override
	public void run()
	{
		super.run();
		// Returns before the started event, so listeners get neither started nor finished for an
		// empty id or issuer.
		if(TextUtils.isEmpty(articleId))
			return;
		if(TextUtils.isEmpty(articleIssuer))
			return;
		long start = System.currentTimeMillis();

		new LikeDislikeOperationStartedEvent().post();
		// Offline, the request is skipped, but the finished event below is still posted.
		if(NetworkHelper.isInternetAvailable())
		{
			int updateResult = -1;
			String apiUserAgent =
					WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance2()));
			String url = null;
			// Source 10 is used for likes and 20 for dislikes.
			if(isLike)
				url = ApiConfig.getSourceUrl(10);
			else
				url = ApiConfig.getSourceUrl(20);
			// An empty URL posts finished and returns at once, without the ensureMinDuration call
			// made on the other paths.
			if(TextUtils.isEmpty(url)){
				new LikeDislikeOperationFinishedEvent(null).post();
				return;
			}
			// The placeholder names pair with the values by position: issuer, id, installation_id.
			String preparedUrl = ApiEngineHelper.getInstance().getPreparedUrl(url, new String[]{"issuer", "id",
					"installation_id"}, new
				String[]{articleIssuer, articleId, ApiEngineHelper
					.getInstance().getUserId(ReaderApp.getInstance2())});
			if(TextUtils.isEmpty(preparedUrl))
			{
				new LikeDislikeOperationFinishedEvent(null).post();
				return;
			}
			new StringBuilder().append("prepared url:").append(preparedUrl);
			RequestResult postResult = NetworkWrapper.getPostResult(preparedUrl, apiUserAgent);
			// A non-successful response leaves updateResult at -1, so no result is posted.
			if(NetworkHelper.isSuccessful(postResult.responseCode))
			{
				// 10 = liked, 20 = disliked, 30 = vote cancelled
				int newSelectedState;
				// Pressing the same vote again cancels it. For example, a like on state 10 gives
				// 30, and a like on state 20 gives 10.
				if(isLike)
				{
					if(item.getSelectedState() == 10)
					{
						newSelectedState = 30;
					}
					else
					{
						newSelectedState = 10;
					}
				}
				else
				{
					if(item.getSelectedState() == 20)
					{
						newSelectedState = 30;
					}
					else
					{
						newSelectedState = 20;
					}
				}
				updateResult = ApiEngineHelper.getInstance().updateLikeDislike(ReaderApp.getInstance2(), postResult.result, newSelectedState);
				new StringBuilder().append("updated LikeDislikeBodyItem: result update:").append(updateResult)
						.append(" response:").append(postResult.result);
			}

			// Only an update result of 0 leads to re-reading and posting the stored item.
			if(0 == updateResult)
			{
				LikeDislikeBodyItem likedislikeItem = ApiEngineHelper.getInstance().getLikeDislike
						(ReaderApp.getInstance2(), articleIssuer, articleId);
				if(likedislikeItem != null)
				{
					// The re-read item gets the original item's article URL before it is posted.
					likedislikeItem.setArticleUrl(item.getArticleUrl());
					DateFormatter.getInstance().ensureMinDuration(start, 1000L);
					postIncomeResult(likedislikeItem);
				}
			}
		}
		// Reached after a failed request, a failed update or a posted result. In the posted-result
		// case ensureMinDuration is called a second time.
		DateFormatter.getInstance().ensureMinDuration(start, 1000L);
		new LikeDislikeOperationFinishedEvent(null).post();
	}

	public final void postIncomeResult(LikeDislikeBodyItem item)
	{
		// Items with an empty article id are dropped without an event.
		if(TextUtils.isEmpty(item.getArticleId()))
		{
			return;
		}
		new IncomeLikeDislikeResult(item).post();
	}
}
