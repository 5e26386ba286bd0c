/*
 * Re-exports one layout resource id from the generated R class.
 */
package res;

import app.sdk.R;

public final class Layouts {
    public static final int DEFAULT = R.layout.update_dialog;
}
