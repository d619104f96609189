/*
 * Callback contract for swapping two child indexes, binding a view per child, and reporting column
 * spans and cell offsets.
 */
package com.mellerex.efilm.view;

import android.view.View;

public interface ItemLayoutCallback{


	//交换控件
	public void swapItems(int draggingChildIndex, int selectedUnderChildIndex);
	
	//绑定View
	public void bindView(View view, int indexForChild);
	
	public int getColumnSpan(int indexForChild);

	public int getCellOffset(int indexForColumn, int indexForRow);
	
}
