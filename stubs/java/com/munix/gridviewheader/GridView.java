// Stand-in for the munix gridviewheader GridView (outside code no registry serves): a platform
// GridView whose header is placed in its parent just above it; item positions stay the adapter's.
package com.munix.gridviewheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GridView extends android.widget.GridView {

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Joins the window's view tree at once, so the header's views can be found right after. */
	public void addHeaderView(View header) {
		ViewGroup parent = (ViewGroup) getParent();
		ViewGroup.LayoutParams params = header.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		parent.addView(header, parent.indexOfChild(this), params);
	}
}
