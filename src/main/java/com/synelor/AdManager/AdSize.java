/*
 * Whether an ad is a banner or a full-screen ad.
 */
package com.synelor.AdManager;

public enum AdSize {
	Banner,
	FullScreen
}
