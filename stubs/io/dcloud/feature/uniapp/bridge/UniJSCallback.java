package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime's callback, through which a module answers a JS call.
 */
public interface UniJSCallback {
    void invoke(Object data);
}
