// Stand-in for Fabric API's WorldRenderContext: what a world render listener is handed (no members used yet).
package net.fabricmc.fabric.api.client.rendering.v1.world;

public interface WorldRenderContext {}
