/*
 * Sets the builder's fallback line-spacing flag in place to the given value.
 */
package text;

import android.text.StaticLayout;

public abstract class LineSpacingUtil {
    public static final void setFallbackLineSpacing(StaticLayout.Builder builder, boolean isFallbackLineSpacingEnabled) {
        builder.setUseLineSpacingFromFallbacks(isFallbackLineSpacingEnabled);
    }
}
