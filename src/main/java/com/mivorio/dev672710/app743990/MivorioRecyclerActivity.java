/*
 * Once the base onCreate has set photo_index_main, wires its recycler to a grid that starts at two
 * columns and lists activity names; each cell shows the activity's manifest label and starts it by
 * explicit component on tap.
 */
package com.mivorio.dev672710.app743990;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the activities that getActivityClasses() names, each under its manifest label, in a grid;
 * a tap starts that activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the layout from initLayout, and with it the recycler,
		// already exists.
		setupViews();
		final RecyclerView recyclerView = findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
		recyclerView.setAdapter(new ActivityAdapter(getActivityClasses()));
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.photo_index_main);
	}

	private final class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final String[] activityClasses;

		ActivityAdapter(final String[] activityClasses) {
			this.activityClasses = activityClasses;
		}

		@Override
		public int getItemCount() {
			return activityClasses.length;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			// simple_list_item_1's root is a TextView, which onBindViewHolder relies on when it
			// casts itemView.
			final View cell = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
			// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the cell.
			return new RecyclerView.ViewHolder(cell) { };
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			// Names are relative to the package: Gallery177625 becomes
			// com.mivorio.dev672710.app743990.Gallery177625.
			final ComponentName component = new ComponentName(MivorioRecyclerActivity.this, getPackageName() + "." + activityClasses[position]);
			final TextView label = (TextView) holder.itemView;
			try {
				label.setText(getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager()));
			} catch (final PackageManager.NameNotFoundException ex) {
				// An activity missing from the manifest shows its bare class name instead of a
				// label.
				label.setText(activityClasses[position]);
			}
			// Set on every bind, so a recycled cell's listener always targets the component of its
			// current position.
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					ActivityLauncher.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
				}
			});
		}
	}
}
