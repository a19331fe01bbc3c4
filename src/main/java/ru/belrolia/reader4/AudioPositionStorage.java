package ru.belrolia.reader4;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Where each audio track was left, by its source URL, so playing it again resumes there (0 when
 * unknown).
 */
public final class AudioPositionStorage {
    public static final AudioPositionStorage instance = new AudioPositionStorage();

    private final ConcurrentHashMap<String, Long> positions = new ConcurrentHashMap<>();

    private AudioPositionStorage() {
    }

    public void savePosition(String path, long position) {
        if (path != null) {
            positions.put(path, position);
        }
    }

    public long getPosition(String path) {
        Long position = path == null ? null : positions.get(path);
        return position == null ? 0 : position;
    }
}
