/*
 * Point-region quadtree that keeps items in leaf sets and answers rectangle queries. insert and
 * remove descend by comparing the given coordinates with each node's midpoints. A leaf that passes
 * 50 items below depth 40 splits into four children and reinserts its items using each item's own
 * point. Callers must pass the same coordinates to remove as to insert and keep them equal to
 * item.point, otherwise the descent can reach a different leaf.
 */
package app.geo.index;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import geometry.Bounds;
import projection.Point;
import quadtree.QuadItem;

public final class QuadTree {

    /**
     * A leaf splits only after its 51st item arrives.
     */
    private static final int NUM_OF_ITEMS_PER_QUAD = 50;
    /**
     * Leaves at depth 40 keep growing without splitting, which bounds recursion when many items
     * share one point.
     */
    private static final int MAX_DEPTH = 40;

    /**
     * Null for leaves. Once set it holds four children: 0 is x<midX,y<midY; 1 is x>=midX,y<midY; 2
     * is x<midX,y>=midY; 3 is both >=.
     */
    public ArrayList<QuadTree> children = null;
    public final int depth;
    /**
     * Null until a leaf's first insert, and null again after the node splits; an inner node keeps
     * no items.
     */
    public LinkedHashSet<QuadItem> items;
    public final Bounds bounds;

    public QuadTree(final double minX, final double maxX,
             final double minY, final double maxY, int depth) {
        this(new Bounds(minX, maxX, minY, maxY), depth);
    }

    public QuadTree(final Bounds bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    public void insert(final double x, final double y, final QuadItem item) {
        if (children != null) { // is inner node
            final int index;
            // Points exactly on a midline go to the higher-index side: x == midX selects 1 or 3,
            // and y == midY selects 2 or 3.
            if (y < bounds.midY) {
                index = x < bounds.midX ? 0 : 1;
            } else {
                index = x < bounds.midX ? 2 : 3;
            }
            children.get(index).insert(x, y, item);
            return;
        }
        // is leaf node

        if (items == null) {
            items = new LinkedHashSet<>();
        }

        // Set semantics keep one copy when the same item is inserted twice, and the split check
        // still runs.
        items.add(item);

        // handle cases when there are too many items in a quad
        if (items.size() > NUM_OF_ITEMS_PER_QUAD && depth < MAX_DEPTH) {
            children = new ArrayList<>(4);

            children.add(new QuadTree(
                    bounds.minX,
                    bounds.midX,
                    bounds.minY,
                    bounds.midY,
                    depth + 1
            ));

            children.add(new QuadTree(
                    bounds.midX,
                    bounds.maxX,
                    bounds.minY,
                    bounds.midY,
                    depth + 1
            ));

            children.add(new QuadTree(
                    bounds.minX,
                    bounds.midX,
                    bounds.midY,
                    bounds.maxY,
                    depth + 1
            ));

            children.add(new QuadTree(
                    bounds.midX,
                    bounds.maxX,
                    bounds.midY,
                    bounds.maxY,
                    depth + 1
            ));

            // The field is cleared before reinserting because children is already set. Each
            // recursive insert then routes to a child instead of back into this set.
            LinkedHashSet<QuadItem> items = this.items;
            this.items = null;

            for (final QuadItem aItem : items) {
                final Point p = aItem.point;
                insert(p.x, p.y, aItem);
            }
        }
    }

    public boolean remove(final double x, final double y, final QuadItem item) {
        if (children != null) { // is inner node
            final int index;
            if (y < bounds.midY) {
                index = x < bounds.midX ? 0 : 1;
            } else {
                index = x < bounds.midX ? 2 : 3;
            }
            return children.get(index).remove(x, y, item);
        }
        // is leaf node

        if (items == null) {
            return false;
        }

        // remove never merges children, so a node that has split stays an inner node even after it
        // empties.
        return items.remove(item);
    }

    /**
     * Nodes whose bounds do not overlap r are pruned with strict comparisons. Matches are appended
     * to the caller's list, which is never cleared here.
     */
    public void query(final Bounds r, final ArrayList<QuadItem> result) {
        // skip nodes that do not intersect the query bounds
        if (!(r.minX < bounds.maxX &&
                bounds.minX < r.maxX &&
                r.minY < bounds.maxY &&
                bounds.minY < r.maxY)) {
            return;
        }

        if (children != null) {
            // search inside subtrees
            for (final QuadTree child : children) {
                child.query(r, result);
            }
        } else if (items != null) {
            // A leaf that lies wholly inside r adds all its items without checking each point;
            // otherwise each point goes through r.contains.
            if (bounds.minX >= r.minX &&
                    bounds.maxX <= r.maxX &&
                    bounds.minY >= r.minY &&
                    bounds.maxY <= r.maxY) {
                // all items lie inside the query bounds
                result.addAll(items);
            } else {
                // collect items that lie inside the query bounds
                for (final QuadItem item : items) {
                    final Point point = item.point;
                    if (r.contains(point.x, point.y)) {
                        result.add(item);
                    }
                }
            }
        }
    }
}
