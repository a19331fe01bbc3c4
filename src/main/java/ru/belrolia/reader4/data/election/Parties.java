package ru.belrolia.reader4.data.election;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Election results: the parties' names in order.
 */
public class Parties implements Serializable {
    private final ArrayList<String> names = new ArrayList<>();

    public ArrayList<String> getNames() {
        return names;
    }
}
