/*
 * Callback for the first visible item, visible count and total item count.
 */
package cn.velvarex.client.view;

import android.widget.AbsListView;

public interface ListViewScrollListener {
	public void scrollPosition(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);
}
