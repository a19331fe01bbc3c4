/*
 * Records like and dislike counts and a selected state for one article, identified by id and
 * issuer, along with a creation timestamp. The three-argument constructor stamps the current time,
 * and getIntType reports the fixed code 190.
 */
package ru.belrolia.reader4.data.article.body;

public class LikeDislikeBodyItem extends BaseBodyItem {
	private static final String TAG = LikeDislikeBodyItem.class.getSimpleName();

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LikeDislikeBodyItem that = (LikeDislikeBodyItem) o;

		if (mLike != that.mLike) return false;
		if (mDislike != that.mDislike) return false;
		if (mTimestamp != that.mTimestamp) return false;
		if (mSelectedState != that.mSelectedState) return false;
		// Null-safe string check: two null ids match, but a null and a non-null id do not.
		if (mArticleId != null ? !mArticleId.equals(that.mArticleId) : that.mArticleId != null) return false;
		return mArticleIssuer != null ? mArticleIssuer.equals(that.mArticleIssuer) : that.mArticleIssuer == null;
	}

	@Override
	public int hashCode() {
		// Uses the same six fields as equals, combined with the usual 31 multiplier, so equal
		// items hash alike. mArticleUrl is in neither method.
		int result = mArticleId != null ? mArticleId.hashCode() : 0;
		result = 31 * result + (mArticleIssuer != null ? mArticleIssuer.hashCode() : 0);
		result = 31 * result + mLike;
		result = 31 * result + mDislike;
		// Folds the long into an int by XOR-ing its high and low halves. For a timestamp of
		// 4294967301 (2^32 + 5), the shift gives 1, the XOR gives 2^32 + 4, and the int cast keeps
		// 4.
		result = 31 * result + (int) (mTimestamp ^ (mTimestamp >>> 32));
		result = 31 * result + mSelectedState;
		return result;
	}

	private String mArticleId;
	private String mArticleIssuer;
	private int mLike;
	private int mDislike;
	private long mTimestamp;
	private int mSelectedState;
	private String mArticleUrl;

	public LikeDislikeBodyItem() {
		super();
		mType = TAG;
	}
	
	public LikeDislikeBodyItem(String id, String issuer, String articleUrl) {
		this();
		// Because the timestamp takes part in equals, two items built for the same article in
		// different milliseconds are unequal.
		mTimestamp = System.currentTimeMillis();
		mArticleId = id;
		mArticleIssuer = issuer;
		mArticleUrl = articleUrl;
	}
	
	public String getArticleId() {
		return mArticleId;
	}
	
	public String getArticleIssuer() {
		return mArticleIssuer;
	}
	
	public String getArticleUrl() {
		return mArticleUrl;
	}

	public void setArticleUrl(String articleUrl) {
		mArticleUrl = articleUrl;
	}
	
	public int getDislike() {
		return mDislike;
	}
	
	@Override
	public int getIntType() {
		return 190;
	}
	
	public int getLike() {
		return mLike;
	}
	
	public int getSelectedState() {
		return mSelectedState;
	}
	
	public long getTimestamp() {
		return mTimestamp;
	}
}
