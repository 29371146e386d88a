/*
 * Forwards lifecycle events to a CubiApplication.SampleLifecycleListener. ON_START calls
 * onMoveToForeground and ON_STOP calls onMoveToBackground. The onAny pass and every other event do
 * nothing.
 */
package net.zenriria.cubi;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter forwarding start and stop events to {@link CubiApplication.SampleLifecycleListener}.
 * <p>
 * Called by reflection, generated code.
 *
 * @see Lifecycle
 */
public class CubiApplication_SampleLifecycleListener_LifecycleAdapter implements GeneratedAdapter {

    final CubiApplication.SampleLifecycleListener receiver;

    CubiApplication_SampleLifecycleListener_LifecycleAdapter(CubiApplication.SampleLifecycleListener receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass is only for ON_ANY handlers, and the receiver has none, so returning here
        // keeps it from being called again for the same event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, approveCall decides whether this method and call type may run, so one
            // event invokes it once; with no logger it always runs.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                receiver.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                receiver.onMoveToBackground();
            }
            return;
        }
    }
}
