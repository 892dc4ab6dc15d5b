// Stand-in for Minecraft's ClientItem: only what relativeblocks calls.
package net.minecraft.client.renderer.item;

public record ClientItem(ItemModel.Unbaked model, Properties properties) {
    public record Properties() {
        public static final Properties DEFAULT = new Properties();
    }
}
