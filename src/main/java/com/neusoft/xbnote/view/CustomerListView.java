/*
 * A ListView subclass that adds no behaviour and provides only the constructor used when inflating
 * from XML.
 */
package com.neusoft.xbnote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomerListView extends ListView {

	public CustomerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
