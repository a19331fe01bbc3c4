package com;

/** A simple, (singly) linked-list-based FIFO queue implementation. */
public final class NodeQueue {
  public QueueNode head;
  public QueueNode tail;

  /**
   * Adds a node to the tail of the queue.
   *
   * @param node a non-null node.
   */
  public synchronized void enqueue(QueueNode node) {
    if (node == null) {
      throw new NullPointerException("null cannot be enqueued");
    }
    if (tail != null) {
      tail.next = node;
      tail = node;
    } else if (head == null) {
      tail = node;
      head = node;
    } else {
      // A head without a tail means the links were changed outside these methods. Refuse to
      // enqueue rather than lose nodes.
      throw new IllegalStateException("Head present, but no tail");
    }
    // Wakes any threads blocked in poll.
    notifyAll();
  }

  /**
   * Removes and returns the head of the queue. If the queue is empty, first waits up to
   * {@code timeoutMs} milliseconds (without limit for 0) for an element to be enqueued.
   *
   * @param timeoutMs time in milliseconds to wait for a new element, in case the queue is empty
   *     at the time this method is called.
   * @return the head node, or <code>null</code> if no element is available after waiting.
   */
  public synchronized QueueNode poll(int timeoutMs) throws InterruptedException {
    if (this.head == null) {
      // Waits only once. A timeout, a spurious wakeup or another consumer taking the node all lead
      // to a null return.
      wait(timeoutMs);
    }
    return dequeue();
  }

  /**
   * Removes the object at the head of the queue and returns it. Returns null, if none are
   * available.
   */
  public synchronized QueueNode dequeue() {
    QueueNode node = this.head;

    if (node != null) {
      head = node.next;
      if (node.next == null) {
        // The last node was removed, so the tail is cleared too. The next enqueue then sees an
        // empty queue.
        this.tail = null;
      }
    }
    return node;
  }
}
