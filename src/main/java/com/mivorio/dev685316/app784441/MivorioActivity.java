/*
 * onCreate drives the subclass hooks in a fixed order: detail style, the platform's onCreate, the
 * layout, then the toolbar. Up restarts the parent named in getParentClassNamesArray() by class
 * name with CLEAR_TOP and finishes this screen.
 */
package com.mivorio.dev685316.app784441;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the screen through the setContentView() hook, makes the
 * layout's toolbar the action bar, and offers Up to the parent named in
 * getParentClassNamesArray() when the parent is reachable.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * The parent is reachable when getParentClassNamesArray() names a screen other than the
     * activity itself. The style names the look asking for it; every style reaches parents alike.
     */
    public static class ParentReachability {
        public boolean isReachable(Activity activity, String style) {
            // Casts, so it accepts only MivorioActivity instances; any other activity throws
            // ClassCastException.
            return parentClassName((MivorioActivity) activity) != null;
        }
    }

    static String parentClassName(MivorioActivity activity) {
        // The first name unlike this activity's own class wins; an empty array, or one naming only
        // the activity itself, gives null.
        for (String name : activity.getParentClassNamesArray()) {
            if (!name.equals(activity.getClass().getName())) {
                return name;
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate so the overrides are already in the theme when the
            // window and layout are built.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // Needs a Toolbar with id toolbar in the layout whenever isToolbarEnabled() is true,
            // or getSupportActionBar() on the next line is null.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                Intent up = new Intent(this, Class.forName(parentClassName(this)));
                // CLEAR_TOP returns to an existing parent in the task and drops the screens above
                // it, rather than stacking a new copy.
                startActivity(up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            } catch (ClassNotFoundException e) {
                // ignore
            }
            // The press counts as handled even when the class can't be loaded, and the screen then
            // stays open.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sets the screen's layout; called from onCreate. */
    protected abstract void setContentView();

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    /** The style applied over the theme on detail screens. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /** Called when the screen's ads are to be loaded after a delay. */
    public void onDelayedAdLoad() {
    }
}
