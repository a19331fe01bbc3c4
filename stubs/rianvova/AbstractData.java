/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): the base of reader3's data
 * classes. It is the tree's own list-item base (reader4's AbstractData, keyed by getId) with the
 * framework's store interface and tag.
 */
package rianvova;

import java.io.Serializable;
import java.util.HashMap;

public abstract class AbstractData extends ru.belrolia.reader4.data.AbstractData {

	/** A data class that the store keeps as named columns instead of one packed value. */
	public interface IDBData {
		void Set(HashMap<String, AbstractLoader.DBValue> aValues);

		HashMap<String, AbstractLoader.DBValue> Get();
	}

	/** A category id that a loader's items are filed under. */
	public static class Tag implements Serializable {
		public String id;

		public Tag(String aId) {
			id = aId;
		}
	}
}
