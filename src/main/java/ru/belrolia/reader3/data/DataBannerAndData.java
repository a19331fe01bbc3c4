/*
 * A serializable pair that holds a parsed DataBanner alongside a DataHandshake.Data_Banner entry.
 */
package ru.belrolia.reader3.data;

import java.io.Serializable;

public class DataBannerAndData implements Serializable {

	private static final long serialVersionUID = -7470204435600164435L;
	
	public DataBanner data_banner;
	public DataHandshake.Data_Banner banner;
	
	public DataBannerAndData(DataBanner data_banner, DataHandshake.Data_Banner banner) {
		this.data_banner = data_banner;
		this.banner = banner;
	}
}
