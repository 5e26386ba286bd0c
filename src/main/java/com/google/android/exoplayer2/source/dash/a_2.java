package com.google.android.exoplayer2.source.dash;

import java.util.List;

import m6.q_2;

import o6.g0_2;
import o6.p0_2;

import p4.n1_2;

import q4.p1_2;

import v5.j_2;

/**
 * Extends j_2, so any a_2 can be passed wherever a j_2 is expected.
 */
public interface a_2 extends j_2 {

    /**
     * Factory for instances of {@link a_2}.
     */
    interface a_3 {

        a_2 a(
                g0_2 timeSourceTime,
                x5.c_2 chunkManifest,
                w5.b_2 chunkPeriod,
                int index,
                int[] tracks,
                q_2 trackSelection,
                int type,
                long offset,
                boolean flag,
                List<n1_2> cea608TracksAF,
                e_2.c_2 playerTrackEmsgHandler,
                p0_2 dataSource,
                p1_2 eventDispatcher
        );
    }

    void b(q_2 trackSelection);

    /**
     * Takes a chunkManifest and index pair of the same types that a_3.a receives.
     */
    void e(x5.c_2 chunkManifest, int index);
}
