// Stand-in for AdWhirl's AdWhirlLayout (served by no registry here): a plain solid placeholder of the ad's slot.
package com.adwhirl;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdWhirlLayout extends View {
	public AdWhirlLayout(Activity act, String keyAdWhirl){
		super(act);
		setBackgroundColor(Color.rgb(0xFB, 0x8C, 0x00));
	}
}
