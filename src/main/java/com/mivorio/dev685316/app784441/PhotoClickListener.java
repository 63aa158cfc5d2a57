/*
 * Receives only the tapped item's position, not its view or data.
 */
package com.mivorio.dev685316.app784441;

/** Told of a tap on a photo in a list or grid. */
public interface PhotoClickListener {
    void onPhotoClicked(int position);
}
