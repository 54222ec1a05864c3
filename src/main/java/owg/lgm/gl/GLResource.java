/*
 * Keeps a registry of weak references to every GL-backed resource so all of them can be created or
 * released in one call. Each constructor registers the instance and keeps its index; dispose
 * releases it once and removes that entry. initAll and uninitAll drop entries whose resources were
 * collected and call init or uninit on the rest.
 */
package owg.lgm.gl;

import com.jogamp.opengl.GL2ES1;

import java.lang.ref.WeakReference;

import owg.lgm.util.DestructibleImpl;
import owg.lgm.util.FixedIndexList;
import owg.util.autoname.AutoName;

public abstract class GLResource extends DestructibleImpl {

    protected static final FixedIndexList<WeakReference<GLResource>> registry = new FixedIndexList<WeakReference<GLResource>>();

    /**
     * Runs two passes: resources reporting order 0 are initialized in the first and those
     * reporting 1 in the second; any other order is never initialized here.
     */
    public static void initAll(GL2ES1 gl) {
        WeakReference<GLResource> ref;
        GLResource res;

        // types with init order of zero are initialized first.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < registry.size(); i++) {
                if (registry.containsIndex(i)) {
                    ref = registry.get(i);
                    res = ref.get();
    
                    if (res == null) {
                        // A collected resource's entry is removed and i is stepped back so the
                        // same index is checked again.
                        registry.removeIndex(i);
                        i--;
                    } else {
                        if (res.getInitOrder() == pass) {
                            res.init(gl);
                        }
                    }
                }
            }
        }
    }

    public static void uninitAll(GL2ES1 gl) {
        WeakReference<GLResource> ref;
        GLResource res;
        for (int i = 0; i < registry.size(); i++) {
            if (registry.containsIndex(i)) {
                ref = registry.get(i);
                if (ref != null) {
                    res = ref.get();
    
                    if (res == null) {
                        registry.removeIndex(i);
                        i--;
                    } else {
                        res.uninit();
                    }
                }
            }
        }
    }

    protected String name;
    protected final transient int regIndex;

    public GLResource(String name) {
        this.name = name;
        this.regIndex = registry.add(new WeakReference<GLResource>(this));
    }

    public GLResource() {
        this.name = AutoName.create(this.getClass());
        this.regIndex = registry.add(new WeakReference<GLResource>(this));
    }

    @Override
    public void dispose() {
        if (! isDisposed()) {
            // The isDisposed guard keeps a second dispose from calling uninit or removing the
            // registry entry twice.
            uninit();
            registry.removeIndex(regIndex);
        }
        super.dispose();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName()+": "+this.name;
    }

    public abstract int getInitOrder();

    public abstract void init(GL2ES1 gl);

    public abstract void uninit();

    @Override
    protected void finalize() {
        if (! isDisposed()) {
            // Only prints a message; finalize releases nothing itself.
            System.err.println("Leaked "+this.toString());
        }
    }
}
