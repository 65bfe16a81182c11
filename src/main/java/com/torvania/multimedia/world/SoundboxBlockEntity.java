/*
 * Stores a soundbox's own enabled flag and volume, plus the master position of the display it
 * serves, and saves them in NBT. A weak static set tracks each loaded soundbox, so a server can
 * list the ones near a point without scanning blocks. Changing the settings marks the entity dirty
 * and asks a loaded linked display to take them into its state and sync it.
 */
package com.torvania.multimedia.world;

import com.torvania.multimedia.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SoundboxBlockEntity extends BlockEntity {
    // The soundboxes loaded now, in any level.
    private static final Set<SoundboxBlockEntity> LOADED = Collections.newSetFromMap(new WeakHashMap<>());

    private BlockPos linkedMasterPos;
    private boolean enabled = true;
    private float volume = 1.0F;

    public SoundboxBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.SOUNDBOX.get(), pos, blockState);
    }

    public static List<BlockPos> loadedPositionsNear(ServerLevel level, BlockPos center, int radius) {
        List<BlockPos> positions = new ArrayList<>();
        for (SoundboxBlockEntity soundbox : LOADED) {
            // Squared distance is compared with the radius squared, widened to double so the
            // product cannot overflow int. For example, radius 96 accepts a distSqr up to 9216.
            // The level identity check keeps out soundboxes in other levels.
            if (soundbox.level == level && center.distSqr(soundbox.worldPosition) <= (double) radius * radius) {
                positions.add(soundbox.worldPosition);
            }
        }
        return positions;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        LOADED.add(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        LOADED.remove(this);
    }

    // A soundbox serves one display at a time.
    public boolean canLinkTo(BlockPos masterPos) {
        return linkedMasterPos == null || linkedMasterPos.equals(masterPos);
    }

    public boolean isLinkedTo(BlockPos masterPos) {
        // Comparing from masterPos means an unlinked soundbox, whose link is null, is simply
        // linked to nothing.
        return masterPos.equals(linkedMasterPos);
    }

    public BlockPos linkedMasterPos() {
        return linkedMasterPos;
    }

    public void setLinkedMasterPos(BlockPos masterPos) {
        // immutable() stores a fixed position even when a mutable BlockPos is passed in.
        this.linkedMasterPos = masterPos == null ? null : masterPos.immutable();
        setChanged();
    }

    public float volume() {
        return volume;
    }

    public boolean enabled() {
        return enabled;
    }

    // The linked display takes them into its state and syncs it.
    public void applySettings(boolean enabled, float volume) {
        this.enabled = enabled;
        this.volume = volume;
        setChanged();
        // Only a display whose position is loaded is refreshed.
        if (linkedMasterPos != null && level != null && level.isLoaded(linkedMasterPos)
                && level.getBlockEntity(linkedMasterPos) instanceof MultimediaBlockEntity display) {
            display.refreshSoundboxSettings();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // No key is written while unlinked, and loading reads a missing key back as unlinked.
        if (linkedMasterPos != null) {
            tag.putLong("LinkedMaster", linkedMasterPos.asLong());
        }
        tag.putBoolean("Enabled", enabled);
        tag.putFloat("Volume", volume);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        linkedMasterPos = tag.contains("LinkedMaster") ? BlockPos.of(tag.getLong("LinkedMaster")) : null;
        // Missing keys fall back to enabled and volume 1.0, the same as the field defaults, so a
        // tag without them loads like a new soundbox.
        enabled = !tag.contains("Enabled") || tag.getBoolean("Enabled");
        volume = tag.contains("Volume") ? tag.getFloat("Volume") : 1.0F;
    }
}
