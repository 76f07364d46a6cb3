/*
 * Exposes the swipe-refresh layout held by an implementing component.
 */
package com.seldeno.mayi.design.base;

import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;

public interface SwipeRefreshViewControl {
	MySwipeRefreshLayout getSwipeRefreshView();
}
