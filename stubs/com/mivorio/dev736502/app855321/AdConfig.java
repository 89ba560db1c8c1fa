/*
 * Stand-in for the ad network's placement settings (see AdLoader): only the placement the pages
 * name.
 */
package com.mivorio.dev736502.app855321;

public final class AdConfig
{
	private AdConfig()
	{
	}

	public enum Position
	{
		CONTENT
	}
}
