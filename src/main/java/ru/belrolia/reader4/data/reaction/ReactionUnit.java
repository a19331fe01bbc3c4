package ru.belrolia.reader4.data.reaction;

import java.io.Serializable;
import java.util.Objects;

/**
 * One reaction of an article or comment: its type (5 like, 10 haha, 20 wow, 30 sad, 40 angry,
 * 50 dislike), how many gave it, and whether this user did.
 */
public class ReactionUnit implements Serializable {

    private final int type;
    private final int number;
    private final boolean isOn;

    public ReactionUnit(int type, int number, boolean isOn) {
        this.type = type;
        this.number = number;
        this.isOn = isOn;
    }

    public int getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }

    public boolean isOn() {
        return isOn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReactionUnit that = (ReactionUnit) o;
        return type == that.type && number == that.number && isOn == that.isOn;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, number, isOn);
    }
}
