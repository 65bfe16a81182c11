/*
 * Registers the mod's network payloads and handles them on either side. The three client-to-server
 * payloads pass through findUsableBlockEntity, which must yield a block entity of the expected
 * type before any state is changed. The one server-to-client payload goes straight to
 * ClientPlaybackManager. sendSync and sendSyncNear push a PlaybackState to every player within the
 * configured sync radius of a block.
 */
package com.torvania.multimedia.registry;

import com.torvania.multimedia.client.media.ClientPlaybackManager;
import com.torvania.multimedia.config.ModConfigs;
import com.torvania.multimedia.network.PlaybackCommandPayload;
import com.torvania.multimedia.network.PlaybackConfigPayload;
import com.torvania.multimedia.network.PlaybackSyncPayload;
import com.torvania.multimedia.network.SoundboxConfigPayload;
import com.torvania.multimedia.world.MultimediaBlockEntity;
import com.torvania.multimedia.world.PlaybackState;
import com.torvania.multimedia.world.SoundboxBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetworking {
    private ModNetworking() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The registrar version string 2 is shared by all four payloads; client and server need
        // the same version to exchange them.
        PayloadRegistrar registrar = event.registrar("2");
        registrar.playToServer(PlaybackConfigPayload.TYPE, PlaybackConfigPayload.STREAM_CODEC, ModNetworking::handleConfig);
        registrar.playToServer(PlaybackCommandPayload.TYPE, PlaybackCommandPayload.STREAM_CODEC, ModNetworking::handleCommand);
        registrar.playToServer(SoundboxConfigPayload.TYPE, SoundboxConfigPayload.STREAM_CODEC, ModNetworking::handleSoundboxConfig);
        registrar.playToClient(PlaybackSyncPayload.TYPE, PlaybackSyncPayload.STREAM_CODEC, ModNetworking::handleClientSync);
    }

    private static void handleConfig(PlaybackConfigPayload payload, IPayloadContext context) {
        // If the context has no ServerPlayer, the lookup returns null, or the block entity is of
        // another type, the pattern match fails and the payload is silently dropped.
        if (context.player() instanceof ServerPlayer player
                && findUsableBlockEntity(player, payload.pos()) instanceof MultimediaBlockEntity blockEntity) {
            blockEntity.applyConfig(payload.state());
        }
    }

    private static void handleCommand(PlaybackCommandPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player
                && findUsableBlockEntity(player, payload.pos()) instanceof MultimediaBlockEntity blockEntity) {
            blockEntity.applyCommand(payload.command());
        }
    }

    private static void handleSoundboxConfig(SoundboxConfigPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player
                && findUsableBlockEntity(player, payload.pos()) instanceof SoundboxBlockEntity soundbox) {
            soundbox.applySettings(payload.enabled(), payload.volume());
        }
    }

    private static void handleClientSync(PlaybackSyncPayload payload, IPayloadContext context) {
        // No position or distance check happens here; the position and state go directly to the
        // manager.
        ClientPlaybackManager.acceptSync(payload.pos(), payload.state());
    }

    public static void sendSync(ServerLevel level, BlockPos pos, PlaybackState state) {
        sendSyncNear(level, pos, pos, state);
    }

    public static void sendSyncNear(ServerLevel level, BlockPos center, BlockPos payloadPos, PlaybackState state) {
        // Distance is measured from the centre of center while the payload names payloadPos, so a
        // state can be keyed to one block and sent around another. A null excluded player means no
        // nearby player is skipped.
        PacketDistributor.sendToPlayersNear(level, null,
                center.getX() + 0.5, center.getY() + 0.5, center.getZ() + 0.5,
                ModConfigs.SERVER.syncRadiusBlocks.get(),
                new PlaybackSyncPayload(payloadPos, state));
    }

    // Only loaded blocks within reach are usable; non-master display parts are rejected.
    private static BlockEntity findUsableBlockEntity(ServerPlayer player, BlockPos pos) {
        if (!player.level().isLoaded(pos)) {
            return null;
        }
        // Reach is compared in squared form from the block centre. The limit of 8 gives 64, so a
        // player 6 blocks off on both x and z (36 plus 36 equals 72) is rejected.
        double maxDistance = 8.0;
        if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > maxDistance * maxDistance) {
            return null;
        }
        BlockEntity blockEntity = player.level().getBlockEntity(pos);
        // Any other block entity type, or null, is returned as is and is filtered by the caller's
        // instanceof.
        if (blockEntity instanceof MultimediaBlockEntity multimedia && !multimedia.isMaster()) {
            return null;
        }
        return blockEntity;
    }
}
