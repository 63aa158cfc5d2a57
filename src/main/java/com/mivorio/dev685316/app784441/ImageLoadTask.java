/*
 * Built by the caller and started by BitmapCache on a miss; the background step decodes the asset
 * and stores it in the cache, then the UI step draws it only after the tag check.
 */
package com.mivorio.dev685316.app784441;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the UI thread and caches it, then shows it in the view only while the
 * view's tag still names that asset: a recycled view waiting for another asset keeps it.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final Context context;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        this.context = imageView.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            // Cached even when the view has moved on, so the next request for this path is a hit.
            BitmapCache.getInstance(context).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset gives null, which onPostExecute ignores, leaving the
            // view unchanged.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so another task finishing for this path
            // leaves it alone.
            imageView.setTag(null);
        }
    }
}
