/*
 * Stand-in for a renamed type of the media player library, which is not part of this project:
 * empty, since nothing calls a member of it.
 */
package com.google.android.exoplayer2.source.dash;

public interface e_2 {

    interface c_2 {
    }
}
