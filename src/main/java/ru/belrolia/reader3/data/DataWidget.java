/*
 * Holds the feed string that a widget shows, stored as a varchar(50) column, and an id that starts
 * out empty.
 */
package ru.belrolia.reader3.data;

import rianvova.AbstractData;
import rianvova.Vova;

public class DataWidget extends AbstractData {
	
	@Vova.XMLExtension.Data(type="varchar(50)")
	public String feed;
	
	String id = "";

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	
}
