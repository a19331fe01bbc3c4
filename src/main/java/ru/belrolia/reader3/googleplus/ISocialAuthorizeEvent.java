/*
 * Callback for the result of an authorization, either completed or cancelled.
 */
package ru.belrolia.reader3.googleplus;

public interface ISocialAuthorizeEvent
{
	void Ok();
	void Cancel();
}
