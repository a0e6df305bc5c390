// Stand-in for Minecraft's ResourceReloader (class_3302): what runs on a resource reload.
package net.minecraft;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface class_3302 {
    CompletableFuture<Void> method_25931(class_11558 store, Executor prepareExecutor, class_4045 synchronizer, Executor applyExecutor);

    final class class_11558 {
    }

    interface class_4045 {
        <T> CompletableFuture<T> method_18352(T prepared);
    }
}
