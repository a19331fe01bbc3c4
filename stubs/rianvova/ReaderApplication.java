/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): its application accessor.
 * Self() answers the running application, the app's own ReaderApp.
 */
package rianvova;

import ru.belrolia.reader4.ReaderApp;

public class ReaderApplication {
	public static ReaderApp Self() {
		return ReaderApp.getInstance();
	}
}
