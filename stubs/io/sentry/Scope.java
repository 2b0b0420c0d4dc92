// Stand-in for the error-reporting SDK's scope (the served SDK lacks the members this project calls).
package io.sentry;

import io.sentry.protocol.SentryId;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/** A scope that keeps what is set on it. */
public class Scope implements IScope {
    /**
     * This queue has no bound, unlike Sentry's Scope, which caps breadcrumbs at the options'
     * maxBreadcrumbs.
     */
    private final Collection<Object> breadcrumbs = new ConcurrentLinkedQueue<>();
    private PropagationContext propagationContext = new PropagationContext();
    private SentryId replayId = SentryId.EMPTY_ID;
    private ITransaction transaction;
    private Session session;
    private String screen;

    /**
     * No lock is held here, unlike Sentry's Scope, which runs the callback under its transaction
     * lock.
     */
    @Override
    public void withTransaction(IWithTransaction callback) {
        callback.accept(transaction);
    }

    @Override
    public void withPropagationContext(IWithPropagationContext callback) {
        callback.accept(propagationContext);
    }

    public PropagationContext getPropagationContext() {
        return propagationContext;
    }

    @Override
    public void setPropagationContext(PropagationContext propagationContext) {
        this.propagationContext = propagationContext;
    }

    @Override
    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    @Override
    public ITransaction getTransaction() {
        return transaction;
    }

    @Override
    public void setTransaction(ITransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public Collection<Object> getBreadcrumbs() {
        return breadcrumbs;
    }

    @Override
    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    @Override
    public SentryId getReplayId() {
        return replayId;
    }

    @Override
    public void setReplayId(SentryId replayId) {
        this.replayId = replayId;
    }

    public interface IWithSession {
        void accept(Session session);
    }

    public interface IWithTransaction {
        void accept(ITransaction transaction);
    }

    public interface IWithPropagationContext {
        void accept(PropagationContext propagationContext);
    }
}
