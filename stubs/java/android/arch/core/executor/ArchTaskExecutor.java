// Stand-in for android.arch.core.executor.ArchTaskExecutor (android.arch.core:runtime, which Maven
// Central serves at no version). Room 1.1.1 calls only these three members.
package android.arch.core.executor;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ArchTaskExecutor {
    private static final ArchTaskExecutor INSTANCE = new ArchTaskExecutor();

    private final Executor diskIO = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "arch_disk_io");
        thread.setDaemon(true);
        return thread;
    });

    public static ArchTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void executeOnDiskIO(Runnable runnable) {
        diskIO.execute(runnable);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
