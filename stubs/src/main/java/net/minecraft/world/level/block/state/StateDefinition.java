// Stand-in for Minecraft's StateDefinition.
package net.minecraft.world.level.block.state;

import java.util.*;

import net.minecraft.world.level.block.state.properties.*;

public final class StateDefinition<O, S> {
    private StateDefinition() { }

    public record Builder<O, S>(O owner, List<Property<?>> properties) {
        public Builder(O owner) { this(owner, new ArrayList<>()); }
        /**
         * Nothing is checked here; the game's builder rejects duplicate properties.
         */
        public Builder<O, S> add(Property<?>... added) { properties.addAll(List.of(added)); return this; }
    }
}
