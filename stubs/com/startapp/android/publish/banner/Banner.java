// Stand-in for the StartApp ad service's banner view: it serves no ad.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
	public Banner(Context context) {
		super(context);
	}
}
