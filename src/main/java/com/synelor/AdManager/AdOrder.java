/*
 * One ad placement: the platform, site, size and type ShowAd switches on, its id or HTML, and
 * promoted apps.
 */
package com.synelor.AdManager;

import java.io.Serializable;
import java.util.List;

public class AdOrder implements Serializable{
	private static final long serialVersionUID = 3803953633057554670L;
	public AdPlatform adPlatform;
	public AdSite adSite;
	public AdSize adSize;
	
	public String adTargetUrl;
	public String adId;
	
	public AdType adType;
	//当广告类型为Html时
	public String adHtml;
	//当广告类型为Image时
	public String adImage;
	
	public List<AppItem> appList;
	
}
