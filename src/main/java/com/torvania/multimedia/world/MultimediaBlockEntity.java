/*
 * Server-side block entity for one tile of a wall of same-facing display blocks that play media
 * together. Only the tile at the wall's master corner owns the playback state. On each tick it
 * pauses playback when no player is near and resumes it when one returns, advances the clock while
 * playing, and pushes its state to clients every 20 game ticks and after each change. Other tiles
 * hold a copy of the master's state and do nothing on tick. rebuildLayoutAround groups the blocks
 * into a rectangle and hands the state to its master, applyConfig and applyCommand take player
 * changes, and saveAdditional and loadAdditional keep the state in NBT.
 */
package com.torvania.multimedia.world;

import com.torvania.multimedia.config.ModConfigs;
import com.torvania.multimedia.registry.ModBlockEntities;
import com.torvania.multimedia.registry.ModNetworking;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MultimediaBlockEntity extends BlockEntity {
    /**
     * Replaced as a whole on each change by values from PlaybackState's with... methods; on
     * non-master tiles it is a copy set by rebuildLayoutAround.
     */
    private PlaybackState playbackState = PlaybackState.EMPTY;
    /**
     * Overwritten in the constructor with the same position, so a tile starts as its own master
     * until setLayout or loadAdditional says otherwise.
     */
    private BlockPos masterPos = getBlockPos();
    private boolean master = true;
    /**
     * Other tiles of the wall; filled only on the master and empty on every other tile.
     */
    private List<BlockPos> slavePositions = List.of();
    /**
     * Game time of the last periodic sync. Starting at 0 means the first master tick syncs as soon
     * as the game time is at least 20.
     */
    private long lastSyncGameTime;
    /**
     * True only while playback was paused by updateAutoSuspend. Any config or command clears it,
     * so a pause a player chose is never resumed by the tick loop.
     */
    private boolean autoSuspended;
    /**
     * Passed to nextTrack for the NEXT command.
     */
    private final Random random = new Random();

    public MultimediaBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.MULTIMEDIA.get(), pos, blockState);
        this.masterPos = pos;
        // Starts from the empty state with its clock at 0 and not playing.
        this.playbackState = PlaybackState.EMPTY.withClock(0, false);
    }

    /**
     * Runs only on the server and only on the master tile. The suspend check comes first, so a
     * tick that pauses playback does not also advance the clock.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, MultimediaBlockEntity blockEntity) {
        if (level.isClientSide()) {
            return;
        }

        if (!blockEntity.master) {
            return;
        }

        blockEntity.updateAutoSuspend();
        if (blockEntity.playbackState.playing()) {
            // One tick is 50 ms at the normal 20 ticks per second, so 40 playing ticks move the
            // timestamp 2000 ms forward.
            blockEntity.playbackState = blockEntity.playbackState.withClock(blockEntity.playbackState.timestampMillis() + 50L, true);
        }

        // Example: last sync at 100, time 119 gives 19, so no sync. At 120 the state syncs and 120
        // is stored. Between these, clients get only change-driven syncs.
        if (level.getGameTime() - blockEntity.lastSyncGameTime >= 20L) {
            blockEntity.lastSyncGameTime = level.getGameTime();
            blockEntity.syncToPlayers();
        }
    }

    public PlaybackState snapshot() {
        return playbackState;
    }

    public BlockPos masterPos() {
        return masterPos;
    }

    public boolean isMaster() {
        return master;
    }

    public List<BlockPos> slavePositions() {
        return slavePositions;
    }

    /**
     * The playlist position is shown 1-based: index 2 of 5 entries prints "3/5", and an empty
     * playlist prints "0".
     */
    public String adminSummary() {
        PlaybackState state = snapshot();
        return "master=" + master +
                ", pos=" + worldPosition.toShortString() +
                ", masterPos=" + masterPos.toShortString() +
                ", display=" + state.displayWidth() + "x" + state.displayHeight() +
                ", slaves=" + slavePositions.size() +
                ", playing=" + state.playing() +
                ", timestampMs=" + state.timestampMillis() +
                ", playlist=" + (state.playlist().isEmpty() ? "0" : (state.playlistIndex() + 1) + "/" + state.playlist().size()) +
                ", loop=" + state.loop() +
                ", shuffle=" + state.shuffle() +
                ", volume=" + state.volume() +
                ", brightness=" + state.brightness() +
                ", url=" + state.url();
    }

    /**
     * Ignored on non-master tiles. The playlist is cleaned, then cut to the configured limit: with
     * 12 entries and a limit of 10, the first 10 stay.
     */
    public void applyConfig(PlaybackState state) {
        if (!master) {
            return;
        }
        List<String> playlist = PlaybackState.cleanPlaylist(state.playlist());
        int maxEntries = ModConfigs.SERVER.maxPlaylistEntries.get();
        if (playlist.size() > maxEntries) {
            playlist = List.copyOf(playlist.subList(0, maxEntries));
        }
        String nextUrl = sanitizeUrl(state.url());
        // A blank or rejected URL falls back to a playlist entry at the requested index, capped at
        // the last entry. For example, index 7 with 3 entries picks entry 2.
        if (nextUrl.isBlank() && !playlist.isEmpty()) {
            nextUrl = playlist.get(Math.min(state.playlistIndex(), playlist.size() - 1));
        }
        // Keeping the running clock when both URL and index are unchanged means re-saving settings
        // does not restart the same media. Otherwise the requested timestamp is used.
        boolean sameMedia = nextUrl.equals(playbackState.url()) && state.playlistIndex() == playbackState.playlistIndex();
        long nextTimestamp = sameMedia ? playbackState.timestampMillis() : state.timestampMillis();
        // Soundbox volumes and enabled flags come from the soundbox entities themselves, not from
        // the request. Links must be updated before playbackState is replaced, since
        // applySoundboxLinks reads the old list to unlink dropped soundboxes.
        List<BlockPos> soundboxes = validateSoundboxes(state.soundboxes());
        applySoundboxLinks(soundboxes);
        SoundboxSettings soundboxSettings = readSoundboxSettings(soundboxes);
        autoSuspended = false;
        // Display size is kept from the current state, the master position becomes this tile, and
        // the playlist index is stored as requested.
        playbackState = new PlaybackState(
                nextUrl,
                playlist,
                state.playlistIndex(),
                state.playing(),
                nextTimestamp,
                state.loop(),
                state.shuffle(),
                state.volume(),
                state.brightness(),
                state.quality(),
                worldPosition,
                playbackState.displayWidth(),
                playbackState.displayHeight(),
                soundboxes,
                soundboxSettings.volumes(),
                soundboxSettings.enabled()
        );
        setChanged();
        // Pushes the change to clients at once instead of waiting up to 20 ticks for the periodic
        // sync.
        syncToPlayers();
    }

    /**
     * Ignored on non-master tiles. STOP rewinds and pauses, RESTART rewinds and keeps play or
     * pause as it was, and the toggles flip one option while keeping the volume.
     */
    public void applyCommand(PlaybackCommand command) {
        if (!master) {
            return;
        }
        autoSuspended = false;
        playbackState = switch (command) {
            case PLAY_PAUSE -> playbackState.withPlayback(!playbackState.playing());
            case STOP -> playbackState.withClock(0L, false);
            case RESTART -> playbackState.withClock(0L, playbackState.playing());
            case NEXT -> playbackState.nextTrack(random);
            case PREVIOUS -> playbackState.previousTrack();
            case TOGGLE_LOOP -> playbackState.withOptions(!playbackState.loop(), playbackState.shuffle(), playbackState.volume());
            case TOGGLE_SHUFFLE -> playbackState.withOptions(playbackState.loop(), !playbackState.shuffle(), playbackState.volume());
        };
        setChanged();
        syncToPlayers();
    }

    private static String sanitizeUrl(String url) {
        String value = url == null ? "" : url.trim();
        int maxLength = ModConfigs.SERVER.maxUrlLength.get();
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
        // A value with a ":" has the text before it checked as its scheme, lower-cased. Values without
        // one are returned as they are. Truncation to the maximum length happens first.
        int schemeEnd = value.indexOf(':');
        if (schemeEnd >= 0) {
            String scheme = value.substring(0, schemeEnd).toLowerCase(Locale.ROOT);
            if (!ModConfigs.SERVER.allowedSchemes.get().contains(scheme)) {
                return "";
            }
        }
        return value;
    }

    /**
     * A tile is master exactly when its position equals the layout's master position. The master
     * stores every member except itself. Non-master playback state is not copied here;
     * rebuildLayoutAround does that afterwards.
     */
    public void setLayout(MultimediaLayout layout) {
        this.masterPos = layout.masterPos();
        this.master = worldPosition.equals(layout.masterPos());
        if (master) {
            List<BlockPos> slaves = new ArrayList<>(layout.members());
            slaves.remove(worldPosition);
            this.slavePositions = List.copyOf(slaves);
        } else {
            this.slavePositions = List.of();
        }
        this.playbackState = playbackState.withLayout(layout.masterPos(), layout.width(), layout.height());
        setChanged();
    }

    /**
     * Does nothing on the client or when origin is not a display block. The wall is flood-filled
     * from origin, then fitted to its bounding rectangle.
     */
    public static void rebuildLayoutAround(Level level, BlockPos origin) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!(serverLevel.getBlockState(origin).getBlock() instanceof MultimediaBlock)) {
            return;
        }

        Direction facing = serverLevel.getBlockState(origin).getValue(MultimediaBlock.FACING);
        Set<BlockPos> connected = collectConnected(serverLevel, origin, facing);
        MultimediaLayout layout = createRectangularLayout(serverLevel, connected, facing);

        // If no display entity sits at the master corner, the members receive an empty state sized
        // to the layout. A new tile there takes the state and soundbox links of a master the wall had.
        PlaybackState masterState = PlaybackState.EMPTY.withLayout(layout.masterPos(), layout.width(), layout.height());
        // The search switches away from the master's own state only while the current source still
        // equals EMPTY. It then takes a member that still thinks it is master from an earlier
        // layout. The first such member with a non-empty state, in set iteration order, ends the
        // switching.
        if (serverLevel.getBlockEntity(layout.masterPos()) instanceof MultimediaBlockEntity masterEntity) {
            MultimediaBlockEntity source = masterEntity;
            for (BlockPos member : connected) {
                if (source.playbackState.equals(PlaybackState.EMPTY)
                        && serverLevel.getBlockEntity(member) instanceof MultimediaBlockEntity old && old.master) {
                    source = old;
                }
            }
            masterState = source.snapshot().withLayout(layout.masterPos(), layout.width(), layout.height());
            // When the state came from an old master, soundbox links are moved to the new master's
            // position before it takes the state.
            if (source != masterEntity) {
                masterEntity.applySoundboxLinks(masterState.soundboxes());
                masterEntity.playbackState = masterState;
            }
        }

        for (BlockPos member : connected) {
            if (!(serverLevel.getBlockEntity(member) instanceof MultimediaBlockEntity blockEntity)) {
                continue;
            }
            // setLayout must run before isMaster is read, because it is what sets the master flag.
            blockEntity.setLayout(layout);
            // Every non-master member gets the master's state, and each member syncs its clients.
            if (!blockEntity.isMaster()) {
                blockEntity.playbackState = masterState;
                blockEntity.setChanged();
            }
            blockEntity.syncToPlayers();
        }
    }

    /**
     * Breadth-first search across the wall plane, sideways relative to the facing and up or down,
     * through same-facing display blocks only. Origin is taken as is because the caller has
     * checked it. A position can be queued twice; the visited check when it is dequeued skips the
     * repeat.
     */
    private static Set<BlockPos> collectConnected(ServerLevel level, BlockPos origin, Direction facing) {
        Direction right = facing.getCounterClockWise();
        Direction left = right.getOpposite();
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin);

        while (!queue.isEmpty()) {
            BlockPos current = queue.removeFirst();
            if (!visited.add(current)) {
                continue;
            }
            for (Direction step : List.of(right, left, Direction.UP, Direction.DOWN)) {
                BlockPos next = current.relative(step);
                if (visited.contains(next) || !isCompatible(level, next, facing)) {
                    continue;
                }
                queue.add(next);
            }
        }
        return visited;
    }

    /**
     * Offsets are measured from an arbitrary member along the right direction and upward. Example:
     * right offsets from -1 to 2 and up offsets from 0 to 1 give width 4 and height 2, with the
     * master one step against right from the anchor at the lowest row.
     */
    private static MultimediaLayout createRectangularLayout(ServerLevel level, Set<BlockPos> connected, Direction facing) {
        Direction right = facing.getCounterClockWise();
        BlockPos anchor = connected.iterator().next();
        int minRight = 0;
        int maxRight = 0;
        int minUp = 0;
        int maxUp = 0;

        for (BlockPos pos : connected) {
            int horizontal = project(anchor, pos, right);
            int vertical = pos.getY() - anchor.getY();
            minRight = Math.min(minRight, horizontal);
            maxRight = Math.max(maxRight, horizontal);
            minUp = Math.min(minUp, vertical);
            maxUp = Math.max(maxUp, vertical);
        }

        BlockPos master = anchor.relative(right, minRight).above(minUp);
        List<BlockPos> rectangle = new ArrayList<>();
        // Members are listed top row first and then along the right direction. Holes in the wall
        // are left out, yet width and height still span the whole box.
        for (int y = maxUp; y >= minUp; y--) {
            for (int x = minRight; x <= maxRight; x++) {
                BlockPos pos = anchor.relative(right, x).above(y);
                if (isCompatible(level, pos, facing)) {
                    rectangle.add(pos.immutable());
                }
            }
        }

        int width = maxRight - minRight + 1;
        int height = maxUp - minUp + 1;
        return new MultimediaLayout(master.immutable(), right, Direction.UP, width, height, List.copyOf(rectangle));
    }

    /**
     * Dot product of the horizontal offset with the direction's step; Y is ignored. Example: right
     * is east (stepX 1) and the offset is (3, 5, -2), which gives 3.
     */
    private static int project(BlockPos anchor, BlockPos pos, Direction direction) {
        BlockPos delta = pos.subtract(anchor);
        return delta.getX() * direction.getStepX() + delta.getZ() * direction.getStepZ();
    }

    /**
     * Both block type and facing must match, so a display turned another way splits the wall.
     */
    private static boolean isCompatible(ServerLevel level, BlockPos pos, Direction facing) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof MultimediaBlock && state.getValue(MultimediaBlock.FACING) == facing;
    }

    /**
     * On the client this does nothing. A non-master sends only for its own position. The master
     * also sends the same snapshot for each slave position and near each linked soundbox.
     */
    public void syncToPlayers() {
        if (level instanceof ServerLevel serverLevel) {
            ModNetworking.sendSync(serverLevel, worldPosition, snapshot());
            if (master) {
                for (BlockPos slave : slavePositions) {
                    ModNetworking.sendSync(serverLevel, slave, snapshot());
                }
                for (BlockPos soundbox : playbackState.soundboxes()) {
                    ModNetworking.sendSyncNear(serverLevel, soundbox, worldPosition, snapshot());
                }
            }
        }
    }

    /**
     * Pausing happens only while playing with nobody near. Resuming happens only when this code
     * did the pausing. Each change is saved and synced once, not every tick.
     */
    private void updateAutoSuspend() {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        boolean hasNearbyPlayer = hasPlayerNearPlaybackAnchor(serverLevel);
        if (playbackState.playing() && !hasNearbyPlayer) {
            playbackState = playbackState.withPlayback(false);
            autoSuspended = true;
            setChanged();
            syncToPlayers();
        } else if (autoSuspended && hasNearbyPlayer) {
            playbackState = playbackState.withPlayback(true);
            autoSuspended = false;
            setChanged();
            syncToPlayers();
        }
    }

    /**
     * Distances are squared and compared to block centres, so a radius of 64 gives a limit of
     * 4096. Spectators never count, and one anchor in range is enough.
     */
    private boolean hasPlayerNearPlaybackAnchor(ServerLevel serverLevel) {
        double maxDistance = ModConfigs.SERVER.syncRadiusBlocks.get();
        double maxDistanceSqr = maxDistance * maxDistance;
        for (ServerPlayer player : serverLevel.players()) {
            if (player.isSpectator()) {
                continue;
            }
            for (BlockPos anchor : playbackAnchors()) {
                if (player.distanceToSqr(anchor.getX() + 0.5D, anchor.getY() + 0.5D, anchor.getZ() + 0.5D) <= maxDistanceSqr) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Players near any tile of the wall or any linked soundbox keep playback going, not just those
     * near the master.
     */
    private List<BlockPos> playbackAnchors() {
        List<BlockPos> anchors = new ArrayList<>();
        anchors.add(worldPosition.immutable());
        anchors.addAll(slavePositions);
        anchors.addAll(playbackState.soundboxes());
        return anchors;
    }

    /**
     * Empty on the client and on non-master tiles. Lists loaded soundboxes within the link radius
     * that accept this master, nearest first by squared distance.
     */
    public List<BlockPos> soundboxCandidates() {
        if (!(level instanceof ServerLevel serverLevel) || !master) {
            return List.of();
        }
        int radius = ModConfigs.SERVER.soundboxLinkRadius.get();
        List<BlockPos> candidates = new ArrayList<>();
        for (BlockPos pos : SoundboxBlockEntity.loadedPositionsNear(serverLevel, worldPosition, radius)) {
            if (serverLevel.getBlockEntity(pos) instanceof SoundboxBlockEntity soundbox && soundbox.canLinkTo(worldPosition)) {
                candidates.add(pos.immutable());
            }
        }
        candidates.sort((left, right) -> Double.compare(worldPosition.distSqr(left), worldPosition.distSqr(right)));
        return List.copyOf(candidates);
    }

    /**
     * Only the master acts, and only for a soundbox currently in its list. Settings are re-read
     * for the remaining soundboxes so the parallel lists stay aligned.
     */
    public void removeSoundbox(BlockPos soundboxPos) {
        if (!master || !playbackState.soundboxes().contains(soundboxPos)) {
            return;
        }
        List<BlockPos> remaining = new ArrayList<>(playbackState.soundboxes());
        remaining.remove(soundboxPos);
        playbackState = playbackState.withSoundboxSettings(
                remaining,
                readSoundboxSettings(remaining).volumes(),
                readSoundboxSettings(remaining).enabled()
        );
        setChanged();
        syncToPlayers();
    }

    /**
     * Re-reads volume and enabled flags from the soundbox entities, for example after one of them
     * changes.
     */
    public void refreshSoundboxSettings() {
        if (!master) {
            return;
        }
        SoundboxSettings settings = readSoundboxSettings(playbackState.soundboxes());
        playbackState = playbackState.withSoundboxSettings(playbackState.soundboxes(), settings.volumes(), settings.enabled());
        setChanged();
        syncToPlayers();
    }

    /**
     * Every tile clears its own clients with a 1x1 empty state. The master also resets its slaves
     * on clients and on the server, and clears its soundboxes. Links are cleared before
     * resetLocalDisplayState because that call replaces the state holding the soundbox list.
     */
    public void stopDisplayForRemoval() {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        PlaybackState reset = PlaybackState.EMPTY.withLayout(masterPos, 1, 1);
        ModNetworking.sendSync(serverLevel, worldPosition, reset);
        if (master) {
            for (BlockPos slave : slavePositions) {
                ModNetworking.sendSync(serverLevel, slave, reset);
                if (serverLevel.getBlockEntity(slave) instanceof MultimediaBlockEntity slaveEntity) {
                    slaveEntity.resetLocalDisplayState();
                }
            }
            for (BlockPos soundbox : playbackState.soundboxes()) {
                ModNetworking.sendSyncNear(serverLevel, soundbox, masterPos, reset);
            }
            clearSoundboxLinks(playbackState.soundboxes());
            resetLocalDisplayState();
        }
    }

    /**
     * Empty on the client. Duplicates are dropped in request order, and the list stops at the
     * configured maximum. Example: radius 16 gives a limit of 256, so a soundbox 17 blocks away on
     * one axis (289) is skipped. Multiplying as double keeps the squared radius from overflowing
     * int.
     */
    private List<BlockPos> validateSoundboxes(List<BlockPos> requested) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return List.of();
        }
        int radius = ModConfigs.SERVER.soundboxLinkRadius.get();
        int max = ModConfigs.SERVER.maxSoundboxesPerDisplay.get();
        LinkedHashSet<BlockPos> valid = new LinkedHashSet<>();
        for (BlockPos requestedPos : PlaybackState.cleanSoundboxes(requested)) {
            if (valid.size() >= max) {
                break;
            }
            if (worldPosition.distSqr(requestedPos) > (double) radius * radius) {
                continue;
            }
            if (!(serverLevel.getBlockEntity(requestedPos) instanceof SoundboxBlockEntity soundbox) || !soundbox.canLinkTo(worldPosition)) {
                continue;
            }
            valid.add(requestedPos.immutable());
        }
        return List.copyOf(valid);
    }

    private void applySoundboxLinks(List<BlockPos> nextSoundboxes) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Only soundboxes being dropped are unlinked. Each kept or new one is then pointed at this
        // tile.
        clearSoundboxLinks(playbackState.soundboxes().stream().filter(pos -> !nextSoundboxes.contains(pos)).toList());
        for (BlockPos soundboxPos : nextSoundboxes) {
            if (serverLevel.getBlockEntity(soundboxPos) instanceof SoundboxBlockEntity soundbox) {
                soundbox.setLinkedMasterPos(worldPosition);
            }
        }
    }

    /**
     * Returns lists aligned by index with the input. A position with no soundbox entity gets
     * volume 1.0 and enabled true, so sizes always match. Both lists are empty on the client.
     */
    private SoundboxSettings readSoundboxSettings(List<BlockPos> soundboxes) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return new SoundboxSettings(List.of(), List.of());
        }
        List<Float> volumes = new ArrayList<>();
        List<Boolean> enabled = new ArrayList<>();
        for (BlockPos soundboxPos : soundboxes) {
            if (serverLevel.getBlockEntity(soundboxPos) instanceof SoundboxBlockEntity soundbox) {
                volumes.add(soundbox.volume());
                enabled.add(soundbox.enabled());
            } else {
                volumes.add(1.0F);
                enabled.add(true);
            }
        }
        return new SoundboxSettings(List.copyOf(volumes), List.copyOf(enabled));
    }

    /**
     * Only a soundbox still linked to this tile is unlinked, so one since taken by another master
     * keeps its link.
     */
    private void clearSoundboxLinks(List<BlockPos> soundboxes) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        for (BlockPos soundboxPos : soundboxes) {
            if (serverLevel.getBlockEntity(soundboxPos) instanceof SoundboxBlockEntity soundbox
                    && soundbox.isLinkedTo(worldPosition)) {
                soundbox.setLinkedMasterPos(null);
            }
        }
    }

    /**
     * Turns the tile into a standalone 1x1 master with an empty state.
     */
    private void resetLocalDisplayState() {
        this.masterPos = worldPosition;
        this.master = true;
        this.slavePositions = List.of();
        this.autoSuspended = false;
        this.playbackState = PlaybackState.EMPTY.withLayout(worldPosition, 1, 1);
        setChanged();
    }

    /**
     * Volumes and enabled flags in the same order as the soundbox list they were read from.
     */
    private record SoundboxSettings(List<Float> volumes, List<Boolean> enabled) {
    }

    /**
     * Quality is stored by enum name. Each soundbox entry carries its position with its own volume
     * and enabled flag. The periodic sync time is not saved.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Url", playbackState.url());
        tag.putInt("PlaylistIndex", playbackState.playlistIndex());
        tag.putBoolean("Playing", playbackState.playing());
        tag.putLong("TimestampMillis", playbackState.timestampMillis());
        tag.putBoolean("Loop", playbackState.loop());
        tag.putBoolean("Shuffle", playbackState.shuffle());
        tag.putFloat("Volume", playbackState.volume());
        tag.putFloat("Brightness", playbackState.brightness());
        tag.putString("VideoQuality", playbackState.quality().name());
        tag.putLong("MasterPos", masterPos.asLong());
        tag.putBoolean("IsMaster", master);
        tag.putBoolean("AutoSuspended", autoSuspended);
        tag.putInt("DisplayWidth", playbackState.displayWidth());
        tag.putInt("DisplayHeight", playbackState.displayHeight());
        ListTag soundboxList = new ListTag();
        for (BlockPos soundbox : playbackState.soundboxes()) {
            CompoundTag soundboxTag = new CompoundTag();
            soundboxTag.putLong("Pos", soundbox.asLong());
            soundboxTag.putFloat("Volume", playbackState.soundboxVolume(soundbox));
            soundboxTag.putBoolean("Enabled", playbackState.soundboxEnabled(soundbox));
            soundboxList.add(soundboxTag);
        }
        tag.put("Soundboxes", soundboxList);
        ListTag entries = new ListTag();
        for (String entry : playbackState.playlist()) {
            entries.add(StringTag.valueOf(entry));
        }
        tag.put("Playlist", entries);
    }

    /**
     * Missing keys fall back to volume 1.0, brightness 0.0, and per soundbox volume 1.0 and
     * enabled true. Display width and height are raised to at least 1. The state's master position
     * comes from the saved MasterPos, not this tile's position.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        List<String> entries = new ArrayList<>();
        ListTag list = tag.getList("Playlist", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            entries.add(list.getString(i));
        }
        List<BlockPos> soundboxes = new ArrayList<>();
        List<Float> soundboxVolumes = new ArrayList<>();
        List<Boolean> soundboxEnabled = new ArrayList<>();
        ListTag soundboxList = tag.getList("Soundboxes", Tag.TAG_COMPOUND);
        for (int i = 0; i < soundboxList.size(); i++) {
            CompoundTag soundboxTag = soundboxList.getCompound(i);
            soundboxes.add(BlockPos.of(soundboxTag.getLong("Pos")));
            soundboxVolumes.add(soundboxTag.contains("Volume") ? soundboxTag.getFloat("Volume") : 1.0F);
            soundboxEnabled.add(!soundboxTag.contains("Enabled") || soundboxTag.getBoolean("Enabled"));
        }
        masterPos = BlockPos.of(tag.getLong("MasterPos"));
        master = tag.getBoolean("IsMaster");
        autoSuspended = tag.contains("AutoSuspended") && tag.getBoolean("AutoSuspended");
        playbackState = new PlaybackState(
                tag.getString("Url"),
                entries,
                tag.getInt("PlaylistIndex"),
                tag.getBoolean("Playing"),
                tag.getLong("TimestampMillis"),
                tag.getBoolean("Loop"),
                tag.getBoolean("Shuffle"),
                tag.contains("Volume") ? tag.getFloat("Volume") : 1.0F,
                tag.contains("Brightness") ? tag.getFloat("Brightness") : 0.0F,
                VideoQuality.parse(tag.getString("VideoQuality")),
                masterPos,
                Math.max(1, tag.getInt("DisplayWidth")),
                Math.max(1, tag.getInt("DisplayHeight")),
                soundboxes,
                soundboxVolumes,
                soundboxEnabled
        );
    }
}
