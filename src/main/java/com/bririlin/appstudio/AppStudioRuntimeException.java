package com.bririlin.appstudio;

/**
 * Unchecked failure of the app's set-up that the app cannot go on without.
 */
public class AppStudioRuntimeException extends RuntimeException
{
	public AppStudioRuntimeException(Throwable cause)
	{
		super(cause);
	}
}
