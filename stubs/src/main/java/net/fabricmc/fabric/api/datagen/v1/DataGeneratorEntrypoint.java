// Stand-in for Fabric API's DataGeneratorEntrypoint: the fabric-datagen entrypoint relativeblocks implements.
package net.fabricmc.fabric.api.datagen.v1;

@FunctionalInterface
public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}
