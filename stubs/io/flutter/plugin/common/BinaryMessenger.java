/*
 * Stand-in for Flutter's messenger between the engine and plugins, which is not served here. It
 * hands a call to the handler set for its channel name; there is no codec.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Sends a call on a channel; a channel with no handler leaves it unanswered. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        // Flutter instead answers a message that has no handler with an empty reply.
        if (handler != null) {
            handler.onMethodCall(call, result);
        }
    }
}
