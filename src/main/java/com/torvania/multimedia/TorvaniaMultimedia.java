/*
 * Wires the mod together when it loads. The block, item, block entity and creative tab registers
 * are each given the mod event bus, and payload registration is queued as a listener on that bus
 * to run when its event fires. The client and server config specs are then registered with the mod
 * container.
 */
package com.torvania.multimedia;

import com.torvania.multimedia.config.ModConfigs;
import com.torvania.multimedia.registry.ModBlockEntities;
import com.torvania.multimedia.registry.ModBlocks;
import com.torvania.multimedia.registry.ModCreativeTabs;
import com.torvania.multimedia.registry.ModItems;
import com.torvania.multimedia.registry.ModNetworking;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod("torvania_multimedia")
public final class TorvaniaMultimedia {
    public TorvaniaMultimedia(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        modEventBus.addListener(ModNetworking::registerPayloads);
        modContainer.registerConfig(ModConfig.Type.CLIENT, ModConfigs.CLIENT_SPEC);
        modContainer.registerConfig(ModConfig.Type.SERVER, ModConfigs.SERVER_SPEC);
    }
}
