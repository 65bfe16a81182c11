/*
 * Declares the display tile block and the soundbox block in a deferred register under the mod's
 * namespace. Both use default block properties. The holders resolve only after register has handed
 * the deferred register to the mod event bus and the registry event has run.
 */
package com.torvania.multimedia.registry;

import com.torvania.multimedia.world.MultimediaBlock;
import com.torvania.multimedia.world.SoundboxBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("torvania_multimedia");

    public static final DeferredBlock<MultimediaBlock> MULTIMEDIA_BLOCK = BLOCKS.register("multimedia_block",
            () -> new MultimediaBlock(BlockBehaviour.Properties.of()));
    public static final DeferredBlock<SoundboxBlock> SOUNDBOX = BLOCKS.register("soundbox",
            () -> new SoundboxBlock(BlockBehaviour.Properties.of()));

    private ModBlocks() {
    }

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
