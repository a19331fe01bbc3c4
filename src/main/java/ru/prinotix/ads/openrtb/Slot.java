/*
 * Base for ad slots: holds the placement id and the Impression that links a slot to its bid
 * request, and passes id and bid floor calls through to that Impression.
 */
package ru.prinotix.ads.openrtb;

import android.content.res.Resources;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.Currency;

import ru.prinotix.ads.AdsManager;

public abstract class Slot implements Parcelable {

	private Impression impression;
	protected String placementId;
	
	protected Slot() {
	}
	
	void setImpression(Impression impression) {
		this.impression = impression;
	}
	
	Impression getImpression() {
		return impression;
	}
	
	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}
	
	public String getPlacementId() {
		return placementId;
	}
	
	public String getId() {
		return impression.getId();
	}
	
	public void setBidFloor(BigDecimal bidFloor, Currency bidFloorCurrency) {
		impression.setBidFloor(bidFloor, bidFloorCurrency);
	}
	
	/**
	 * Divides by the screen density and rounds: 300 px at density 2.0 gives 150, and 301 px at
	 * density 1.5 gives 201.
	 */
	protected int pxToDp(int px) {
		Resources r = AdsManager.getInstance().getApplicationContext().getResources();
		float dp = px / r.getDisplayMetrics().density;
		return Math.round(dp);
	}
	
}
