/*
 * Holds everything a display plays and shows as one immutable value. That covers the current URL
 * and playlist, the clock, loop and shuffle, volume and picture settings, the wall layout, and the
 * linked soundboxes with parallel lists of volumes and enabled flags. Each with-method returns a
 * copy with some fields replaced. nextTrack and previousTrack move through the playlist, and every
 * step they take restarts the clock at zero. The compact constructor copies the lists, so a state
 * cannot be changed through a list it was built from.
 */
package com.torvania.multimedia.world;

import java.util.List;
import java.util.Objects;
import java.util.Random;

import net.minecraft.core.BlockPos;

public record PlaybackState(String url, List<String> playlist, int playlistIndex, boolean playing, long timestampMillis,
        boolean loop, boolean shuffle, float volume, float brightness, VideoQuality quality, BlockPos masterPos,
        int displayWidth, int displayHeight, List<BlockPos> soundboxes, List<Float> soundboxVolumes, List<Boolean> soundboxEnabled) {
    public static final PlaybackState EMPTY = new PlaybackState("", List.of(), 0, false, 0L, false, false, 1.0F, 0.0F,
            VideoQuality.AUTO, BlockPos.ZERO, 1, 1, List.of(), List.of(), List.of());

    /**
     * List.copyOf throws NullPointerException on a null list or a null element; cleanSoundboxes
     * drops null positions before they reach here.
     */
    public PlaybackState {
        playlist = List.copyOf(playlist);
        soundboxes = List.copyOf(soundboxes);
        soundboxVolumes = List.copyOf(soundboxVolumes);
        soundboxEnabled = List.copyOf(soundboxEnabled);
    }

    /**
     * Sets the clock and the playing flag together; the client adds elapsed time to
     * timestampMillis only while playing is true.
     */
    public PlaybackState withClock(long timestamp, boolean nextPlaying) {
        return new PlaybackState(url, playlist, playlistIndex, nextPlaying, timestamp, loop, shuffle, volume, brightness,
                quality, masterPos, displayWidth, displayHeight, soundboxes, soundboxVolumes, soundboxEnabled);
    }

    public PlaybackState withPlayback(boolean nextPlaying) {
        return withClock(timestampMillis, nextPlaying);
    }

    public PlaybackState withOptions(boolean nextLoop, boolean nextShuffle, float nextVolume) {
        return new PlaybackState(url, playlist, playlistIndex, playing, timestampMillis, nextLoop, nextShuffle, nextVolume,
                brightness, quality, masterPos, displayWidth, displayHeight, soundboxes, soundboxVolumes, soundboxEnabled);
    }

    public PlaybackState withLayout(BlockPos nextMasterPos, int width, int height) {
        return new PlaybackState(url, playlist, playlistIndex, playing, timestampMillis, loop, shuffle, volume, brightness,
                quality, nextMasterPos, width, height, soundboxes, soundboxVolumes, soundboxEnabled);
    }

    /**
     * The three lists are matched by index, so they must have the same length. soundboxVolume and
     * soundboxEnabled look up a position's index in positions and read that same index from the
     * other two lists.
     */
    public PlaybackState withSoundboxSettings(List<BlockPos> positions, List<Float> volumes, List<Boolean> enabled) {
        return new PlaybackState(url, playlist, playlistIndex, playing, timestampMillis, loop, shuffle, volume, brightness,
                quality, masterPos, displayWidth, displayHeight, positions, volumes, enabled);
    }

    // A position that is not linked plays at full volume.
    public float soundboxVolume(BlockPos pos) {
        int index = soundboxes.indexOf(pos);
        return index < 0 ? 1.0F : soundboxVolumes.get(index);
    }

    public boolean soundboxEnabled(BlockPos pos) {
        int index = soundboxes.indexOf(pos);
        // An unlinked position counts as enabled, just as it plays at full volume.
        return index < 0 || soundboxEnabled.get(index);
    }

    public static List<String> cleanPlaylist(List<String> entries) {
        // Entries are trimmed and blank ones dropped. For example, " a ", "" and "b" become a and
        // b.
        return entries.stream().map(String::trim).filter(entry -> !entry.isEmpty()).toList();
    }

    public static List<BlockPos> cleanSoundboxes(List<BlockPos> positions) {
        return positions.stream().filter(Objects::nonNull).toList();
    }

    // Shuffle picks any other entry, else the next one; past the last, the first with loop, else it stops there.
    public PlaybackState nextTrack(Random random) {
        if (playlist.isEmpty()) {
            return this;
        }
        int current = currentIndex();
        if (shuffle && playlist.size() > 1) {
            // The pick is drawn from size minus one slots and skips over the current index, so the
            // current entry is never chosen. With three entries and current 1, a pick of 0 stays 0
            // and a pick of 1 becomes 2.
            int pick = random.nextInt(playlist.size() - 1);
            return track(pick >= current ? pick + 1 : pick, playing);
        }
        if (current + 1 < playlist.size()) {
            return track(current + 1, playing);
        }
        // Without loop, the last entry is reloaded from zero and paused.
        return loop ? track(0, playing) : track(current, false);
    }

    // Before the first entry comes the last with loop, else the first again.
    public PlaybackState previousTrack() {
        if (playlist.isEmpty()) {
            return this;
        }
        int current = currentIndex();
        if (current > 0) {
            return track(current - 1, playing);
        }
        return track(loop ? playlist.size() - 1 : 0, playing);
    }

    private int currentIndex() {
        // Clamps the stored index into the list, so index 5 in a three-entry list reads as 2 and a
        // negative index reads as 0. Callers check first that the playlist is not empty.
        return Math.max(0, Math.min(playlistIndex, playlist.size() - 1));
    }

    // A change of entry starts it from the beginning.
    private PlaybackState track(int index, boolean nextPlaying) {
        // The URL becomes the chosen playlist entry, and the clock starts at zero.
        return new PlaybackState(playlist.get(index), playlist, index, nextPlaying, 0L, loop, shuffle, volume, brightness,
                quality, masterPos, displayWidth, displayHeight, soundboxes, soundboxVolumes, soundboxEnabled);
    }
}
