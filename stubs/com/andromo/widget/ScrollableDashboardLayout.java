/*
 * Stand-in for the dashboard layout of the app builder's widget library, which no registry
 * serves: a grid of equal cells, as many to a row as the widest item allows. It scrolls inside the
 * ScrollView that holds it.
 */
package com.andromo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ScrollableDashboardLayout extends ViewGroup {
	private int columns = 1;
	private int cellWidth;

	public ScrollableDashboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widest = 1;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			widest = Math.max(widest, child.getMeasuredWidth());
		}
		columns = Math.max(1, width / widest);
		cellWidth = width / columns;
		int height = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if (i % columns == columns - 1 || i == getChildCount() - 1) {
				height += rowHeight;
				rowHeight = 0;
			}
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = (i % columns) * cellWidth;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if (i % columns == columns - 1) {
				top += rowHeight;
				rowHeight = 0;
			}
		}
	}
}
