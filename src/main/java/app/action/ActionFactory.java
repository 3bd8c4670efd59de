package app.action;

import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.FactoryPools;

public abstract class ActionFactory {
    /**
     * Each call creates a new thread-safe holder of delay (its size) objects, which the factory
     * fills on demand; released objects are not reset. (Glide keeps the pool class and its empty
     * resetter private, so its threadSafe builds them.)
     */
    public static Pools.Pool createAction(int delay, FactoryPools.Factory action) {
        return FactoryPools.threadSafe(delay, action);
    }
}
