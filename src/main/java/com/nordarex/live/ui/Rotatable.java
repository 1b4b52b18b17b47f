/*
 * Lets a view be turned to a given orientation, with or without animation.
 */
package com.nordarex.live.ui;

public interface Rotatable {
    void setOrientation(int orientation, boolean animation);
}
