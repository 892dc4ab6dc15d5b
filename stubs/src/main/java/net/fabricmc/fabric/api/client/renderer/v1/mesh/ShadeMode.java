// Stand-in for Fabric API's ShadeMode: only what relativeblocks names.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

public enum ShadeMode {
    VANILLA
}
