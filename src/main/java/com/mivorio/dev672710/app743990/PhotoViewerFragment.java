/*
 * Builds one pager page from its arguments bundle: path, title, caption and caption visibility.
 * The image comes from ImageCache at once when cached, otherwise from a ThumbnailLoadTask that
 * sets it later. Caption visibility is written back to the arguments, so a page the pager rebuilds
 * keeps the latest choice.
 */
package com.mivorio.dev672710.app743990;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/* One page of the photo pager: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {
	private ImageCache imageCache;
	private TextView caption;

	public static PhotoViewerFragment newInstance(final String path, final String title, final String caption, final boolean captionsVisible, final ImageCache imageCache) {
		final PhotoViewerFragment fragment = new PhotoViewerFragment();
		final Bundle args = new Bundle();
		args.putString("path", path);
		args.putString("title", title);
		args.putString("caption", caption);
		args.putBoolean("captions", captionsVisible);
		fragment.setArguments(args);
		// A plain field, not an argument, so it is lost when the system recreates the fragment;
		// onCreateView then fetches the shared instance again.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
		final ImageView image = view.findViewById(R.id.image);
		final String path = args.getString("path");
		// A page restored after recreation was not made by newInstance and has no cache yet.
		if (imageCache == null) {
			imageCache = ImageCache.getInstance(getActivity());
		}
		// The tag lets ThumbnailLoadTask check that the view still belongs to this path before
		// showing its result.
		image.setTag(path);
		final BitmapDrawable cached = imageCache.getDrawable(path, new ThumbnailLoadTask(image, path));
		if (cached != null) {
			image.setImageDrawable(cached);
		}
		// The activity builds the photo's long-press menu.
		registerForContextMenu(image);
		((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
		caption = view.findViewById(R.id.caption);
		caption.setText(args.getString("caption"));
		// No animation when a page is first built, only on a later toggle.
		setCaptionsVisible(args.getBoolean("captions"), false);
		return view;
	}

	/* May come before the view exists: the state is kept in the arguments and applied when it is made. */
	public void setCaptionsVisible(final boolean visible, final boolean animate) {
		// Requires arguments, so the fragment must come from newInstance; the write lets
		// onCreateView apply the state to a page built later.
		getArguments().putBoolean("captions", visible);
		if (caption != null) {
			if (animate) {
				caption.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
			}
			caption.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
