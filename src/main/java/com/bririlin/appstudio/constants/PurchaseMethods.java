package com.bririlin.appstudio.constants;

/**
 * How an issue is obtained. The name is the value of the analytics "access method" dimension.
 */
public enum PurchaseMethods
{
	FREE("Free"), PURCHASE("Purchase"), SUBSCRIPTION("Subscription"), THIRD_PARTY("Third Party");

	private final String mName;

	PurchaseMethods(String name)
	{
		mName = name;
	}

	public String getName()
	{
		return mName;
	}

	/**
	 * Maps a stored or configured method (its constant name, any case) to its method. Null or an
	 * unknown value is FREE.
	 */
	public static PurchaseMethods fromString(String value)
	{
		for (PurchaseMethods method : values())
		{
			if (method.name().equalsIgnoreCase(value))
			{
				return method;
			}
		}
		return FREE;
	}
}
