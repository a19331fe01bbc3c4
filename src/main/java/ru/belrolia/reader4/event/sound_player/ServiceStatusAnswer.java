/*
 * Holds one snapshot of the player service's state; unlike the other events it is mutable, with
 * public fields and setters, so one instance can be filled in step by step and reset between
 * answers.
 */
package ru.belrolia.reader4.event.sound_player;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * The player service's state: 0 none, 10 paused, 20 playing, 30 buffering; the track playing and
 * the one before it, its duration and position in milliseconds (Long.MIN_VALUE + 1 when unset).
 */
public class ServiceStatusAnswer extends BaseEvent {
    public int state;
    public String path;
    public String prevPath;
    public String currentTitle;
    public long duration;
    public long position;

    /**
     * Returns every field to the unset state: state 0, no paths or title, and Long.MIN_VALUE + 1
     * for duration and position, so values from an earlier track don't carry over into the next
     * answer.
     */
    public void clearValues() {
        state = 0;
        path = null;
        prevPath = null;
        currentTitle = null;
        duration = -9223372036854775807L;
        position = -9223372036854775807L;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPrevPath() {
        return prevPath;
    }

    public void setPrevPath(String prevPath) {
        this.prevPath = prevPath;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
