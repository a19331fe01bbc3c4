package com;

/**
 * Posted on a single tap on a gallery photo: the gallery screen shows or hides its toolbar and
 * description.
 */
public class ToggleControlsEvent {
}
