/*
 * Declares the DASH chunk source contract on top of ChunkSource. The nested Factory builds an
 * instance from a manifest, a period index, the chosen adaptation sets and track selection, and
 * the playback context. The two update methods let the same instance follow a new track selection
 * or a refreshed manifest without being rebuilt.
 */
package com.google.android.exoplayer2.source.dash;

import java.util.List;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.analytics.PlayerId;

import com.google.android.exoplayer2.source.chunk.ChunkSource;

/**
 * Extends ChunkSource, so any DashChunkSource can be passed wherever a ChunkSource is expected.
 */
public interface DashChunkSource extends ChunkSource {

    /**
     * Factory for instances of {@link DashChunkSource}.
     */
    interface Factory {

        /**
         * Every argument is handed over once, at construction. An implementation learns of later
         * track or manifest changes only through updateTrackSelection and updateManifest.
         */
        DashChunkSource createDashChunkSource(
                LoaderErrorThrower manifestLoaderErrorThrower,
                com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest,
                BaseUrlExclusionList baseUrlExclusionList,
                int periodIndex,
                int[] adaptationSetIndices,
                ExoTrackSelection trackSelection,
                int trackType,
                long elapsedRealtimeOffsetMs,
                boolean enableEventMessageTrack,
                List<Format> closedCaptionFormats,
                PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler,
                TransferListener transferListener,
                PlayerId playerId
        );
    }

    /**
     * Replaces the selection that createDashChunkSource was given.
     */
    void updateTrackSelection(ExoTrackSelection trackSelection);

    /**
     * Takes a manifest and period index pair of the same types that Factory.createDashChunkSource
     * receives.
     */
    void updateManifest(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex);
}
