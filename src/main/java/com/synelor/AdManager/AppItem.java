/*
 * One promoted app: its package, image URL, link and image file name, serialized within saved
 * AdOrder lists.
 */
package com.synelor.AdManager;

import java.io.Serializable;

public class AppItem implements Serializable {
	
	private static final long serialVersionUID = -2292086743129975263L;
	public String PackageName;
	public String AppImageUrl;
	public String TargetUrl;
	public String FileName;
}
