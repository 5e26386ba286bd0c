/*
 * Converts dp to pixels by display density, rounding half up: at density 2.75, 10 dp gives 28.
 */
package display;

import android.content.Context;

public final class Dimens {
    public static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
