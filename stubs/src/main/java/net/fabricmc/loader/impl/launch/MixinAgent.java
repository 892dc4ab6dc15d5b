// Stand-in for Fabric Loader's class loading: a Java agent that hands each Minecraft class to the real Mixin transformer.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent implements ClassFileTransformer {
    /** Classes the transformer failed on; the JVM would otherwise load them silently untransformed. */
    static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    static volatile IMixinTransformer transformer;
    static volatile boolean installed;

    public static void premain(String args, Instrumentation instrumentation) {
        instrumentation.addTransformer(new MixinAgent());
        installed = true;
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        IMixinTransformer mixins = transformer;
        if (mixins == null || name == null || !name.startsWith("net/minecraft/")) return null;
        try {
            return mixins.transformClass(MixinEnvironment.getCurrentEnvironment(), name.replace('/', '.'), bytes);
        } catch (Throwable t) {
            FAILURES.add(name.replace('/', '.') + ": " + t);
            t.printStackTrace();
            return null;
        }
    }
}
