package com.oplus.gallery.standard_lib.scheduler.session

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.Worker
import java.io.PrintWriter
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
internal class SessionStack(private val lock: ReentrantReadWriteLock) {
    companion object {
        private const val TAG = "SessionStack"
        const val DEFAULT_POSITION = 0
    }

    // The head of the session stack.
    private var head: SessionNode? = null

    // The tail of the session stack.
    private var tail: SessionNode? = null

    // The size of the session stack.
    var size: Int = 0

    // The node from which workers are polled next.
    @Volatile
    private var currentNode: SessionNode? = null

    // Listener given to each node; updates the current node.
    private val nodeListener: (node: SessionNode) -> Unit = { node ->
        updateCurrentNode(node)
    }

    // Dump the session stack for debugging.
    internal fun dump(writer: PrintWriter) = lock.read {
        writer.println("dump: --------------start--------------")
        var current = head
        while (current != null) {
            writer.println("dump: $current")
            current = current.next
        }
        writer.println("dump: currentNode: $currentNode")
        writer.println("dump: size: $size")
        writer.println("dump: ---------------end---------------")
    }

    /**
     * Moves the specified [session] to the top of the session stack.
     *
     * It removes the session from its current position and inserts it at the appropriate position
     * based on the session's level.
     *
     * @param session The session to be moved to the top.
     */
    fun bringToFront(session: Session<*>): Nothing? = lock.write {
        GLog.d(TAG, "bringToFront: $session")
        var current = head
        var targetNode: SessionNode? = null
        var reachedNode: SessionNode? = null
        // Nodes before the session's own node are compared by level. targetNode is the first with
        // an equal or lower level, and reachedNode the last with a higher one. The walk stops at
        // the session's node and never looks past it.
        while (current != null && current.session !== session) {
            if (targetNode == null && session.level >= current.session.level) {
                targetNode = current
            } else if (session.level < current.session.level) {
                reachedNode = current
            }
            current = current.next
        }
        if (current != null) {
            removeNode(current)
        }
        // With levels [5, 3, 3, 1], a new level-3 session goes before the first 3, giving [5, new,
        // 3, 3, 1], ahead of its level peers. If no node qualifies, it goes before head, and an
        // empty stack gets it as sole node.
        val newNode = if (targetNode != null) {
            insertBefore(targetNode, session)
        } else if (reachedNode != null) {
            insertAfter(reachedNode, session)
        } else {
            insertBefore(head, session)
        }
        // Only change current session when task is available.
        if (session.size() > 0) {
            updateCurrentNode(newNode)
        }
        // The trailing null gives the locked block, and so the function, the type Nothing?.
        null
    }

    /**
     * Moves the specified [session] to the bottom of the session stack.
     *
     * It removes the session from its current position and inserts it at the appropriate position
     * based on the session's level.
     *
     * @param session The session to be moved to the bottom.
     */
    fun bringToLast(session: Session<*>): Nothing? = lock.write {
        GLog.d(TAG, "bringToLast: $session")
        var current = tail
        var targetNode: SessionNode? = null
        var reachedNode: SessionNode? = null
        // This mirrors bringToFront, walking from tail. Levels [5, 3, 3, 1] with a level-3 session
        // give [5, 3, 3, new, 1], behind its level peers.
        while (current != null && current.session !== session) {
            if (targetNode == null && session.level <= current.session.level) {
                targetNode = current
            } else if (session.level > current.session.level) {
                reachedNode = current
            }
            current = current.prev
        }
        if (current != null) {
            removeNode(current)
        }
        if (targetNode != null) {
            insertAfter(targetNode, session)
        } else if (reachedNode != null) {
            insertBefore(reachedNode, session)
        } else {
            insertAfter(tail, session)
        }
        null
    }

    /**
     * Moves the specified [session] one step back by swapping its node with the next node.
     *
     * If the session is not found in the stack, returns false.
     * If the next node's session has a different level, the session is removed from the stack
     * and `false` is returned.
     *
     * @param session The session to be moved.
     * @return `true` if the session was moved, otherwise `false`.
     */
    fun bringToBack(session: Session<*>): Boolean = lock.write {
        GLog.d(TAG, "bringToBack: $session")
        val node = findNodeFrom(head, session)
        return if (node != null) {
            val nextNode = node.next
            // Only a same-level neighbour may be swapped, so level order is kept. This check also
            // ensures node.next is non-null for the swap below.
            if (nextNode?.session?.level == node.session.level) {
                // Head, tail and currentNode are fixed up before relinking, while node.next still
                // refers to the neighbour that moves ahead.
                if (currentNode === node) {
                    currentNode = node.next
                }
                if (head === node) {
                    head = node.next
                }
                if (tail === node.next) {
                    tail = node
                }
                // Swapping positions as well as links keeps position values in step with list
                // order.
                swapPositions(node, node.next!!)

                // The order matters: node.prev is read to relink its old predecessor before
                // node.prev is reassigned to temp. Afterwards temp sits before node and both outer
                // neighbours point at the swapped pair.
                val temp = node.next
                node.next = temp?.next
                temp?.prev = node.prev
                temp?.next?.prev = node
                node.prev?.next = temp
                node.prev = temp
                temp?.next = node

                true
            } else {
                removeNode(node)
                false
            }
        } else {
            false
        }
    }

    /**
     * Removes the specified session from the stack.
     *
     * @param session The session to be removed.
     */
    fun remove(session: Session<*>): Nothing? = lock.write {
        GLog.d(TAG, "remove: $session")
        val node = findNodeFrom(head, session)
        if (node != null) {
            removeNode(node)
        }
        null
    }

    /**
     * Dequeues the next available worker from the session stack.
     *
     * It iterates through the sessions starting from either the current node (if it exists)
     * or the head (if the current node is null). If a session has an available worker,
     * it sets that session as the current node and returns the [Worker].
     * If no worker is found, it resets the current node to null and returns null.
     *
     * @return The first available [Worker], or null if all sessions are empty.
     */
    fun popWorker(): Worker<*>? = lock.write {
        // Polling resumes at currentNode, so sessions before it are not polled in this call. The
        // node that yields a worker becomes current for the next call.
        var node: SessionNode? = currentNode ?: head
        while (node != null) {
            val task = node.session.pollWorker()
            if (task != null) {
                currentNode = node
                return task
            }
            node = node.next
        }
        // When every session from the start point is empty, clearing currentNode makes the next
        // call start again from head.
        currentNode = null
        return null
    }


    /**
     * Sets the current node to the given node if there is no current node
     * or the given node's position is greater than the current node's.
     *
     * @param node The node whose position is compared with the current node.
     */
    private fun updateCurrentNode(node: SessionNode) = lock.write {
        // currentNode only moves to a node with a greater position, never to one with an equal or
        // lower position.
        if (currentNode == null) {
            currentNode = node
        } else if (node.position > currentNode!!.position) {
            currentNode = node
        }
    }

    /**
     * Checks if the given session is already present in the stack.
     *
     * @param session The session to check for presence.
     * @return `true` if the session exists in the stack, otherwise `false`.
     */
    fun contains(session: Session<*>): Boolean = lock.read {
        var node = head
        while (node != null) {
            if (node.session === session) return true
            node = node.next
        }
        return false
    }

    /**
     * Adjusts the position of session nodes after the specified node by decrementing their position.
     * This method is utilized during removal and insertion processes to maintain accurate ordering
     * within the session stack.
     *
     * @param node The node after which the positions of subsequent nodes will be decremented.
     */
    private fun decrementPositionsAfter(node: SessionNode) = lock.write {
        var current = node.next
        while (current != null) {
            current.position = current.position - 1
            current = current.next
        }
    }

    /**
     * Finds the node containing the specified session, starting from the given node.
     *
     * @param startNode The node to start the search from.
     * @param session The session to find.
     * @return The node containing the session, or null if not found.
     */
    private fun findNodeFrom(startNode: SessionNode?, session: Session<*>): SessionNode? {
        var current = startNode
        // A read lock can be taken while the write lock is held, so this works inside the
        // write-locked callers. Returning from inside the block releases the lock.
        lock.read {
            while (current != null && current.session !== session) {
                current = current.next
            }
            return current
        }
    }

    /**
     * Finds the session associated with the specified tag within the session stack.
     *
     * @param tag The tag used to identify the session.
     * @return The session associated with the given tag, or null if no session is found.
     */
    fun findSession(tag: String): Session<*>? {
        lock.read {
            var node = head
            // Tags are compared by equality, unlike sessions, which are compared by identity. The
            // first match from head is returned.
            while (node != null && node.session.tag != tag) {
                node = node.next
            }
            return node?.session
        }
    }

    /**
     * Inserts a new session node after the specified node.
     *
     * @param node The node after which the session will be inserted.
     * @param session The session to be inserted into a new node.
     * @return The newly created and inserted session node.
     */
    private fun insertAfter(node: SessionNode?, session: Session<*>): SessionNode = lock.write {
        // A null anchor only occurs when the stack is empty, via tail or head. The new node then
        // takes DEFAULT_POSITION.
        val newNode =
            SessionNode(node, node?.next, session, node?.position?.minus(1) ?: DEFAULT_POSITION, nodeListener)
        if (node == null) {
            // Special case: no anchor node, the new node becomes both head and tail.
            head = newNode
            tail = newNode
        } else {
            // Insert the new node into double-linked nodes.
            node.next = newNode
            if (node === tail) tail = newNode
            // Update position(because it maybe insert to the tail of session stack).
            decrementPositionsAfter(newNode)
        }
        size++
        return newNode
    }

    /**
     * Inserts a new session node before the specified node.
     *
     * @param node The node before which the session will be inserted.
     * @param session The session to be inserted into a new node.
     * @return The newly created and inserted session node.
     */
    private fun insertBefore(node: SessionNode?, session: Session<*>): SessionNode = lock.write {
        val newNode =
            SessionNode(node?.prev, node, session, node?.position ?: DEFAULT_POSITION, nodeListener)
        if (node == null) {
            // Special case: no anchor node, the new node becomes both head and tail.
            head = newNode
            tail = newNode
        } else {
            // Insert the new node into double-linked nodes.
            node.prev = newNode
            if (node === head) head = newNode
            // Update position(because it maybe insert to the head of session stack).
            decrementPositionsAfter(newNode)
        }
        size++
        return newNode
    }

    /**
     * Swaps the positions of two session nodes.
     *
     * @param node1 The first node to swap.
     * @param node2 The second node to swap.
     */
    private fun swapPositions(node1: SessionNode, node2: SessionNode) = lock.write {
        val tempPosition = node1.position
        node1.position = node2.position
        node2.position = tempPosition
    }

    /**
     * Removes a session node from the stack and adjusts the positions of subsequent nodes.
     *
     * @param node The node to be removed.
     */
    private fun removeNode(node: SessionNode) = lock.write {
        // This runs before unlinking because it walks node.next, which is cleared below.
        decrementPositionsAfter(node)
        if (head === node) {
            head = node.next
        }
        if (tail === node) {
            tail = node.prev
        }
        // currentNode falls back to the predecessor. If that is null, the next popWorker starts
        // from head.
        if (currentNode === node) {
            currentNode = node.prev
        }
        node.next?.prev = node.prev
        node.prev?.next = node.next
        // Links of the removed node are cleared so it keeps no references into the stack.
        node.prev = null
        node.next = null
        size--
    }

    /**
     * Retrieves the position of the specified session within the stack.
     *
     * @param session The session to locate.
     * @return The position of the session in the stack, or -1 if not found.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getSessionPosition(session: Session<*>): Int = lock.read {
        // This counts list index from 0 at head, which is not the node's stored position field.
        var position = -1
        var current = head
        while (current != null) {
            position++
            if (current.session === session) {
                return position
            }
            current = current.next
        }
        return -1 // Return -1 if the session is not found.
    }
}
