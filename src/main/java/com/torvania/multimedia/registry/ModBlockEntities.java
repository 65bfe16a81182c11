/*
 * Defines the mod's two block entity types through a deferred register in the torvania_multimedia
 * namespace. Each type is bound to its block from ModBlocks and creates instances with its block
 * entity's constructor. Nothing is registered until register attaches the deferred register to the
 * mod event bus.
 */
package com.torvania.multimedia.registry;

import com.torvania.multimedia.world.MultimediaBlockEntity;
import com.torvania.multimedia.world.SoundboxBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "torvania_multimedia");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MultimediaBlockEntity>> MULTIMEDIA =
            BLOCK_ENTITIES.register("multimedia_block", () -> BlockEntityType.Builder.of(
                    MultimediaBlockEntity::new, ModBlocks.MULTIMEDIA_BLOCK.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SoundboxBlockEntity>> SOUNDBOX =
            BLOCK_ENTITIES.register("soundbox", () -> BlockEntityType.Builder.of(
                    SoundboxBlockEntity::new, ModBlocks.SOUNDBOX.get()).build(null));

    private ModBlockEntities() {
    }

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
