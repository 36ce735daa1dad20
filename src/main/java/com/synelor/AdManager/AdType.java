/*
 * Whether a Home ad's content is an image or HTML; ShowAd renders only Html.
 */
package com.synelor.AdManager;

public enum AdType {
	Image,
	Html
}
