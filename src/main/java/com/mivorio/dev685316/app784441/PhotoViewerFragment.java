/*
 * Each page reads what it shows from its argument Bundle, and setCaptionsVisible writes its state
 * back there first, so a rebuilt view matches the last request. The photo comes from BitmapCache:
 * a hit shows at once, while a miss leaves the tagged ImageView for ImageLoadTask to fill.
 */
package com.mivorio.dev685316.app784441;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the viewer: a photo with its title and caption, which can be hidden. */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /** Not kept when the system recreates the page; getInstance gives the same one then. */
    private BitmapCache imageCache;
    private View captionArea;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, BitmapCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionArea = view.findViewById(R.id.captionArea);
        captionArea.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        if (imageCache == null) {
            imageCache = BitmapCache.getInstance(getContext());
        }
        String assetPath = args.getString(ARG_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Set before the lookup, because the lookup may start the task that compares the view's
        // tag with this path.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a hit the view counts as served, so no earlier task for it will redraw it.
            photo.setTag(null);
        }
        // A long press offers the screen's context menu.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so a later setCaptionsVisible only records the state and keeps no
        // old view alive.
        captionArea = null;
    }

    /** Shows or hides the title and caption; extraEffect fades them on the shown page. */
    public void setCaptionsVisible(boolean visible, boolean extraEffect) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Returns early when the view is gone or already in the wanted state, so a repeated call
        // starts no second fade.
        if (captionArea == null || (captionArea.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        captionArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (extraEffect) {
            // The new visibility is set first and the 300 ms fade plays over it, rising to show
            // and falling to hide.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            captionArea.startAnimation(fade);
        }
    }
}
