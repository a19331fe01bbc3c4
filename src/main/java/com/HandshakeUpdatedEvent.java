package com;

import ru.belrolia.reader4.event.HsUpdated;

/**
 * Run on the main handler: tells the screens through the event bus that the handshake changed.
 */
public class HandshakeUpdatedEvent implements Runnable {

    @Override
    public void run() {
        EventBusManager.getInstance().post(new HsUpdated());
    }
}
