/*
 * Ad sites, each with a distinct power-of-two id used for lookup.
 */
package com.synelor.AdManager;

public enum AdSite {
	
	/**
	 * 广告位，包含banner广告及全屏广告
	 */
	Loading(1),
	Cover(2),
	Puzzle(4),
	Gallery(8),
	Quit(16);
	
	private int id;

	public int getId(){
		return this.id;
	}

	private AdSite(int id){ 
		this.id=id; 
	} 

	public static AdSite getAdSiteFromId(int id){
		for(AdSite p : values()){
			if(p.getId()==id)
				return p;
		}
		
		// Unknown ids, such as 3, fall back to Cover instead of null.
		return Cover;
	}
	
}
