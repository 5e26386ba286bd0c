/*
 * Re-exports one style resource id from the generated R class.
 */
package res;

import app.sdk.R;

public final class Theme {
    public static final int DIALOG_STYLE = R.style.UpdateDialog;
}
