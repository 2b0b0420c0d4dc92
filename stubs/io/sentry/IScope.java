// Stand-in for the error-reporting SDK's scope (the served SDK lacks the members this project calls).
package io.sentry;

import io.sentry.protocol.SentryId;
import java.util.Collection;

/** The scope a ScopeCallback runs on. */
public interface IScope {
    void withTransaction(Scope.IWithTransaction callback);

    void withPropagationContext(Scope.IWithPropagationContext callback);

    void setPropagationContext(PropagationContext propagationContext);

    Session getSession();

    ITransaction getTransaction();

    void setTransaction(ITransaction transaction);

    Collection<Object> getBreadcrumbs();

    String getScreen();

    SentryId getReplayId();

    void setReplayId(SentryId replayId);
}
