package com.oplus.gallery.framework.abilities.config.nodes

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.config.generated.ConfigNodeGenerator
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode

/**
 * ConfigTree: manages the hierarchical structure of configuration nodes.
 *
 * Implementation Details:
 * - Nodes are stored in a flat map by ID during initialization
 * - Tree structure is built from the flat node list after loading
 * - Qualified key lookups use a cache map for efficient repeated access
 *
 * Usage:
 * - Call initTrees() to parse generated nodes and build the tree structure
 * - Use findNode(id) for lookups by unique identifier
 * - Use findNodeWithQualifiedKey() for lookups by qualified key
 * - Use getLeaves() to collect all terminal configuration nodes
 */
class ConfigTree {
    /**
     * Root nodes of the configuration tree.
     * These are the entry points for tree traversal.
     */
    private var rootNodes: List<ConfigNode>? = null

    /**
     * Recursively collects all leaf nodes (nodes with no children) from a node tree.
     * Leaf nodes represent individual configuration items.
     */
    private fun collectLeaves(node: ConfigNode, leaves: MutableList<ConfigNode>) {
        // Null and empty children both count as a leaf. Calling getLeaves on a leaf therefore
        // returns a list holding just that node.
        if (node.children.isNullOrEmpty()) {
            // This node is a leaf
            leaves.add(node)
        } else {
            // Continue traversing children
            for (child in node.children!!) {
                collectLeaves(child, leaves)
            }
        }
    }

    /**
     * Searches for a node with the given qualified key within a subtree.
     * Uses depth-first search to find the first matching node.
     */
    private fun findDescendantByQualifiedKey(qualifiedKey: String, node: ConfigNode): ConfigNode? {
        // Only descendants are checked, never the node itself. The search is pre-order, so a match
        // inside an earlier sibling's subtree wins over a shallower match in a later sibling.
        node.children?.forEach { child ->
            if (qualifiedKey == child.qualifiedKey) {
                // Found matching node
                return child
            } else {
                // Recursively search deeper
                val found = findDescendantByQualifiedKey(qualifiedKey, child)
                if (found != null) {
                    return found
                }
            }
        }
        return null
    }

    /**
     * Links a parent node with its children from the flat node list.
     * This method performs recursive tree construction:
     * 1. Finds all children of the current node
     * 2. Links them to their parent
     * 3. Recursively processes each child's descendants
     * 4. Removes processed children from the list to avoid duplicates
     */
    private fun attachChildren(node: ConfigNode, allNodes: MutableList<ConfigNode>) {
        // Nodes are removed from allNodes as they are claimed, so each node gets at most one
        // parent. A node whose parentId matches no reachable node stays in the list unlinked. It
        // is still returned by findNode but never by qualified-key search.
        val id = node.id
        val children = ArrayList<ConfigNode>()

        // Find all direct children of this node
        val iterator = allNodes.iterator()
        while (iterator.hasNext()) {
            val maybeChild = iterator.next()
            if (maybeChild.parentId == id) {
                children.add(maybeChild)
                // Removing through the iterator avoids ConcurrentModificationException and
                // shortens the scans made by deeper calls.
                iterator.remove()  // Remove to prevent duplicate processing
            }
        }

        // A leaf's children field is left as it was rather than set to an empty list.
        // collectLeaves treats null the same as empty.
        if (children.isEmpty()) {
            // No children, this is a leaf node
            return
        } else {
            // Link children to parent and process them recursively
            node.children = children
            // All parent links at this level are set before descending.
            for (child in children) {
                child.parentNode = node
            }
            // Each level rescans the remaining list, so building costs up to O(n²) scans. The
            // recursion depth equals the tree depth.
            for (child in children) {
                attachChildren(child, allNodes)
            }
        }
    }

    /**
     * Finds a node by its unique ID.
     * Looks up the map of all nodes loaded during initialization.
     */
    fun findNode(id: String): ConfigNode? {
        // This returns null for every id until initTrees has run.
        return nodesById[id]
    }

    /**
     * Finds a node by its qualified key.
     * Uses a cache for efficient repeated lookups.
     */
    fun findNodeWithQualifiedKey(qualifiedKey: String): ConfigNode? {
        // Check cache first
        val cacheResult = qualifiedKeyMap[qualifiedKey]
        // Only hits are cached. A key that is not found is searched through the whole tree again
        // on every call.
        if (cacheResult != null) {
            return cacheResult
        }

        // Not in cache, search the tree
        rootNodes?.forEach { rootNode ->
            if (rootNode.qualifiedKey == qualifiedKey) {
                // The cache lives in the companion, so every ConfigTree shares it, and initTrees
                // does not clear it.
                qualifiedKeyMap[qualifiedKey] = rootNode
                return rootNode
            } else {
                val result = findDescendantByQualifiedKey(qualifiedKey, rootNode)
                if (result != null) {
                    qualifiedKeyMap[qualifiedKey] = result
                    return result
                }
            }
        }
        return null
    }

    /**
     * Returns all leaf nodes of a given parent node.
     * Leaf nodes are configuration items with no children.
     */
    fun getLeaves(parent: ConfigNode): List<ConfigNode> {
        val leaveNodes = ArrayList<ConfigNode>()
        collectLeaves(parent, leaveNodes)
        return leaveNodes
    }

    /**
     * Initializes the configuration tree from generated nodes.
     *
     * Initialization steps:
     * 1. Load all generated config nodes from ConfigNodeGenerator
     * 2. Identify root nodes (those reporting root())
     * 3. Build the tree structure from root nodes recursively
     * 4. This builds the hierarchical relationships between nodes
     */
    fun initTrees() {
        GTrace.trace("ConfigTree.initTrees") {
            // Step 1: Load all generated nodes into flat map
            nodesById = ConfigNodeGenerator.generateNodes() as MutableMap<String, ConfigNode>

            // Step 2: Collect all nodes for tree building
            val nodeList = ArrayList<ConfigNode>()
            // Copying into a separate list lets tree building remove entries without touching
            // nodesById.
            for (entry in nodesById.entries) {
                nodeList.add(entry.value)
            }

            // Step 3: Build the tree starting from root nodes
            val rootList = ArrayList<ConfigNode>()
            val iterator = nodeList.iterator()
            while (iterator.hasNext()) {
                val node = iterator.next()
                // Roots are removed before linking, so attachChildren can never claim a root as
                // another node's child.
                if (node.root()) {
                    // This is a root node
                    rootList.add(node)
                    iterator.remove()
                }
            }

            // Step 4: Recursively attach children to all root nodes
            for (rootNode in rootList) {
                rootNode.parentNode = null
                attachChildren(rootNode, nodeList)
            }

            // rootNodes stays null until this point, so qualified-key lookups return null before
            // init.
            rootNodes = rootList
        }
    }
    /**
     * This state belongs to the class rather than an instance, so a later initTrees on any
     * instance replaces nodesById for all of them.
     */
    companion object {
        /**
         * Flat map of all nodes organized by their unique ID.
         * Used by findNode() lookups.
         */
        private var nodesById: Map<String, ConfigNode> = emptyMap()

        /**
         * Cache for qualified key lookups.
         * Speeds up findNodeWithQualifiedKey() by avoiding repeated tree traversals.
         */
        private var qualifiedKeyMap: MutableMap<String, ConfigNode> = LinkedHashMap()
    }
}
