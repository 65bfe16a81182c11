/*
 * Registers a block item for each of the mod's two blocks, under the same ids as the blocks and
 * with default item properties; register attaches the deferred register to the mod event bus.
 */
package com.torvania.multimedia.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("torvania_multimedia");

    public static final DeferredItem<BlockItem> MULTIMEDIA_BLOCK = ITEMS.register("multimedia_block",
            () -> new BlockItem(ModBlocks.MULTIMEDIA_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> SOUNDBOX = ITEMS.register("soundbox",
            () -> new BlockItem(ModBlocks.SOUNDBOX.get(), new Item.Properties()));

    private ModItems() {
    }

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
