/*
 * Field-free event extending BaseEvent that carries nothing beyond its type.
 */
package ru.belrolia.reader4.event.gallery;

import ru.belrolia.reader4.event.BaseEvent;

public class OnImageGalleryTapped extends BaseEvent {

    public OnImageGalleryTapped() {
    }
}
