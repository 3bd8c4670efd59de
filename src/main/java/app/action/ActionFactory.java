package app.action;

import app.holders.ActionHolder;
import app.pooling.ObjectPool;
import app.support.DelayedAction;

public abstract class ActionFactory {
    public static final ObjectPool pool = new ObjectPool(10);

    /**
     * Every action shares the single pool of ten; each call creates a new holder.
     */
    public static DelayedAction createAction(int delay, Action action) {
        ActionHolder actionHolder = new ActionHolder(delay);
        ObjectPool objectPool = pool;
        return new DelayedAction(actionHolder, action, objectPool, 19);
    }
}
