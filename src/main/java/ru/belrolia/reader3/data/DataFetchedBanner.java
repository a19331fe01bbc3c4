/*
 * A serializable record of one fetched banner response: the raw body plus the type and URLs that
 * DataBanner's constructor and isDataFetchCached need to rebuild or check the banner.
 */
package ru.belrolia.reader3.data;

import java.io.Serializable;

public class DataFetchedBanner implements Serializable {

	private static final long serialVersionUID = -84740070796297503L;

	public String bodyData;
	public Integer aBannerType;
	public String aBannerUrl;
	public String aImgBaseUrl;
	public String aEventURL;
	public String aBannerClickUrl;
	
	public DataFetchedBanner(String bodyData, Integer aBannerType, String aBannerUrl, String aImgBaseUrl,
							 String aEventURL, String aBannerClickUrl) {
		this.bodyData = bodyData;
		this.aBannerType = aBannerType;
		this.aBannerUrl = aBannerUrl;
		this.aImgBaseUrl = aImgBaseUrl;
		this.aEventURL = aEventURL;
		this.aBannerClickUrl = aBannerClickUrl;
	}
}
