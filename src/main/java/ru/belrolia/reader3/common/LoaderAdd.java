/*
 * Returns the handshake data held by the shared Loader instance.
 */
package ru.belrolia.reader3.common;

import ru.belrolia.reader3.data.DataHandshake;

public class LoaderAdd
{
	public static DataHandshake Current()
	{
		return Loader.Self().GetHandshake();
	}
}
