/*
 * Re-exports six view ids from the generated R class under short constant names.
 */
package res;

import app.sdk.R;

public final class Ids {
    public static final int ICON = R.id.update_icon;
    public static final int TITLE = R.id.update_title;
    public static final int DETAIL = R.id.update_detail;
    public static final int BUTTON = R.id.update_button;
    public static final int CANCEL = R.id.update_cancel;
    public static final int PROGRESS = R.id.update_progress;
}
