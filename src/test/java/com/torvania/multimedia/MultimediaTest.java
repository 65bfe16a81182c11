/*
 * Exercises the mod end to end through a scripted host. Each line, such as place, break, settings,
 * press, tick, player or soundbox, is run and must report success. Helpers read the tile block
 * entities at z 0, the state of the master at (0, 64), and how many payloads a player has
 * received. The tests cover registration and config defaults, wall joining and regrouping,
 * settings limits and reach, playlist stepping, soundbox linking, the clock and sync cadence,
 * saving and loading, and client URL resolution through yt-dlp.
 */
package com.torvania.multimedia;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.torvania.multimedia.client.media.ClientPlaybackManager;
import com.torvania.multimedia.config.ModConfigs;
import com.torvania.multimedia.registry.*;
import com.torvania.multimedia.world.*;

import java.net.InetSocketAddress;
import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.Test;
import standin.ExampleHost;

class MultimediaTest {
    private final ExampleHost host = new ExampleHost(System.out);

    private void run(String... lines) {
        for (String line : lines) {
            // The line itself is the failure message, so a refused step is named in the report.
            assertTrue(host.run(line), line);
        }
    }

    private MultimediaBlockEntity display(int x, int y) {
        return (MultimediaBlockEntity) host.level.getBlockEntity(new BlockPos(x, y, 0));
    }

    private PlaybackState state() {
        return display(0, 64).snapshot();
    }

    private int received(int player) {
        // The player argument is an index into the level's player list; alice, added first by
        // wall, is 0.
        return host.level.players().get(player).received.size();
    }

    // alice faces north, so the tiles face south and the wall's right runs east: x from 0, y from 64.
    private void wall(int width, int height) {
        run("player alice 1 64 4 north");
        for (int i = 0; i < width * height; i++) {
            // Tiles are filled row by row. With width 3, i = 4 goes to x 1, y 65.
            run("place multimedia_block " + i % width + " " + (64 + i / width) + " 0");
        }
    }

    @Test
    void loadingRegistersTheBlocksEntitiesTabAndConfigsWithTheirKeysAndDefaults() {
        assertEquals(Map.of(ModConfig.Type.CLIENT, ModConfigs.CLIENT_SPEC, ModConfig.Type.SERVER, ModConfigs.SERVER_SPEC), ExampleHost.MOD.configs);
        assertTrue(ModBlockEntities.SOUNDBOX.get().isValid(ModBlocks.SOUNDBOX.get().defaultBlockState()));
        assertEquals(List.of(new ItemStack(ModItems.MULTIMEDIA_BLOCK.get()), new ItemStack(ModItems.SOUNDBOX.get())),
                ModCreativeTabs.MAIN.get().getDisplayItems());
        // Expects eight client values and six server values, a client resolver timeout of 20
        // seconds, and a sync radius of 96 blocks.
        assertEquals(List.of(8, 6, 20, 96), List.of(ModConfigs.CLIENT_SPEC.getValues().size(), ModConfigs.SERVER_SPEC.getValues().size(),
                ModConfigs.CLIENT_SPEC.getValues().get("client.resolverTimeoutSeconds").get(), ModConfigs.SERVER.syncRadiusBlocks.get()));
    }

    @Test
    void tilesJoinIntoOneWallThatTheAdminSummaryTellsAndThatFormsAgainWhenTilesBreak() {
        wall(3, 2);
        // Index 1 picks b, which the summary shows as the one-based position 2/3.
        run("settings 0 64 0 playlist=a|b|c index=1");
        assertEquals("master=true, pos=0, 64, 0, masterPos=0, 64, 0, display=3x2, slaves=5, playing=false, timestampMs=0, "
                + "playlist=2/3, loop=false, shuffle=false, volume=1.0, brightness=0.0, url=b", display(0, 64).adminSummary());
        assertFalse(display(2, 65).isMaster());
        // Each of the six tiles, slaves included, holds the master's state on the client.
        for (int i = 0; i < 6; i++) {
            assertEquals(state(), ClientPlaybackManager.view(new BlockPos(i % 3, 64 + i / 3, 0)).state());
        }
        // Without the left column the rest is a 2x2 wall from (1, 64), reset by the master's breaking.
        run("break 0 64 0", "break 0 65 0");
        PlaybackState rest = display(1, 64).snapshot();
        // Three slaves plus the new master at (1, 64) make up the four tiles of the 2x2 wall.
        assertEquals(List.of(3, 2, 2, ""), List.of(display(1, 64).slavePositions().size(), rest.displayWidth(),
                rest.displayHeight(), rest.url()));
    }

    @Test
    void configIsCheckedCutAndKeepsTheClockOfTheSameMedia() {
        wall(2, 1);
        run("set server.maxPlaylistEntries 2", "player near 40 64 40 east", "player far 100 64 0 east", "player alice 1 64 4 north",
                "settings 0 64 0 url=ftp://x/a playlist=one||two|three index=1 playing=true");
        assertEquals(List.of("two", List.of("one", "two"), 2, 0),
                List.of(state().url(), state().playlist(), received(1), received(2)));
        // Ten ticks of 50 ms move the clock to 500 ms. ftp:x is not taken as the URL, so the media
        // stays two and time=0 leaves its clock as it was.
        run("set server.maxPlaylistEntries 64", "tick 10", "settings 0 64 0 time=0 volume=0.5 url=ftp:x");
        assertEquals(List.of(500L, "two"), List.of(state().timestampMillis(), state().url()));
        // A tile that is not the master, and a player out of reach, are refused.
        run("settings 1 64 0 volume=0.1", "player far 100 64 0 east", "settings 0 64 0 volume=0.1");
        assertEquals(List.of(0.5F, 0), List.of(state().volume(), received(0)));
    }

    @Test
    void commandsStepThroughThePlaylistByItsLoopAndShuffleRules() {
        wall(1, 1);
        // After three ticks, restart puts the clock back to 0 and playback keeps running.
        run("settings 0 64 0 playlist=a|b|c playing=true", "tick 3", "press 0 64 0 restart");
        assertEquals(List.of(0L, true), List.of(state().timestampMillis(), state().playing()));
        // From a, next goes to b and then c; past the end without loop, it stays on c and pauses.
        run("press 0 64 0 next", "press 0 64 0 next", "press 0 64 0 next");
        assertEquals(List.of("c", false), List.of(state().url(), state().playing()));
        // play_pause resumes and loop turns on; next wraps to a, and previous wraps back to c.
        run("press 0 64 0 play_pause", "press 0 64 0 toggle_loop", "press 0 64 0 next", "press 0 64 0 previous");
        assertEquals(List.of("c", true), List.of(state().url(), state().playing()));
        // With loop off, previous goes from c to b to a, then stays on a.
        run("press 0 64 0 toggle_loop", "press 0 64 0 previous", "press 0 64 0 previous", "press 0 64 0 previous");
        assertEquals("a", state().url());
        // Stop pauses. With two entries, index 1 and shuffle on, next must pick the only other
        // entry, a, and start it at zero, still paused.
        run("press 0 64 0 stop", "settings 0 64 0 playlist=a|b index=1", "press 0 64 0 toggle_shuffle", "press 0 64 0 next");
        assertEquals(List.of("a", 0L, false), List.of(state().url(), state().timestampMillis(), state().playing()));
    }

    @Test
    void soundboxesLinkInRangeTakeSettingsAndLeaveWhenBroken() {
        run("player alice 1 64 4 north", "place multimedia_block 1 64 0", "place soundbox 3 64 2", "place soundbox 2 64 0",
                "place soundbox 70 64 0", "place multimedia_block 0 64 8", "place soundbox 2 64 8", "settings 0 64 8 url=other soundboxes=2,64,8");
        // The soundbox at (70, 64, 0) is too far away, and (2, 64, 8) already serves the display
        // at (0, 64, 8).
        assertEquals(List.of(new BlockPos(2, 64, 0), new BlockPos(3, 64, 2)), display(1, 64).soundboxCandidates());
        // A new tile at the master corner takes over the state and links.
        run("settings 1 64 0 url=box soundboxes=3,64,2;70,64,0;2,64,8", "place multimedia_block 0 64 0", "soundbox 3 64 2 off 0.25");
        // Of the three requested links only (3, 64, 2) is kept, and the soundbox command has set
        // it off at volume 0.25.
        assertEquals(List.of(List.of(new BlockPos(3, 64, 2)), List.of(0.25F), List.of(false), 3),
                List.of(state().soundboxes(), state().soundboxVolumes(), state().soundboxEnabled(), received(0)));
        // Breaking the linked soundbox removes it from the master's lists.
        run("break 3 64 2");
        assertEquals(List.of(), state().soundboxes());
    }

    @Test
    void clockRunsWhilePlayingSyncsEverySecondAndPausesWithNoOneNear() {
        wall(1, 1);
        // While playing, a sync goes out every 20 ticks, so 19 ticks send none.
        run("settings 0 64 0 url=clock playing=true", "tick 19");
        assertEquals(0, received(0));
        run("tick 1");
        // The twentieth tick sends the first sync, and the clock reads 1000 ms.
        assertEquals(List.of(1000L, 1), List.of(state().timestampMillis(), received(0)));
        // With alice 200 blocks away and only a spectator nearby, playback pauses and the clock
        // holds at 1000.
        run("player alice 200 64 0 north", "player bob 1 64 1 north spectator", "tick 5");
        assertEquals(List.of(false, 1000L), List.of(state().playing(), state().timestampMillis()));
        run("player alice 1 64 4 north", "tick 1");
        // One tick after alice returns, playback resumes and the clock gains 50 ms.
        assertEquals(List.of(true, 1050L), List.of(state().playing(), state().timestampMillis()));
    }

    @Test
    void blockEntitiesSaveAndLoadTheSameState() {
        wall(2, 1);
        run("place soundbox 3 64 2", "settings 0 64 0 playlist=a|b index=1 playing=true loop=true quality=p720 soundboxes=3,64,2",
                "soundbox 3 64 2 on 0.75", "tick 7");
        PlaybackState before = state();
        // The saved tag is compared after the reload, so it must come back identical.
        var tag = display(0, 64).saveWithoutMetadata(null);
        run("reload");
        var soundbox = (SoundboxBlockEntity) host.level.getBlockEntity(new BlockPos(3, 64, 2));
        // canLinkTo a different master is false because the soundbox kept its link through the
        // reload.
        assertEquals(List.of(before, tag, 0.75F, false), List.of(state(), display(0, 64).saveWithoutMetadata(null),
                soundbox.volume(), soundbox.canLinkTo(new BlockPos(9, 64, 9))));
    }

    @Test
    void clientResolvesEachDisplaysUrlOnceThroughYtDlpAndReportsAFailure() throws Exception {
        // Port 0 lets the system choose a free port. The handler answers with headers only, since
        // a length of -1 means no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
        try {
            wall(2, 1);
            run("settings 0 64 0 playing=true url=" + url);
            // The first resolve gives the tile the same URL back as its stream.
            assertTrue(ExampleHost.client(new BlockPos(1, 64, 0)).endsWith(", stream " + url));
            ModConfigs.CLIENT.ytDlpExecutable.set("no-such-yt-dlp");
            run("tick 20");
            // A broken executable changes nothing here: the URL is the same, so the held result is
            // reused and nothing is resolved again.
            assertTrue(ExampleHost.client(new BlockPos(0, 64, 0)).endsWith(", stream " + url));
            run("settings 0 64 0 url=" + url + "?b");
            // A changed URL starts a new resolve with the missing executable, and the tile reports
            // why it failed.
            assertTrue(ExampleHost.client(new BlockPos(0, 64, 0)).contains("unresolved: yt-dlp could not run"));
        } finally {
            // Restores the default executable so later tests can still resolve.
            ModConfigs.CLIENT.ytDlpExecutable.set("yt-dlp");
            server.stop(0);
        }
    }
}
