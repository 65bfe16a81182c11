// Stand-in for Minecraft's ServerPlayer; it keeps the payloads that its client got.
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.world.entity.player.*;

public class ServerPlayer extends Player {
    public final List<CustomPacketPayload> received = new ArrayList<>();
    private boolean spectator;

    public ServerPlayer(ServerLevel level) { super(level); }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public boolean isSpectator() { return spectator; }

    public void setSpectator(boolean spectator) { this.spectator = spectator; }
}
