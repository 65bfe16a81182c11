// Stand-in for Minecraft's Registry; the holders of a DeferredRegister keep the values.
package net.minecraft.core;

public interface Registry<T> { }
