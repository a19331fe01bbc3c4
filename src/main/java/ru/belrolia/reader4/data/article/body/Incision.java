/*
 * Carries a title, body text and cover Media, set once by the three-argument constructor.
 * getIntType reports the fixed code 290.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.Objects;

import ru.belrolia.reader4.data.article.Media;

public class Incision extends BaseBodyItem {
	private static final long serialVersionUID = -8749257806031733051L;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;
		Incision incision = (Incision) o;
		return Objects.equals(mTitle, incision.mTitle)
				&& Objects.equals(mBody, incision.mBody)
				&& Objects.equals(mCover, incision.mCover);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), mTitle, mBody, mCover);
	}

	private String mTitle;
	private String mBody;
	private Media mCover;

	public Incision() {
		super();
		// Sets the inherited mType to the runtime class's simple name, "Incision" here, rather
		// than to a literal.
		mType = this.getClass().getSimpleName();
	}
	
	public Incision(String title, String body, Media cover) {
		// Calling this() first sets mType before the three fields are filled.
		this();
		mTitle = title;
		mBody = body;
		mCover = cover;
	}
	
	public String getBody() {
		return mBody;
	}
	
	public Media getCover() {
		return mCover;
	}
	
	@Override
	public int getIntType() {
		return 290;
	}
	
	public String getTitle() {
		return mTitle;
	}

}
