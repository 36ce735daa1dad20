/*
 * The ad networks ShowAd can switch on, plus Home for HTML supplied in the config.
 */
package com.synelor.AdManager;

public enum AdPlatform {
	Admob,
	InMob,
	LeadBolt,
	AdWhirl,
	Dfp,
	Adsense,
	Home
}
