// Stand-in for Fabric API's ResourceManagerHelper: keeps the registered reload listeners for the client to run.
package net.fabricmc.fabric.api.resource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3264;

public final class ResourceManagerHelper {
    private static final ResourceManagerHelper CLIENT = new ResourceManagerHelper();

    public final List<IdentifiableResourceReloadListener> listeners = new CopyOnWriteArrayList<>();

    public static ResourceManagerHelper get(class_3264 type) {
        return CLIENT;
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        listeners.add(listener);
    }
}
