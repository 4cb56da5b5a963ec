/*
 * A Decision that never decides, since shouldDecide always returns false. NoOpFactory returns the
 * one shared NONE instance for any options and runner values, with an unchecked cast to the
 * requested type.
 */
package app.decision;

import data.Options;

public class NoOpDecision<R> implements Decision<R> {

    public static final NoOpDecision<?> NONE = new NoOpDecision<>();

    @SuppressWarnings("unchecked")
    public static final DecisionFactory<?> NO_OP_FACTORY = new NoOpFactory();

    public static class NoOpFactory<R> implements DecisionFactory<R> {
        @SuppressWarnings("unchecked")
        @Override
        public Decision<R> create(Options options, boolean runner) {
            return (Decision<R>) NONE;
        }
    }

    @Override
    public boolean shouldDecide(Object m, Decision.Callback callback) {
        return false;
    }

}
