/*
 * Marker interface that adds nothing to what BaseListener declares.
 */
package com;

public interface FeatureListener extends BaseListener {
}
