/*
 * Keeps a doubly linked chain of SemanticsTree.Node objects for one LayoutNode, running from head
 * down to a fixed tail, matched to a vector of Element values. updateNodes gets the new vector
 * from ʻ, compares it with the stored one from the tail upward, and edits the chain through
 * createNode, updateNode and removeNode. These relink nodes with insertNodeBefore, replaceNode and
 * unlinkNode. Larger changes go through DiffUtil.dispatch and one reused DiffCallback. Each update
 * runs prepareHead, then the edits, then finalizeHead, then updateCoordinators when a diff or a
 * fresh build took place, and finally attaches new nodes when layoutNode.ʼˆ() is true.
 */
package com

import androidx.compose.ui.node.BackwardsCompatNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.node.ʻ
import androidx.compose.ui.node.ʼ
import androidx.compose.ui.node.ʽ
import androidx.compose.ui.node.ʿ
import com.SemanticsTree.Element

internal class NodeChain(private val layoutNode: LayoutNode) {
    // Nodes for checking the difference
    private var currentElements: MutableVector<Element>? = null
    /**
     * Holds the vector emptied at the end of the last update; the next updateNodes passes it to ʻ,
     * or passes a fresh empty 16-slot vector when this is null.
     */
    private var previousElements: MutableVector<Element>? = null

    /**
     * The last node of the chain. It is created by [innerCoordinator].
     */
    val tail: SemanticsTree.Node

    /**
     * The first node of the chain.
     */
    var head: SemanticsTree.Node
        /**
         * After init, only prepareHead and finalizeHead reassign head; between those two calls
         * head is ʼ().
         */
        private set

    /**
     * The outermost [NodeCoordinator].
     */
    var outerCoordinator: NodeCoordinator
        /**
         * Set only by updateCoordinators, to the last coordinator reached while walking from the
         * tail toward the head.
         */
        private set

    /**
     * The innermost [NodeCoordinator].
     */
    val innerCoordinator: InnerNodeCoordinator

    /**
     * The inner coordinator must exist before the tail because it creates the tail; with no
     * modifier nodes yet, the inner and outer coordinators are the same object.
     */
    init {
        innerCoordinator = InnerNodeCoordinator(layoutNode)
        outerCoordinator = innerCoordinator

        // Initially the tail is the only node in the chain.
        tail = innerCoordinator.createTailNode()
        head = tail
    }

    /**
     * Lists the nodes from [head] up to, but not including, [tail].
     */
    override fun toString(): String = buildString {
        append("[")
        var node: SemanticsTree.Node? = head
        // A chain holding only the tail prints "[]"; otherwise the bracket closes when the next
        // node is the tail, so head A, then B, then tail prints [A,B].
        if (node !== tail) {
            while (node != null && node !== tail) {
                append(node.toString())
                if (node.child() === tail) {
                    append("]")
                    break
                } else {
                    append(",")
                }
                node = node.child()
            }
        } else {
            append("]")
        }
    }

    /**
     * Created on first use by getDiffCallback and kept for every later diff.
     */
    private var diffCallback: DiffCallback? = null

    /**
     * Holds a cursor into the chain and a running flag mask while DiffUtil.dispatch calls it.
     * Every callback moves the cursor toward head: remove and change first step to the parent, and
     * insert makes the new node above the cursor the new cursor. The cursor must therefore start
     * just below the last item of the compared range.
     */
    private inner class DiffCallback(
        private var node: SemanticsTree.Node,
        private var aggregateChildFlags: Int,
        private var before: MutableVector<Element>,
        private var after: MutableVector<Element>,
    ) : UpdateCallback {

        fun setAfter(after: MutableVector<Element>) {
            this.after = after
        }

        fun setAggregateChildFlags(aggregateChildFlags: Int) {
            this.aggregateChildFlags = aggregateChildFlags
        }

        fun setBefore(before: MutableVector<Element>) {
            this.before = before
        }

        fun setNode(node: SemanticsTree.Node) {
            this.node = node
        }

        override fun areItemsDifferent(oldIndex: Int, newIndex: Int): Boolean {
            return (
                ʿ(before.content[oldIndex] as Element, after.content[newIndex] as Element) != 0
                )
        }

        /**
         * removeNode returns the removed node's child, so the cursor ends where it was before this
         * call.
         */
        override fun remove(atIndex: Int) {
            node = node.parent()!!
            node = removeNode(node)
        }

        /**
         * The node is replaced or refreshed only when the elements differ; in both cases its
         * kindSet bits join the running mask, which is stored as its aggregate.
         */
        override fun change(oldIndex: Int, newIndex: Int) {
            node = node.parent()!!
            val old = before.content[oldIndex] as Element
            val new = after.content[newIndex] as Element
            if (old != new) {
                node = updateNode(old, new, node)
            }
            aggregateChildFlags = aggregateChildFlags or node.kindSet()
            node.setAggregateChildFlags(aggregateChildFlags)
        }

        override fun insert(atIndex: Int, newIndex: Int) {
            val new = after.content[newIndex] as Element
            node = createNode(new, node)
            // Example: with a running mask of 0b01 and a new node whose kindSet is 0b10, the new
            // node stores 0b11 as its aggregate.
            aggregateChildFlags = aggregateChildFlags or node.kindSet()
            node.setAggregateChildFlags(aggregateChildFlags)
        }
    }

    /**
     * Returns the [DiffCallback] where the variable values are set. The same instance is reused.
     */
    private fun getDiffCallback(
        node: SemanticsTree.Node,
        before: MutableVector<Element>,
        after: MutableVector<Element>,
    ): DiffCallback {
        val cb = diffCallback
        return if (cb == null) {
            val newCallback = DiffCallback(
                node = node,
                aggregateChildFlags = node.aggregateChildFlags(),
                before = before,
                after = after,
            )
            diffCallback = newCallback
            newCallback
        } else {
            cb.setNode(node)
            // The mask restarts from the starting node's own aggregate, so bits from an earlier
            // diff do not carry into this one.
            cb.setAggregateChildFlags(node.aggregateChildFlags())
            cb.setBefore(before)
            cb.setAfter(after)
            cb
        }
    }

    /**
     * Applies the difference between [old] and [new] to the chain, starting at [node].
     * @param oldFrom The number of old elements to compare.
     * @param newFrom The number of new elements to compare.
     */
    private fun dispatchDiff(
        old: MutableVector<Element>,
        oldFrom: Int,
        new: MutableVector<Element>,
        newFrom: Int,
        node: SemanticsTree.Node,
    ) {
        val cb = getDiffCallback(node, old, new)
        DiffUtil.dispatch(oldFrom, newFrom, cb)
    }

    private fun createNode(element: Element, child: SemanticsTree.Node): SemanticsTree.Node {
        // A NodeElement builds its own node, whose kindSet is computed here; any other element is
        // wrapped in a BackwardsCompatNode. In both cases the node is linked directly above child.
        val node = if (element is NodeElement) {
            element.createNode().also {
                it.setKindSet(NodeChainOps.calculateKindSet(it))
            }
        } else {
            BackwardsCompatNode(element)
        }

        return insertNodeBefore(node, child)
    }

    /**
     * When both elements are NodeElement, the node returned by ʽ either replaces the old one
     * (marked and detached first) or, if it is the same node, is marked for update only when
     * newer.isUpdateRequired() is true. Otherwise node must be a BackwardsCompatNode or the check
     * throws; ᵎᵎ is then called with newer and the node is marked for update.
     */
    private fun updateNode(older: Element, newer: Element, node: SemanticsTree.Node): SemanticsTree.Node {
        if (older is NodeElement && newer is NodeElement) {
            val reused = ʽ(newer, node)
            return if (reused !== node) {
                NodeChainOps.markForRemoval(node)
                node.detach()
                reused.also {
                    replaceNode(node, reused)
                    NodeChainOps.markForDetach(reused)
                }
            } else {
                if (newer.isUpdateRequired()) {
                    NodeChainOps.markForUpdate(reused)
                }
                reused
            }
        }
        check(node is BackwardsCompatNode)
        node.ᵎᵎ(newer)
        NodeChainOps.markForUpdate(node)
        return node
    }

    /**
     * Detaches [node] if it is attached and unlinks it from the chain.
     * @return the child of the removed node.
     */
    private fun removeNode(node: SemanticsTree.Node): SemanticsTree.Node {
        val isAttached = node.isAttached()
        if (isAttached) {
            NodeChainOps.markForRemoval(node)
            node.detach()
        }
        // The child is returned so DiffCallback.remove can keep its cursor below the removed
        // position.
        return unlinkNode(node)
    }

    /**
     * Puts [new] in the place of [old] in the chain and hands it the coordinator of [old].
     * @return the [new] node.
     */
    private fun replaceNode(old: SemanticsTree.Node, new: SemanticsTree.Node): SemanticsTree.Node {
        // Parent and child are handled separately, so a node with no parent or no child can still
        // be replaced; old is left with no links.
        old.parent()?.also {
            new.setParent(it)
            it.setChild(new)
            old.setParent(null)
        }
        old.child()?.also {
            new.setChild(it)
            it.setParent(new)
            old.setChild(null)
        }
        // Handing over the coordinator lets in-place replacements skip updateCoordinators, which
        // updateNodes runs only after diffs or fresh builds.
        val coordinator = old.coordinator
        new.coordinator = coordinator
        return new
    }

    /**
     * Links [node] into the chain as the parent of [child].
     * @return the inserted [node].
     */
    private fun insertNodeBefore(node: SemanticsTree.Node, child: SemanticsTree.Node): SemanticsTree.Node {
        // A child without a parent is the head, and head is not moved here. updateNodes therefore
        // calls prepareHead first so every real node has a parent, and finalizeHead later picks up
        // any node inserted above the old head.
        val parent = child.parent()
        parent?.also {
            it.setChild(node)

            node.setParent(parent)
        }
        child.setParent(node)
        node.setChild(child)
        return node
    }

    /**
     * Links the sentinel node in front of [head] and makes it the head, so that nodes can be
     * inserted before the old head.
     */
    private fun prepareHead() {
        // Fails if called twice without finalizeHead in between, since head stays ʼ() until then.
        check(head !== ʼ())
        val oldHead = head
        oldHead.setParent(ʼ())
        ʼ().setChild(oldHead)
        head = ʼ()
    }

    /**
     * Removes [node] from the chain, linking its parent and child to each other.
     * @return the child of [node].
     */
    private fun unlinkNode(node: SemanticsTree.Node): SemanticsTree.Node {
        // Example: parent P, node N and child C become P linked to C, with N unlinked and C
        // returned. A node with no child makes the final !! throw.
        val child = node.child()
        val parent = node.parent()
        if (child != null) {
            child.setParent(parent)
            node.setChild(null)
        }
        if (parent != null) {
            parent.setChild(child)
            node.setParent(null)
        }
        return child!!
    }

    /**
     * Rebuilds the [NodeCoordinator]s from the innermost one outwards. Every layout modifier
     * node gets its own [ModifierNodeCoordinator]; the other nodes share the coordinator
     * below them.
     */
    private fun updateCoordinators() {
        // Example: with head A, then B, then C, then tail, where only A and C pass the check
        // below, C gets a coordinator wrapping the inner one, B shares C's coordinator, A gets one
        // wrapping C's, and A's coordinator becomes outerCoordinator.
        var coordinator: NodeCoordinator = innerCoordinator
        var node: SemanticsTree.Node? = tail.parent()
        while (node != null) {
            // Only LayoutModifier nodes whose kindSet has the NodeKind.mask(2) bit get their own
            // coordinator.
            if ((NodeKind.mask(2) and node.kindSet()) != 0 && node is LayoutModifier) {
                // An attached node keeps its existing coordinator, and the cast throws if that
                // coordinator is not a ModifierNodeCoordinator. onLayoutModifierReplaced runs only
                // when that coordinator held a different node.
                val coordinatorToReuse = if (node.isAttached()) {
                    val reused = node.coordinator as ModifierNodeCoordinator
                    val prevModifier = reused.layoutModifier()
                    reused.setLayoutModifier(node)
                    if (prevModifier !== node) {
                        reused.onLayoutModifierReplaced()
                    }
                    reused
                } else {
                    val wrapper = ModifierNodeCoordinator(
                        layoutNode = layoutNode,
                        layoutModifier = node,
                    )
                    node.coordinator = wrapper
                    wrapper
                }

                // Each new coordinator wraps the previous one, so coordinators nest outward in the
                // same order as the walk up the chain.
                coordinator.ˆʻ(coordinatorToReuse)
                coordinatorToReuse.setWrapped(coordinator)
                coordinator = coordinatorToReuse
            } else {
                node.coordinator = coordinator
            }
            node = node.parent()
        }

        // Link the outermost coordinator to the parent layout node's coordinator.
        coordinator.ˆʻ(layoutNode.ʻˏ()?.ˊˊ())
        outerCoordinator = coordinator
    }

    /**
     * The node below ʼ() becomes head, or tail when there is none, and ʼ() is unlinked so the next
     * prepareHead can link it again.
     */
    private fun finalizeHead() {
        check(head === ʼ())
        head = ʼ().child() ?: tail
        head.setParent(null)
        ʼ().setChild(null)
        check(head !== ʼ())
    }

    /**
     * hasAggregateFlag is true if any bit of flag is set in head's aggregate, so an aggregate of
     * 0b0110 gives true for 0b0010 and false for 0b1000.
     */
    private val aggregateFlags: Int
        get() = head.aggregateChildFlags()

    fun hasAggregateFlag(flag: Int): Boolean {
        return (aggregateFlags and flag) != 0
    }

    fun updateNodes(m: SemanticsTree) {
        // Must come before every edit so that nodes added above the old head are linked under ʼ().
        prepareHead()
        // Both default vectors have 16 slots and size 0. A first update with three elements
        // therefore takes the before.size == 0 branch, and one with no elements takes the
        // equal-size branch and does nothing.
        val before = currentElements ?: MutableVector(arrayOfNulls<Element>(16), 0)
        val after = ʻ(m, previousElements ?: MutableVector(arrayOfNulls<Element>(16), 0))

        var linked = false
        var coordinatorRequired = false

        // With equal sizes, before[ix] is paired with after[ix] from the last index down, starting
        // at the node just above tail.
        if (after.size == before.size) {
            val itemsCount = before.size
            var node = tail.parent()
            var aggregateMask = 0
            var ix = itemsCount - 1
            loop@ while (node != null && ix >= 0) {
                val prev = before.content[ix] as Element
                val next = after.content[ix] as Element
                // A result of 0 stops the walk with ix and node moved back one place. With five
                // elements and a stop at index 2, ix becomes 3, the cursor is the node for index
                // 3, and the first three elements of each vector go to dispatchDiff. A result of 1
                // calls updateNode, and any other value keeps the node.
                when (ʿ(prev, next)) {
                    0 -> {
                        ix++
                        node = node.child()
                        break@loop
                    }
                    1 -> {
                        val reused = updateNode(prev, next, node)
                        linked = linked || reused !== node
                        node = reused
                    }
                }
                aggregateMask = aggregateMask or node.kindSet()
                node.setAggregateChildFlags(aggregateMask)
                node = node.parent()
                ix--
            }
            // ix ends at -1 when every pair was walked, so the diff runs only after a stop.
            if (ix > 0) {
                check(node != null)

                dispatchDiff(
                    old = before,
                    oldFrom = ix,
                    new = after,
                    newFrom = ix,
                    node = node,
                )
                linked = true
                coordinatorRequired = true
            }
        } else if (before.size == 0) {
            var aggregateMask = 0
            var prev = tail
            var i = after.size - 1
            while (i >= 0) {
                val fork = createNode(after.content[i] as Element, prev)
                aggregateMask = aggregateMask or fork.kindSet()
                fork.setAggregateChildFlags(aggregateMask)
                prev = fork
                i--
            }
            linked = true
            coordinatorRequired = true
        } else {
            // When the sizes differ and before is not empty, both whole vectors are diffed with
            // the cursor at tail.
            dispatchDiff(
                old = before,
                oldFrom = before.size,
                new = after,
                newFrom = after.size,
                node = tail,
            )
            linked = true
            coordinatorRequired = true
        }

        // The new vector becomes current, and the old one is emptied and kept for reuse.
        currentElements = after
        before.clear()
        previousElements = before
        finalizeHead()
        if (coordinatorRequired) {
            updateCoordinators()
        }
        // Passing true attaches every unattached node and also hands each one to
        // NodeChainOps.markForDetach.
        if (linked && layoutNode.ʼˆ()) {
            detachAll(markEachNode = true)
        }
    }

    // Attaches every node that is not attached yet, going from the head to the tail.
    fun detachAll(markEachNode: Boolean) {
        var node: SemanticsTree.Node? = head
        while (node != null) {
            if (!node.isAttached()) {
                node.attach()
                if (markEachNode) {
                    NodeChainOps.markForDetach(node)
                }
            }
            node = node.child()
        }
    }

    // Detaches every attached node, going from the tail to the head.
    fun detachNodes() {
        // Walks parent links up from the tail; head's parent is null after finalizeHead, which
        // ends the loop.
        var node: SemanticsTree.Node? = tail
        while (node != null) {
            if (node.isAttached()) {
                node.detach()
            }
            node = node.parent()
        }
    }

    interface ChainElement
}
