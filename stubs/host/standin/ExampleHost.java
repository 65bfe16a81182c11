// The example host: it loads the mod as the loader would, then plays the game on commands, one a line.
package standin;

import com.torvania.multimedia.TorvaniaMultimedia;
import com.torvania.multimedia.client.media.ClientPlaybackManager;
import com.torvania.multimedia.config.ModConfigs;
import com.torvania.multimedia.network.*;
import com.torvania.multimedia.registry.ModItems;
import com.torvania.multimedia.world.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ExampleHost {
    public static final ModContainer MOD = new ModContainer();

    // As the loader does: the mod bus, a RegisterEvent for each registry in the game's order, the payloads.
    static {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        IEventBus bus = BusBuilder.builder().build();
        new TorvaniaMultimedia(bus, MOD);
        // Only these four registries get a RegisterEvent here, while the NeoForge loader fires one
        // for every registry in the game.
        List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.CREATIVE_MODE_TAB)
                .forEach(key -> bus.post(new RegisterEvent(key)));
        bus.post(new RegisterPayloadHandlersEvent());
    }

    public final ServerLevel level = new ServerLevel();
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final PrintStream out;
    private ServerPlayer acting;

    public ExampleHost(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                host.run(line);
            }
        }
    }

    // False, with a line that says why, when the command can't be done.
    public boolean run(String line) {
        String[] a = line.trim().split("\\s+");
        level.players().forEach(player -> player.received.clear());
        try {
            switch (a[0]) {
                case "player" -> {
                    acting = players.computeIfAbsent(a[1], name -> {
                        ServerPlayer player = new ServerPlayer(level);
                        level.addNewPlayer(player);
                        return player;
                    });
                    acting.moveTo(number(a[2]), number(a[3]), number(a[4]), Direction.valueOf(a[5].toUpperCase(Locale.ROOT)));
                    acting.setSpectator(line.endsWith(" spectator"));
                }
                case "place" -> {
                    var item = (a[1].equals("soundbox") ? ModItems.SOUNDBOX : ModItems.MULTIMEDIA_BLOCK).get();
                    check(item.place(new BlockPlaceContext(acting(), new ItemStack(item), pos(a, 2))), "the place is taken");
                }
                case "break" -> check(level.removeBlock(pos(a, 1), false), "nothing to break");
                case "settings" -> send(new PlaybackConfigPayload(pos(a, 1), settings(a)));
                case "press" -> send(new PlaybackCommandPayload(pos(a, 1), PlaybackCommand.valueOf(a[4].toUpperCase(Locale.ROOT))));
                case "soundbox" -> send(new SoundboxConfigPayload(pos(a, 1), a[4].equals("on"), (float) number(a[5])));
                case "tick" -> {
                    for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                        level.tick();
                    }
                }
                case "info" -> {
                    var display = (MultimediaBlockEntity) level.getBlockEntity(pos(a, 1));
                    out.println("  " + display.adminSummary() + "\n  free soundboxes: " + display.soundboxCandidates().stream().map(BlockPos::toShortString).toList());
                }
                case "client" -> out.println("  client: " + client(pos(a, 1)));
                case "reload" -> level.reload();
                case "set" -> set(a[1], a[2]);
                default -> check(false, "no such command");
            }
            return true;
        } catch (RuntimeException exception) {
            out.println("  can't: " + (exception instanceof IllegalArgumentException ? exception.getMessage() : exception));
            return false;
        } finally {
            players.forEach((name, player) -> player.received.forEach(payload -> out.println("  " + name + " <- "
                    + (payload instanceof PlaybackSyncPayload sync ? sync.pos().toShortString() + ": " + describe(sync.state()) : payload))));
        }
    }

    private ServerPlayer acting() {
        return Objects.requireNonNull(acting, "no player yet");
    }

    private void send(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(acting(), payload);
    }

    private static void check(boolean done, String reason) {
        if (!done) {
            throw new IllegalArgumentException(reason);
        }
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos((int) number(a[from]), (int) number(a[from + 1]), (int) number(a[from + 2]));
    }

    // The settings screen: the keys given change what the client holds for that tile.
    private static PlaybackState settings(String[] a) {
        var view = ClientPlaybackManager.view(pos(a, 1));
        PlaybackState held = view == null ? PlaybackState.EMPTY : view.state();
        Map<String, String> v = new HashMap<>(Map.of("url", held.url(), "playlist", String.join("|", held.playlist()),
                "index", "" + held.playlistIndex(), "playing", "" + held.playing(), "time", "" + held.timestampMillis(),
                "loop", "" + held.loop(), "shuffle", "" + held.shuffle(), "volume", "" + held.volume(),
                "brightness", "" + held.brightness(), "quality", held.quality().name()));
        v.put("soundboxes", null);
        for (int i = 4; i < a.length; i++) {
            String[] pair = a[i].split("=", 2);
            check(pair.length == 2 && v.containsKey(pair[0]), "no setting " + a[i]);
            v.put(pair[0], pair[1]);
        }
        List<BlockPos> boxes = v.get("soundboxes") == null ? held.soundboxes() : Arrays.stream(v.get("soundboxes").split(";"))
                .filter(box -> !box.isEmpty()).map(box -> pos(box.split(","), 0)).toList();
        return new PlaybackState(v.get("url"), List.of(v.get("playlist").split("\\|")), Integer.parseInt(v.get("index")),
                Boolean.parseBoolean(v.get("playing")), Long.parseLong(v.get("time")), Boolean.parseBoolean(v.get("loop")),
                Boolean.parseBoolean(v.get("shuffle")), (float) number(v.get("volume")), (float) number(v.get("brightness")),
                VideoQuality.parse(v.get("quality")), held.masterPos(), held.displayWidth(), held.displayHeight(), boxes,
                boxes.stream().map(held::soundboxVolume).toList(), boxes.stream().map(held::soundboxEnabled).toList());
    }

    // Waits, as long as the client config lets yt-dlp run, for the tile's URL to resolve.
    public static String client(BlockPos pos) {
        long end = System.nanoTime() + (ModConfigs.CLIENT.resolverTimeoutSeconds.get() + 1) * 1_000_000_000L;
        var view = ClientPlaybackManager.view(pos);
        for (; view != null && view.stream() == null && view.failure() == null && System.nanoTime() < end; view = ClientPlaybackManager.view(pos)) {
            LockSupport.parkNanos(20_000_000L);
        }
        return view == null ? "nothing" : describe(view.state()) + ", clock " + view.clockMillis() + " ms, "
                + (view.stream() != null ? "stream " + view.stream() : "unresolved: " + view.failure());
    }

    // KEY is a dotted path, such as server.syncRadiusBlocks.
    @SuppressWarnings("unchecked")
    private static void set(String key, String text) {
        var value = (ConfigValue<Object>) MOD.configs.values().stream().map(spec -> spec.getValues().get(key))
                .filter(Objects::nonNull).findFirst().orElseThrow();
        Object old = value.getDefault();
        value.set(old instanceof Integer ? Integer.valueOf(text) : old instanceof Double ? Double.valueOf(text)
                : old instanceof List ? List.of(text.split(",")) : text);
    }

    private static String describe(PlaybackState s) {
        return (s.playing() ? "playing " : "stopped ") + s.timestampMillis() + " ms, " + s.displayWidth() + "x" + s.displayHeight()
                + ", soundboxes " + s.soundboxVolumes() + ", " + s.url();
    }
}
