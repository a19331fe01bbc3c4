// Stand-in for PageIndicatorView's Orientation (no registry serves the library).
package com.rd.draw.data;

public enum Orientation { HORIZONTAL, VERTICAL }
