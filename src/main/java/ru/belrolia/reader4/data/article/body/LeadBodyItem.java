/*
 * Wraps a single lead string, set by the one-argument constructor, with the fixed type code 340.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.Objects;

public class LeadBodyItem extends BaseBodyItem {
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;
		LeadBodyItem that = (LeadBodyItem) o;
		// Items with equal base state and equal mLead are equal, including when both leads are
		// null.
		return Objects.equals(mLead, that.mLead);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), mLead);
	}

	private String mLead;

	public LeadBodyItem() {
		super();
		// Sets the inherited mType to "LeadBodyItem", the runtime class's simple name.
		mType = this.getClass().getSimpleName();
	}
	
	public LeadBodyItem(String lead) {
		this();
		mLead = lead;
	}
	
	@Override
	public int getIntType() {
		return 340;
	}
	
	public String getLead() {
		return mLead;
	}

}
