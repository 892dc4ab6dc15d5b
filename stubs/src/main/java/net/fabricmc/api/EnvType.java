// Stand-in for Fabric Loader's EnvType: the sides relativeblocks names.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
