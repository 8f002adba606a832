package com.bririlin.appstudio.util;

/**
 * The publication (ApplicationConfig) last viewed in the reader: its config id and display name.
 */
public class PublicationInfo
{
	public Long id;
	public String displayName;
}
