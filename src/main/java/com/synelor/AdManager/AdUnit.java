/*
 * Pairs an ad site with an ad size as two public fields.
 */
package com.synelor.AdManager;

public class AdUnit{
	public AdSite adSite;
	public AdSize adSize;
}
