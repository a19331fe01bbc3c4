/*
 * Maps an int line to start, center, end or size values.
 */
package com;

public interface ValueMapper {

    int mapCenter(int line);

    int mapEnd(int line);

    int mapSize(int line);

    int mapStart(int line);

    Object getValue();
}
