// Stand-in for Minecraft's Channel (class_4235): creates sources and runs their work on the sound thread.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class class_4235 {
    private final class_4225 engine;
    private final Executor executor;
    /**
     * Sources are never removed here; Minecraft's channel closes and drops stopped ones on each
     * tick.
     */
    private final Set<class_4236> sources = ConcurrentHashMap.newKeySet();

    public class_4235(class_4225 engine, Executor executor) {
        this.engine = engine;
        this.executor = executor;
    }

    public CompletableFuture<class_4236> method_19723(class_4225.class_4105 mode) {
        return CompletableFuture.supplyAsync(() -> {
            class_4236 manager = new class_4236(engine.method_19663(mode));
            sources.add(manager);
            return manager;
        }, executor);
    }

    /** Runs an action over every source on the sound thread */
    public void method_19727(Consumer<Stream<class_4224>> action) {
        executor.execute(() -> action.accept(sources.stream().map(manager -> manager.source)));
    }

    public class class_4236 {
        private final class_4224 source;

        class_4236(class_4224 source) {
            this.source = source;
        }

        public void method_19735(Consumer<class_4224> action) {
            executor.execute(() -> action.accept(source));
        }

        public boolean method_19732() {
            return source.method_19655();
        }
    }
}
