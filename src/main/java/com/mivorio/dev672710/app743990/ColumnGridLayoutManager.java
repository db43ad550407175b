/*
 * Grid layout manager that, once attached to a RecyclerView, may add columns beyond the requested
 * count so that each column's width comes close to a reference column width. setSpanCount records
 * the requested count, and onAttachedToWindow keeps a weak reference to the view and applies
 * computeSpanCount to that count. If the view has no width yet, a one-shot global layout listener
 * repeats the computation after layout. Detaching clears the reference, so computeSpanCount then
 * returns the requested count unchanged.
 */
package com.mivorio.dev672710.app743990;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	/**
	 * Weak, so the manager does not keep the view alive; it holds null while the manager is not
	 * attached.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	// The count asked for; rescaled counts go to the grid alone, so a reattach starts from it again.
	protected int spanCount;

	public ColumnGridLayoutManager(final Context context, final int spanCount) {
		super(context, spanCount);
	}

	@Override
	public void setSpanCount(final int spanCount) {
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

	@Override
	public void onAttachedToWindow(final RecyclerView recyclerView) {
		super.onAttachedToWindow(recyclerView);
		recyclerViewRef = new WeakReference<>(recyclerView);
		// The width may still be 0 at this point; computeSpanCount then defers to a layout
		// listener and returns the requested count for now.
		super.setSpanCount(computeSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(final RecyclerView recyclerView, final RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(recyclerView, recycler);
		recyclerViewRef = new WeakReference<>(null);
	}

	/**
	 * Returns originalSpanCount unchanged when detached, not yet measured, or when scaling is off;
	 * otherwise it tries originalSpanCount through originalSpanCount + 8 columns and keeps the
	 * count whose column width is nearest the target.
	 */
	protected final int computeSpanCount(final int originalSpanCount) {
		final RecyclerView recyclerView = this.recyclerViewRef.get();
		if (recyclerView == null) {
			return originalSpanCount;
		}

		// -- -------------------------------------------------- --
		//     If the width of the RecyclerView hasn't been
		//     measured yet, register a callback to resolve it
		//     later.
		// -- -------------------------------------------------- --
		final int currentWidth = recyclerView.getWidth();
		if (currentWidth == 0) {
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
			return originalSpanCount;
		}

		final Context context = recyclerView.getContext();
		if (ScreenMetrics.isColumnScalingEnabled(context)) {
			// -- -------------------------------------------------- --
			//     Determine the span count where each grid item is as
			//     close to the target width as possible.
			// -- -------------------------------------------------- --
			final int targetColumnWidth = ScreenMetrics.getReferenceWidth(context) / originalSpanCount;
			int smallestDifference = Integer.MAX_VALUE;
			int lastDifference;
			int currentSpanCount;
			// Starts at MAX_VALUE so the first pass always records a best count and can never take
			// the break branch.
			int difference = smallestDifference;
			currentSpanCount = originalSpanCount;
			// Example: reference width 1080 and 2 columns give a target of 540; at width 1600, 2
			// columns differ by 260 and 3 columns by 7, while 4 columns differ by 140, which stops
			// the loop, so 3 is returned.
			for (int extraColumns = 0; extraColumns < 9; ++extraColumns) {
				lastDifference = difference;
				difference = currentWidth / (originalSpanCount + extraColumns);
				difference = Math.abs(difference - targetColumnWidth);
				if (difference < smallestDifference) {
					smallestDifference = difference;
					currentSpanCount = originalSpanCount + extraColumns;
				} else if (lastDifference < difference) {
					break;
				}
			}

			return currentSpanCount;
		} else {
			return originalSpanCount;
		}
	}

	/**
	 * Removes itself on the first layout pass and then reruns the computation from the requested
	 * count; if the width is still 0, computeSpanCount registers a new listener.
	 */
	protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public GlobalLayoutListener(final RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout() {
			// removeOnGlobalLayoutListener only exists from Jelly Bean on, so older levels use the
			// deprecated name.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
		}
	}
}
