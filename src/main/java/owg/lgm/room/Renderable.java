/*
 * Base for depth-sorted drawable objects with a visibility flag.
 */
package owg.lgm.room;

import java.util.Comparator;

import owg.lgm.util.AutoDestructibleImpl;

public abstract class Renderable extends AutoDestructibleImpl {
    public static Comparator<Renderable> DEPTH_COMPARATOR = new Comparator<Renderable>() {
        @Override
        public int compare(Renderable o1, Renderable o2) {
            // Arguments are swapped so higher depth sorts first: depth 10 before depth 2.
            return Integer.compare(o2.depth, o1.depth);
        }
    };

    public int depth;
    public boolean visible;

    public abstract void render();
}
