/*
 * A ViewPager that adds one public field for the page a screen is working on; the two constructors
 * only pass through, for building in code or from XML.
 */
package com.mivorio.dev685316.app784441;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The viewer's pager of photos. */
public class PhotoViewPager extends ViewPager {
    /** The page being acted on; the screen clears it when another page is selected. */
    public View activePage;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
