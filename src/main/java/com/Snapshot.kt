package com

import androidx.compose.runtime.snapshots.SnapshotIdSet
import androidx.compose.runtime.snapshots.advanceGlobalSnapshot
import androidx.compose.runtime.snapshots.applyObservers
import androidx.compose.runtime.snapshots.createTransparentSnapshotWithNoParentReadObserver
import androidx.compose.runtime.snapshots.currentGlobalSnapshot
import androidx.compose.runtime.snapshots.currentSnapshot
import androidx.compose.runtime.snapshots.emptyLambda
import androidx.compose.runtime.snapshots.globalWriteObservers
import androidx.compose.runtime.snapshots.lock
import androidx.compose.runtime.snapshots.openSnapshots
import androidx.compose.runtime.snapshots.releasePinningLocked
import androidx.compose.runtime.snapshots.threadSnapshot
import androidx.compose.runtime.snapshots.trackPinning

sealed class Snapshot(id: Int, invalid: SnapshotIdSet) {
    /**
     * A number representing the snapshot.
     */
    open var id: Int = id
        internal set

    /**
     * A set of the snapshot IDs that should be treated as invalid.
     */
    open var invalid: SnapshotIdSet = invalid
        internal set

    /**
     * Handle of the pinned snapshot, or -1 when nothing is pinned.
     */
    private var pinningHandle: Int = if (id != 0) trackPinning(id, this.invalid) else -1

    /**
     * Indicates that the snapshot has been disposed and should no longer be used.
     */
    var disposed: Boolean = false
        internal set

    /**
     * Return a handle to the pinned snapshot, or -1 if the handle was released previously or
     * was never created, and forget the handle.
     */
    internal fun releasePinAndReset(): Int {
        // The caller takes over the handle; after this, releasePin on this snapshot does nothing.
        val result = pinningHandle
        pinningHandle = -1
        return result
    }

    /**
     * Releases the pin when the snapshot is closed.
     */
    open fun closeAndReleasePin() = releasePin()

    /**
     * Release the pinning handle acquired when the snapshot was created.
     */
    internal fun releasePin() {
        // The guard makes repeated calls harmless: the handle is released once, then reset to -1.
        if (pinningHandle >= 0) {
            releasePinningLocked(pinningHandle)
            pinningHandle = -1
        }
    }

    /**
     * The observer of state objects being read.
     */
    abstract val readObserver: ((Any) -> Unit)?

    /**
     * The observer of state objects being written to.
     */
    abstract val writeObserver: ((Any) -> Unit)?

    abstract val hasPendingChanges: Boolean

    /**
     * Records a modified state object.
     */
    internal abstract fun recordModified(state: StateObject)

    /**
     * Called when a nested snapshot of this snapshot is taken.
     */
    internal abstract fun nestedActivated(snapshot: Snapshot)

    /**
     * Called when a nested snapshot of this snapshot is disposed.
     */
    internal abstract fun nestedDeactivated(snapshot: Snapshot)

    internal abstract fun deactivate()

    /**
     * Disposes this snapshot.
     */
    fun dispose() {
        // Removal from the open snapshots and the pin release happen in one lock hold, with no
        // other locked section between them.
        synchronized(lock) {
            applyToGlobal()
            closeAndReleasePin()
        }
    }

    /**
     * Marks the snapshot as disposed and releases its pin.
     */
    open fun markDisposed() {
        // The flag is written before the lock is taken; only the pin release is guarded.
        disposed = true
        synchronized(lock) {
            releasePin()
        }
    }

    /**
     * Takes a nested snapshot of this snapshot with the given read observer.
     */
    abstract fun takeNestedSnapshot(readObserver: ((Any) -> Unit)?): Snapshot

    /**
     * Make this snapshot the current snapshot in the thread.
     *
     * @return the previously current snapshot in this thread.
     */
    open fun makeCurrent(): Snapshot? {
        // The returned value must be passed back to restoreCurrent, as observe does.
        val previous = threadSnapshot.get()
        threadSnapshot.set(this)
        return previous
    }

    /**
     * Restore a previous snapshot as the current snapshot of the thread.
     *
     * @param previous the value returned by the matching [makeCurrent] call.
     */
    open fun restoreCurrent(previous: Snapshot?) = threadSnapshot.set(previous)

    /**
     * Removes this snapshot from the open snapshots.
     */
    open fun applyToGlobal() {
        // clear returns a new set, which is stored back. This takes no lock itself; dispose calls
        // it while holding the lock.
        openSnapshots = openSnapshots.clear(id)
    }

    internal companion object {
        /**
         * Return the current snapshot of this thread.
         */
        fun current(): Snapshot = currentSnapshot()

        /**
         * Take a snapshot of the current state with the given read observer.
         */
        fun takeSnapshot(readObserver: ((Any) -> Unit)?): Snapshot {
            return currentSnapshot().takeNestedSnapshot(readObserver)
        }

        /**
         * Take a mutable snapshot of the current state.
         *
         * @return the newly created snapshot
         */
        fun takeMutableSnapshot(
            readObserver: ((Any) -> Unit)?,
            writeObserver: ((Any) -> Unit)?
        ): MutableSnapshot {
            val previous: Snapshot = currentSnapshot()
            // Only a mutable current snapshot can nest a mutable one; a read-only current snapshot
            // makes this throw.
            return (previous as? MutableSnapshot)?.takeNestedMutableSnapshot(
                readObserver,
                writeObserver
            )
                ?: throw IllegalStateException("Cannot create a mutable snapshot of an read-only snapshot")
        }

        /**
         * Creates a transparent snapshot on top of the snapshot of this thread.
         */
        fun takeTransparentSnapshot(): Snapshot =
            createTransparentSnapshotWithNoParentReadObserver(threadSnapshot.get())

        fun deactivateCurrent() {
            currentSnapshot().deactivate()
        }

        /**
         * Runs [block] with the given observers attached to the state objects it reads and writes.
         */
        fun <T> observe(
            readObserver: ((Any) -> Unit)?,
            writeObserver: ((Any) -> Unit)?,
            block: () -> T
        ): T {
            // With no observers there is nothing to attach, so block runs in the current snapshot
            // directly.
            if (readObserver == null && writeObserver == null) {
                return block()
            }
            val previous = threadSnapshot.get()
            // A read-only current snapshot gets a nested read-only snapshot. Otherwise, with no
            // snapshot or a mutable one, an ObserverMutableSnapshot is layered over previous.
            val snapshot = if (previous != null && previous !is MutableSnapshot) {
                // A read-only snapshot is only nested when there is a read observer
                if (readObserver == null) {
                    return block()
                }
                previous.takeNestedSnapshot(readObserver)
            } else {
                ObserverMutableSnapshot(
                    previous as? MutableSnapshot,
                    readObserver,
                    writeObserver,
                    true,
                    false
                )
            }
            // The inner finally restores the thread's previous snapshot before the outer one
            // disposes the temporary snapshot, even when block throws.
            try {
                val current = snapshot.makeCurrent()
                try {
                    return block()
                } finally {
                    snapshot.restoreCurrent(current)
                }
            } finally {
                snapshot.markDisposed()
            }
        }

        fun registerApplyObserver(observer: (Set<Any>, Snapshot) -> Unit): ObserverHandle {
            // Here the global snapshot is advanced before the observer is added;
            // registerGlobalWriteObserver advances after adding.
            advanceGlobalSnapshot(emptyLambda)
            synchronized(lock) {
                applyObservers.add(observer)
            }
            return object : ObserverHandle {
                override fun dispose() {
                    synchronized(lock) {
                        applyObservers.remove(observer)
                    }
                }
            }
        }

        fun registerGlobalWriteObserver(observer: (Any) -> Unit): ObserverHandle {
            synchronized(lock) {
                globalWriteObservers.add(observer)
            }
            // Advanced outside the lock, after adding and again after removal.
            advanceGlobalSnapshot()
            return object : ObserverHandle {
                override fun dispose() {
                    synchronized(lock) {
                        globalWriteObservers.remove(observer)
                    }
                    advanceGlobalSnapshot()
                }
            }
        }

        /**
         * Advances the global snapshot if it holds modified state objects.
         */
        fun checkAndNotifyGlobalWrites() {
            // Only the check runs under the lock; advanceGlobalSnapshot is called after the lock
            // is released.
            val modified = synchronized(lock) {
                currentGlobalSnapshot.get().modified.let {
                    it != null &&
                            it.isNotEmpty()
                }
            }
            if (modified) {
                advanceGlobalSnapshot()
            }
        }
    }

    /**
     * Throws an exception if this snapshot has been disposed.
     */
    private fun checkNotDisposed() {
        if (disposed) {
            throw IllegalArgumentException("Cannot use a disposed snapshot")
        }
    }

}
