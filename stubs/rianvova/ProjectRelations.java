/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): what the framework asks
 * of the project, here whether the black theme is on (reader3's setting).
 */
package rianvova;

import ru.belrolia.reader3.common.Loader;

public class ProjectRelations {
	public static boolean isBlackScreen() {
		return Loader.Self() != null && Loader.Self().GetIsBlackScreen();
	}
}
