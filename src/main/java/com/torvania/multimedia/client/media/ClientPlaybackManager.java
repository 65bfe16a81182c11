package com.torvania.multimedia.client.media;

import com.torvania.multimedia.config.ModConfigs;
import com.torvania.multimedia.world.PlaybackState;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;

public final class ClientPlaybackManager {
    private static final Map<BlockPos, Tile> TILES = new ConcurrentHashMap<>();
    private static final Map<BlockPos, Resolution> DISPLAYS = new ConcurrentHashMap<>();

    private ClientPlaybackManager() {
    }

    // Each sync sets the tile's state and restarts its clock; a blank URL means the display was reset.
    public static void acceptSync(BlockPos pos, PlaybackState state) {
        if (state.url().isBlank()) {
            TILES.remove(pos);
            return;
        }
        TILES.put(pos, new Tile(state, System.nanoTime()));
        // Each display resolves a new URL once, off this thread; its tiles share the result.
        DISPLAYS.compute(state.masterPos(), (master, held) -> held != null && held.url().equals(state.url())
                ? held
                : new Resolution(state.url(), CompletableFuture.supplyAsync(() -> resolve(state.url()))));
    }

    // For the renderer: a tile's state, its clock now, and the stream or why there is none (both null while
    // resolving). Null for a tile with no media.
    public static TileView view(BlockPos pos) {
        Tile tile = TILES.get(pos);
        if (tile == null) {
            return null;
        }
        PlaybackState state = tile.state();
        long clock = state.timestampMillis() + (state.playing() ? (System.nanoTime() - tile.receivedNanos()) / 1_000_000L : 0L);
        Resolution resolution = DISPLAYS.get(state.masterPos());
        Result result = resolution == null || !resolution.url().equals(state.url()) ? null : resolution.result().getNow(null);
        return new TileView(state, clock, result == null ? null : result.stream(), result == null ? null : result.failure());
    }

    // yt-dlp prints the stream URL as its first line; a failure is held as its reason, never thrown.
    private static Result resolve(String url) {
        List<String> command = List.of(ModConfigs.CLIENT.ytDlpExecutable.get(), "-f", ModConfigs.CLIENT.ytDlpFormat.get(),
                "-g", "--no-playlist", url);
        try {
            Process process = new ProcessBuilder(command).start();
            if (!process.waitFor(ModConfigs.CLIENT.resolverTimeoutSeconds.get(), TimeUnit.SECONDS)) {
                process.destroyForcibly();
                return new Result(null, "yt-dlp timed out");
            }
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).strip();
            if (process.exitValue() != 0 || output.isEmpty()) {
                String error = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8).strip();
                return new Result(null, "yt-dlp exited with " + process.exitValue() + ": " + error);
            }
            return new Result(output.lines().findFirst().orElseThrow(), null);
        } catch (IOException | InterruptedException exception) {
            return new Result(null, "yt-dlp could not run: " + exception.getMessage());
        }
    }

    public record TileView(PlaybackState state, long clockMillis, String stream, String failure) {
    }

    private record Tile(PlaybackState state, long receivedNanos) {
    }

    private record Resolution(String url, CompletableFuture<Result> result) {
    }

    private record Result(String stream, String failure) {
    }
}
