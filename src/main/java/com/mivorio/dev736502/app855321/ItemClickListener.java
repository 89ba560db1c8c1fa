package com.mivorio.dev736502.app855321;

/**
 * Told by an index page's grid which thumbnail was tapped.
 */
public interface ItemClickListener
{
	void openContent(int position);
}
