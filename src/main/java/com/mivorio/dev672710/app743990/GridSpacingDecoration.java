/*
 * A RecyclerView decoration that turns a dp spacing into a fixed pixel inset once, at
 * construction, and applies it to every item.
 */
package com.mivorio.dev672710.app743990;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/* Puts the given spacing, in dp, between neighbouring cells: half of it on each side of a cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	public GridSpacingDecoration(final Context context, final float spacingDp) {
		// Converts dp to pixels for the display density, then halves and truncates; 8dp at density
		// 2.0 is 16px, so each side gets 8px, two neighbours sit 16px apart and the grid's outer
		// edge gets 8px.
		halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
