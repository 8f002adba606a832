package com.bririlin.appstudio.constants;

/**
 * The kind of a piece of content in an issue bundle, stored by name in the content table.
 */
public enum ContentType
{
	ARTICLE, ADVERT;

	/**
	 * Maps a stored or parsed type name (any case) to its type. Null or an unknown name is an
	 * ARTICLE.
	 */
	public static ContentType fromString(String name)
	{
		for (ContentType type : values())
		{
			if (type.name().equalsIgnoreCase(name))
			{
				return type;
			}
		}
		return ARTICLE;
	}
}
