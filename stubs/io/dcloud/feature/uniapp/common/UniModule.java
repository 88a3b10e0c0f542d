package io.dcloud.feature.uniapp.common;

/**
 * Stand-in for the uni-app runtime's module base class, which this project's modules extend.
 */
public abstract class UniModule {
}
