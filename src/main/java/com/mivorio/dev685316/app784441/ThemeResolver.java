/*
 * Resolves colorPrimary through any theme references to its final value and returns its data; when
 * the theme lacks the attribute, data stays 0.
 */
package com.mivorio.dev685316.app784441;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeResolver {
    private ThemeResolver() {
    }

    /** The primary colour of the context's theme. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
