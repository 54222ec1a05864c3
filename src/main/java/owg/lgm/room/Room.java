package owg.lgm.room;

import com.jogamp.opengl.GL2ES1;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import owg.lgm.Activity;
import owg.lgm.Background;
import owg.lgm.Collider;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.IImage;
import owg.lgm.ObjectTransform;
import owg.lgm.Sprite;
import owg.lgm.gl.BlendMode;
import owg.lgm.gl.Tex2D;
import owg.lgm.gl.TexSampler;
import owg.lgm.in.InputState;
import owg.lgm.in.KeyListener;
import owg.lgm.in.MouseIntersector;
import owg.lgm.in.MouseListener;
import owg.lgm.plaf.Engine;
import owg.lgm.util.AutoDestructibleImpl;
import owg.lgm.util.Destructible;
import owg.lgm.util.Reflect;
import owg.lgm.util.SaveGame;
import owg.util.catalog.Catalog;
import owg.util.iorderset.IOrderHashSet;
import owg.util.iorderset.IOrderSet;
import owg.util.math.Clamp;
import owg.util.math.Modulo;

public class Room extends AutoDestructibleImpl implements Activity {
    /** The room currently active */
    public static Room CURRENT;
    /** Registry used to store persistent instances. */
    protected static IOrderHashSet<Entity> persistentInstances = new IOrderHashSet<>();
    /** Registry used to store persistent rooms. */
    protected static HashMap<String, Room> persistentRooms = new HashMap<>();
    /** Removes all persistent objects and rooms. */
    public static void clearPersistence() {
        // Rooms are disposed before instances, and each room's dispose detaches the persistent
        // instances from it.
        for (Room r : persistentRooms.values()) {
            r.dispose();
        }
        persistentRooms.clear();
        for (Entity e : persistentInstances) {
            e.dispose();
        }
        persistentInstances.clear();
    }
    /**
     * Saves all persistent data to the output stream.
     * @param out contains output stream target.
     */
    public static void save(OutputStream out) throws IOException {
        // The write order here is the contract that load() reads back.
        try (BufferedOutputStream bos = new BufferedOutputStream(out)
                ; DataOutputStream dos = new DataOutputStream(bos)) {
            SaveGame g = new SaveGame(true);
            // global state, persistent data and the current room
            g.write(dos, Engine.EN.gameConfig.global);
            g.write(dos, persistentInstances);
            g.write(dos, persistentRooms);
            g.write(dos, CURRENT);
        }
    }
    /**
     * Loads all persistent data from the input stream.
     * @param in contains input stream source.
     */
    public static void load(InputStream in) throws IOException {
        try {
            try (InputStream bin = new BufferedInputStream(in)
                    ; DataInputStream dis = new DataInputStream(bin)) {
                SaveGame g = new SaveGame(false);
                // disable registration from entity constructors
                Entity.REGISTER = false;
                // read objects
                Object global = g.read(dis, null);
                @SuppressWarnings("unchecked")
                IOrderHashSet<Entity> pInstances = (IOrderHashSet<Entity>) g.read(dis, null);
                @SuppressWarnings("unchecked")
                HashMap<String, Room> pRooms = (HashMap<String, Room>) g.read(dis, null);
                Room cRoom = (Room) g.read(dis, null);
                // clear up old data
                clearPersistence();
                CURRENT.dispose();
                // activate new data
                Reflect.copy(Engine.EN.gameConfig.global, global);
                persistentInstances = pInstances;
                persistentRooms = pRooms;
                CURRENT = cRoom;
                // restore in order
                g.restoreAll(Engine.EN.gl);
                // Thrown on every successful load, so callers must treat this exception as the
                // normal way to switch to the loaded room.
                throw new ActivityChangeException(ActivityChangeType.PAUSE_RESUME, CURRENT);
            }
        } finally {
            Entity.REGISTER = true;
        }
    }
    /** Transition function, default is {@link TransitionKind#NONE} */
    public static TransitionFunc transition = TransitionKind.NONE;
    /** Number of steps to finish transition. */
    public static int transitionSteps = 0;
    // -- fields
    /** Index of the room data. */
    public int index;
    /** Static information on room configuration. */
    public RoomData.RoomInfo info;
    /** Flags if this room has creation code to run. */
    public boolean hasCreationCode;
    /** Static information and object specific data on backgrounds of room. */
    public BackgroundData[] backgrounds;
    /** Static information and object specific data on views of room. */
    public ViewData[] views;
    /** Static information on initial instances. */
    protected RoomData.InstanceInfo[] instanceInfo;
    /** Static information on initial tiles. */
    protected RoomData.TileInfo[] tileInfo;
    /** Retrieves the persistent room for the given data. If there is none, a new one is created.
     * @param data room data
     * @return room for requested data
     */
    public static Room of(RoomData data) {
        // A new room is not registered here. start() adds it to persistentRooms on its first run
        // if info.persistent is set.
        Room r = persistentRooms.get(data.info.name);
        if (r == null) {
            r = new Room(data);
        }
        return r;
    }
    /**
     * Temporary, mutable data used to control each background in the room.
     */
    public static class BackgroundData extends RoomData.BackgroundInfo {
        protected Background background;
        @Override
        public void setBackgroundName(String backgroundName) {
            super.setBackgroundName(backgroundName);
            // An empty name clears the background, and the drawing methods skip null backgrounds.
            background = backgroundName.isEmpty() ? null : Background.get(backgroundName);
        }
        /** @return the background, possibly null. */
        public Background getBackground() {
            return background;
        }
        /**
         * @param background the background to set, must not be null.
         */
        public void setBackground(Background background) {
            // A null background throws here, when background.name is read.
            this.background = background;
            this.backgroundName = background.name;
        }
    }
    /**
     * Temporary, mutable data used to control each view (camera) in the room.
     */
    public static class ViewData extends RoomData.ViewInfo {
        protected Class<? extends Entity> objectType = null;
        @Override
        public void setObjectName(String objectName) {
            this.objectType = objectName.isEmpty() ? null : GMLib.object(objectName);
        }
        /** @return the object for following, possibly null. */
        public Entity getObject() {
            // The instance is looked up on every call, so the view follows whichever instance of
            // the type GMLib.instance returns at that moment.
            if (objectType != null) {
                return GMLib.instance(objectType);
            }
            return null;
        }
    }
    // -- dynamic data
    /** Initialization flag. */
    protected boolean initd = false;
    /** Registry for active entities. */
    public Catalog<Destructible> active;
    /** Registry for inactive entities. */
    public Catalog<Destructible> inactive;
    /** The list of instances created and maintained by this room. */
    protected final ArrayList<Entity> instances = new ArrayList<>(1024);
    /** The tile manager managing the room tiles. */
    public TileManager tiles;
    /** Sorted instances for rendering. */
    protected final transient ArrayList<Renderable> sortedInstances = new ArrayList<>(1024);
    /** Current index while iterating instances. */
    protected int iterator;
    /** Upper bound while iterating instances. */
    protected int iteratorMax;
    /** Render in progress flag. */
    protected boolean render = false;
    /** Index of the view being rendered. */
    protected int viewIndex = 0;
    /** Current transition object during room switching. */
    protected Transition currentTransition;
    /** Creates a room not attached to any room data. */
    protected Room() {
    }
    /**
     * Creates a room from the given room data.
     * @param data the room data.
     */
    public Room(RoomData data) {
        this.active = new Catalog<>();
        this.inactive = new Catalog<>();
        this.tiles = new TileManager();
        autoDestroy(tiles);
        this.index = data.index;
        // info is a separate object from data.info, so setRoomSpeed and setCaption never change
        // the room data. instanceInfo and tileInfo are shared with data, not copied.
        this.info = Reflect.copy(new RoomData.RoomInfo(), data.info);
        this.hasCreationCode = !data.creationCode.isEmpty();
        this.backgrounds = Reflect.arrayCopy(new BackgroundData[data.backgrounds.length], data.backgrounds);
        this.views = Reflect.arrayCopy(new ViewData[data.views.length], data.views);
        this.instanceInfo = data.instances;
        this.tileInfo = data.tiles;
    }
    @Override
    public void start(GL2ES1 gl, ActivityChangeType eventType) {
        // A resume skips the transition, instance setup and roomStart entirely.
        if (eventType == ActivityChangeType.PAUSE_RESUME) {
            // no initialization required
            return;
        }
        // initiate a transition
        if (transitionSteps > 0 && transition != TransitionKind.NONE) {
            currentTransition = new Transition(transition, transitionSteps, makeTransitionImage());
            autoDestroy(currentTransition);
        }
        // Transition settings apply to one room change only.
        transition = TransitionKind.NONE;
        transitionSteps = 0;
        // becomes current room
        CURRENT = this;
        // -- apply room settings
        Engine.EN.setTargetFPS(info.fps);
        if (info.caption != null) {
            Engine.EN.setTitle(info.caption);
        }
        // -- instances and objects
        if (!initd) {
            initd = true;
            if (info.persistent) {
                persistentRooms.put(info.name, this);
            }
            // create and add objects
            tiles.init(tileInfo);
            // add persistent objects to new list, note persistent instances are generated once per room!
            boolean[] alreadyExists = new boolean[instanceInfo.length];
            for (Entity e : persistentInstances) {
                if (info.name.equals(e.persistenceSourceRoomName)) {
                    // already exists.
                    alreadyExists[e.persistenceSourceInstanceIndex] = true;
                }
                // Every persistent instance is added, including ones created in other rooms.
                add(e);
            }
            // non-existing persistent objects should be generated
            iterator = instances.size(); // do not regen previous ones
            for (int i = 0; i < instanceInfo.length; i++) {
                if (!alreadyExists[i]) {
                    newInstance(i);
                }
            }
            // store for createEvents
            iteratorMax = instances.size();
            // first create then enable, order can matter
            while (iterator < iteratorMax) {
                Entity instance = instances.get(iterator);
                if (!instance.isDisposed()) {
                    instance.createEvent();
                }
                ++iterator;
            }
            // -- call gameStart events on first load, or restart
            if (eventType == ActivityChangeType.GAME_START || eventType == ActivityChangeType.GAME_RESTART) {
                iterator = 0;
                iteratorMax = instances.size();
                while (iterator < iteratorMax) {
                    Entity instance = instances.get(iterator);
                    if (instance.isActive()) {
                        instance.gameStart();
                    }
                    ++iterator;
                }
            }
            // creation code
            if (hasCreationCode && !Engine.EN.gameConfig.creationCodes.runCreationCode(info.name)) {
                System.err.println("Warning: Creation code not handled for: \"" + info.name + "\"");
            }
        }
        // -- roomStart every time
        iterator = 0;
        iteratorMax = instances.size();
        while (iterator < iteratorMax) {
            Entity instance = instances.get(iterator);
            if (instance.isActive()) {
                instance.roomStart();
            }
            ++iterator;
        }
        Engine.EN.resetFrameTime();
        // do this after activation, we know that instances are there
        if (currentTransition != null) {
            render();
            currentTransition.init(makeTransitionImage());
        }
        // synchronize views
        stepViews();
    }
    /**
     * Creates a transition image from the frame buffer.
     * @return transition texture.
     */
    protected Tex2D makeTransitionImage() {
        IImage prevImg = Engine.EN.fbm.screenshot();
        return new Tex2D(Engine.EN.gl, prevImg, false, TexSampler.CLAMP);
    }
    public void setRoomSpeed(int fps) {
        Engine.EN.setTargetFPS(fps);
        info.fps = fps;
    }
    public void setCaption(String caption) {
        info.caption = caption;
        Engine.EN.setTitle(caption);
    }
    @Override
    public void run(GL2ES1 gl) {
        if (currentTransition != null) {
            Engine.EN.clear();
            Engine.EN.gl.glViewport(0, 0, Engine.EN.getSurfaceWidth(), Engine.EN.getSurfaceHeight());
            if (currentTransition.render()) {
                // Taken out of the auto-destroy list first, so the room's own disposal does not
                // dispose it a second time.
                autoDestructibles.remove(currentTransition); // otherwise it would be killed by room end
                currentTransition.dispose();
                currentTransition = null;
            }
        } else {
            // When frozen, no step or render happens but the last frame is still blitted.
            if (Engine.EN.isFocused() || !Engine.EN.gameConfig.freezeOnFocusLoss) {
                step();
                render();
            }
            // display buffer
            Engine.EN.clear();
            Engine.EN.fbm.blit(Engine.EN.getSurfaceWidth(), Engine.EN.getSurfaceHeight());
        }
    }
    /**
     * Creates a new instance from the initial instance data.
     * @param index index of instance
     * @return the instance created
     */
    protected Entity newInstance(int index) {
        RoomData.InstanceInfo inf = this.instanceInfo[index];
        try {
            Class<? extends Entity> type = GMLib.object(inf.object);
            // Every object type must declare a public (double, double) constructor. Any reflection
            // failure is rethrown unchecked with the object name.
            Constructor<? extends Entity> constructor = type.getConstructor(double.class, double.class);
            Entity e = constructor.newInstance((double) inf.x, (double) inf.y);
            e.image_xscale = inf.xscale;
            e.image_yscale = inf.yscale;
            e.image_angle = inf.angle;
            e.image_blend = inf.color;
            // Alpha comes from the top byte of the packed color, e.g. 0x80FFFFFF gives 128 / 255 ≈
            // 0.502.
            e.image_alpha = ((inf.color >>> 24) & 0xff) / 255D;
            if (inf.creationCode != null) {
                e.initID(inf.id, inf.creationCode);
            }
            e.persistenceSourceRoomName = info.name;
            e.persistenceSourceInstanceIndex = index;
            return e;
        } catch (Exception e) {
            throw new RuntimeException("Failed to create instance of " + inf.object, e);
        }
    }
    @Override
    public void end(GL2ES1 gl, ActivityChangeType eventType) {
        if (eventType == ActivityChangeType.PAUSE_RESUME) {
            // keep contents
            return;
        }
        // calls room code
        iterator = 0;
        iteratorMax = instances.size();
        while (iterator < iteratorMax) {
            Entity instance = instances.get(iterator);
            if (instance.isActive()) {
                instance.roomEnd();
            }
            ++iterator;
        }
        // -- call gameEnd events on last load, or restart
        if (eventType == ActivityChangeType.GAME_END || eventType == ActivityChangeType.GAME_RESTART) {
            iterator = 0;
            iteratorMax = instances.size();
            while (iterator < iteratorMax) {
                Entity instance = instances.get(iterator);
                if (instance.isActive()) {
                    instance.gameEnd();
                }
                ++iterator;
            }
        }
        // Persistent rooms keep their instances for the next visit. Otherwise the room is disposed
        // first, then each non-persistent instance.
        if (!info.persistent) {
            dispose();
            // delete objects only for non-persistent instances.
            iterator = 0;
            iteratorMax = instances.size();
            while (iterator < iteratorMax) {
                Entity instance = instances.get(iterator);
                if (!instance.persistent) {
                    instance.dispose();
                }
                ++iterator;
            }
        }
    }
    @Override
    public void dispose() {
        super.dispose();
        // Persistent instances outlive the room, so they are told to detach from it.
        for (Entity e : persistentInstances) {
            e.removeNotify(this);
        }
    }
    /** Add a new entity to instances.
     * @param entity the entity. Must not be null.
     */
    public void add(Entity entity) {
        assert !isDisposed() : "Illegal instance creation after room end: " + entity;
        active.add(entity);
        instances.add(entity);
        entity.addNotify(this);
        // Persistent entities are also tracked globally so later rooms and save() can find them.
        if (entity.persistent) {
            persistentInstances.add(entity);
        }
    }
    /**
     * Removes a disposed entity from this room.
     */
    public void disposeNotify(Entity e) {
        // sortedInstances holds this frame's snapshot of instances while rendering, so removal is
        // refused until render() resets the flag.
        if (render) {
            throw new RuntimeException("Illegal destruction during render: " + e);
        }
        if (e.persistent) {
            persistentInstances.remove(e);
        }
        int index = instances.indexOf(e);
        if (index != -1) {
            if (e.isActive()) {
                active.remove(e);
            } else {
                inactive.remove(e);
            }
            instances.remove(index);
            // Removing shifts every later entry down one slot, so both cursors are adjusted to
            // keep a running loop correct. For example, with iterator 3 and iteratorMax 10, if the
            // entity at index 3 disposes itself, iterator becomes 2 and iteratorMax 9. The loop's
            // ++iterator then lands on index 3, which now holds the former entry 4.
            if (index < iteratorMax) {
                --iteratorMax;
            }
            if (index <= iterator) {
                --iterator;
            }
        }
    }
    /** Key listener cache. */
    protected final static ArrayList<KeyListener> klCache = new ArrayList<>(16);
    /** Mouse listener cache. */
    protected final static ArrayList<MouseListener> mlCache = new ArrayList<>(16);
    /** Mouse intersector cache. */
    protected final static ArrayList<MouseIntersector> miCache = new ArrayList<>(16);
    /** Collider cache. */
    protected final static ArrayList<Collider> clCache = new ArrayList<>(64);
    /**
     * Step event.
     */
    public void step() {
        // The step order is previous-state, timing, input, hover, step, physics, collisions, end
        // step, then background and view movement.
        render = false;
        // set object states for prev / current
        iterator = 0;
        iteratorMax = instances.size();
        while (iterator < iteratorMax) {
            Entity instance = instances.get(iterator);
            if (instance.isActive()) {
                instance.setPrevious();
                // start of the step, (re)set per step variables
                instance.beginStep();
                instance.doTiming();
            }
            ++iterator;
        }
        // keyboard events
        InputState in = Engine.EN.in;
        try {
            GMLib.instances(klCache, KeyListener.class);
            // The size is re-read each pass because handlers may append events, which are then
            // delivered in the same step.
            for (int i = 0; i < in.getKeyEvents().size() /* each new event may create new key events */; i++) {
                for (int j = 0; j < klCache.size(); j++) {
                    KeyListener e = klCache.get(j);
                    // Checked per listener because a handler can dispose listeners or change the
                    // event list.
                    if (!e.isDisposed() && i < in.getKeyEvents().size()) {
                        e.keyEvent(in.getKeyEvents().types.get(i), in.getKeyEvents().ids.get(i));
                    }
                }
            }
            // mouse events
            GMLib.instances(mlCache, MouseListener.class);
            for (int i = 0; i < in.getMouseEvents().size() /* each new event may create new mouse events */; i++) {
                for (int j = 0; j < mlCache.size(); j++) {
                    MouseListener e = mlCache.get(j);
                    if (!e.isDisposed() && i < in.getMouseEvents().size()) {
                        e.mouseEvent(in.getMouseEvents().types.get(i), in.getMouseEvents().ids.get(i));
                    }
                }
            }
            // obtain hovered mouse objects
            GMLib.instances(miCache, MouseIntersector.class);
            for (int j = 0; j < miCache.size(); j++) {
                MouseIntersector e = miCache.get(j);
                if (!e.isDisposed()) {
                    e.checkMouseHover();
                }
            }
            // step event of objects
            iterator = 0;
            iteratorMax = instances.size();
            while (iterator < iteratorMax) {
                Entity instance = instances.get(iterator);
                if (instance.isActive()) {
                    instance.step();
                }
                ++iterator;
            }
            // apply velocity
            iterator = 0;
            iteratorMax = instances.size();
            while (iterator < iteratorMax) {
                Entity instance = instances.get(iterator);
                if (instance.isActive()) {
                    instance.doPhysics();
                }
                ++iterator;
            }
            // perform collision detection/correction
            GMLib.instances(clCache, Collider.class);
            for (int j = 0; j < clCache.size(); j++) {
                Collider e = clCache.get(j);
                if (!e.isDisposed()) {
                    // Each collider handles and ends its collisions before the next collider runs.
                    e.handleCollisions();
                    e.endCollisions();
                }
            }
        } finally {
            klCache.clear();
            mlCache.clear();
            miCache.clear();
            clCache.clear();
        }
        // end step event
        iterator = 0;
        iteratorMax = instances.size();
        while (iterator < iteratorMax) {
            Entity instance = instances.get(iterator);
            if (instance.isActive()) {
                instance.endStep();
                instance.doAnimation();
            }
            ++iterator;
        }
        // apply background movement
        for (int i = 0; i < backgrounds.length; i++) {
            backgrounds[i].x += backgrounds[i].hspeed;
            backgrounds[i].y += backgrounds[i].vspeed;
        }
        // apply view movement
        stepViews();
    }
    /**
     * Update view positions when following.
     */
    public void stepViews() {
        if (info.viewsEnabled) {
            for (int i = 0; i < views.length; i++) {
                ViewData v = views[i];
                Entity obj = v.getObject();
                if (v.visible && obj != null) {
                    // actual updates
                    ObjectTransform tf = obj.validateTransform();
                    // ddr is the gap between the view's inner right border and the object's right
                    // edge; negative means the object has crossed it. For example, xview 0, wview
                    // 640, hborder 32 and tf.x1 620 give ddr -12. With hspeed 5 the view moves
                    // only 5 this step; a negative hspeed moves the full 12 at once.
                    double ddr = v.xview + v.wview - v.hborder - tf.x1;
                    if (ddr < 0) {
                        if (v.hspeed >= 0) {
                            ddr = Math.max(ddr, -v.hspeed);
                        }
                        v.xview -= ddr;
                    }
                    // The same rule for the left border: a positive ddl means the object's left
                    // edge is inside the left border, and the view moves left by ddl, capped at
                    // hspeed when hspeed is not negative.
                    double ddl = v.xview + v.hborder - tf.x0;
                    if (ddl > 0) {
                        if (v.hspeed >= 0) {
                            ddl = Math.min(ddl, v.hspeed);
                        }
                        v.xview -= ddl;
                    }
                    // The vertical pair mirrors the horizontal one, using vborder and vspeed
                    // against the object's y0 and y1.
                    double ddb = v.yview + v.hview - v.vborder - tf.y1;
                    if (ddb < 0) {
                        if (v.vspeed >= 0) {
                            ddb = Math.max(ddb, -v.vspeed);
                        }
                        v.yview -= ddb;
                    }
                    double ddu = v.yview + v.vborder - tf.y0;
                    if (ddu > 0) {
                        if (v.vspeed >= 0) {
                            ddu = Math.min(ddu, v.vspeed);
                        }
                        v.yview -= ddu;
                    }
                    // update the view coordinates
                    v.xview = Clamp.clampC(v.xview, 0, info.width - v.wview);
                    v.yview = Clamp.clampC(v.yview, 0, info.height - v.hview);
                }
            }
        }
    }
    /** Cache array for the viewport size to conserve memory. */
    protected static int[] viewportSize = new int[2];
    @SuppressWarnings("javadoc")
    public void getViewportSize(int[] output, int off) {
        int viewportWidth, viewportHeight;
        if (info.viewsEnabled) {
            viewportWidth = 0;
            viewportHeight = 0;
            for (int i = 0; i < views.length; i++) {
                if (views[i].visible) {
                    // The framebuffer must cover the farthest edge of any visible viewport from
                    // the origin. For example, ports (0,0,320,240) and (320,0,320,240) give 640 x
                    // 240. With no visible view the size is 0 x 0.
                    viewportWidth = Math.max(viewportWidth, views[i].xport + views[i].wport);
                    viewportHeight = Math.max(viewportHeight, views[i].yport + views[i].hport);
                }
            }
        } else {
            // assume standard projection area
            viewportWidth = info.width;
            viewportHeight = info.height;
        }
        output[off] = viewportWidth;
        output[off + 1] = viewportHeight;
    }
    /** @return true if rendering is in progress. */
    public boolean isRendering() {
        return render;
    }
    /**
     * Render the room.
     */
    public void render() {
        // The flag blocks entity disposal while rendering. It is reset even when beginRender
        // declines the frame.
        render = true;
        // init framebuffer
        getViewportSize(viewportSize, 0);
        Engine.EN.fbm.configure(Engine.EN.gl, viewportSize[0], viewportSize[1]);
        // prepare rendering
        if (Engine.EN.fbm.beginRender(Engine.EN.getSurfaceWidth(), Engine.EN.getSurfaceHeight())) {
            Engine.EN.gl.glEnable(GL2ES1.GL_BLEND);
            Engine.EN.gl.glEnable(GL2ES1.GL_TEXTURE_2D);
            BlendMode.NORMAL.set();
            // render layers & instances
            sortedInstances.ensureCapacity(instances.size() + tiles.layers.size());
            for (int i = 0; i < instances.size(); i++) {
                Entity instance = instances.get(i);
                if (instance.isActive()) {
                    sortedInstances.add(instance);
                }
            }
            sortedInstances.addAll(tiles.layers);
            // Active instances and tile layers are merged and depth-sorted once per frame, then
            // shared by every view.
            Collections.sort(sortedInstances, Renderable.DEPTH_COMPARATOR);
            // render views
            if (info.viewsEnabled) {
                // Views are drawn from the highest index down, so where viewports overlap the
                // lower index ends up on top.
                for (int i = views.length - 1; i >= 0; i--) {
                    ViewData v = views[i];
                    if (v.visible) {
                        renderView(i, v.xport, v.yport, v.wport, v.hport, v.xview, v.yview, v.wview, v.hview);
                    }
                }
            } else {
                renderView(-1, 0, 0, info.width, info.height, 0, 0, info.width, info.height);
            }
            viewIndex = 0;
            sortedInstances.clear();
            Engine.EN.fbm.endRender();
        }
        render = false;
    }
    /**
     * Returns the current view index.
     * @return current view index.
     */
    public int getViewIndex() {
        return viewIndex;
    }
    /**
     * Renders the given view.
     * @param index index of the view, -1 if views are disabled.
     * @param xport horizontal position of viewport.
     * @param yport vertical postion of viewport.
     * @param wport width of viewport.
     * @param hport height of viewport.
     * @param xview view horizontal position in room.
     * @param yview view vertical position in room.
     * @param wview view width.
     * @param hview view height.
     */
    protected void renderView(
            int index,
            int xport,
            int yport,
            int wport,
            int hport,
            int xview,
            int yview,
            int wview,
            int hview) {
        // coordinate system
        viewIndex = index;
        Engine.EN.gl.glViewport(xport, yport, wport, hport);
        // projection
        Engine.EN.gl.glMatrixMode(GL2ES1.GL_PROJECTION);
        Engine.EN.gl.glLoadIdentity();
        if (GMLib.d3d_get_perspective()) {
            // The perspective camera sits wview units above the view center, looks at z = 0, and
            // keeps +y as up.
            Engine.EN.glu.gluPerspective(45f, (float) wview / (float) hview, 1f, 65535f);
            Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);
            Engine.EN.gl.glLoadIdentity();
            Engine.EN.glu.gluLookAt(
                    (float) xview + wview / 2f,
                    (float) yview + hview / 2f,
                    (float) wview,
                    (float) xview + wview / 2f,
                    (float) yview + hview / 2f,
                    0,
                    0,
                    1,
                    0);
        } else {
            // Orthographic mode maps the view rectangle straight to the viewport, with a depth
            // range of -32768 to 32767.
            Engine.EN.gl.glOrthof(xview, xview + wview, yview, yview + hview, -32768f, 32767f);
            Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);
            Engine.EN.gl.glLoadIdentity();
        }
        // set scissor
        Engine.EN.gl.glScissor(xport, yport, wport, hport);
        Engine.EN.gl.glEnable(GL2ES1.GL_SCISSOR_TEST);
        // draw backgrounds
        drawBackgrounds();
        // render instances and layers
        for (int i = 0; i < sortedInstances.size(); ++i) {
            Renderable e = sortedInstances.get(i);
            if (e.visible) {
                e.render();
            }
        }
        // draw foreground
        drawForegrounds();
        Engine.EN.gl.glDisable(GL2ES1.GL_SCISSOR_TEST);
    }
    /**
     * Draw all visible backgrounds.
     */
    protected void drawBackgrounds() {
        // The depth buffer is cleared only when perspective mode uses depth.
        if (GMLib.d3d_get_perspective()) {
            Engine.EN.gl.glClearDepth(1.0);
            Engine.EN.gl.glClear(GL2ES1.GL_DEPTH_BUFFER_BIT);
        }
        if (info.drawBackgroundColor) {
            Engine.EN.gl.glClearColor(
                    GMLib.color_get_red(info.backgroundColor) / 255f,
                    GMLib.color_get_green(info.backgroundColor) / 255f,
                    GMLib.color_get_blue(info.backgroundColor) / 255f,
                    1.0f);
            Engine.EN.gl.glClear(GL2ES1.GL_COLOR_BUFFER_BIT);
        }
        for (int i = 0; i < backgrounds.length; ++i) {
            BackgroundData bg = backgrounds[i];
            if (bg.visible && bg.background != null && !bg.foreground) {
                // draw background
                drawBackground(bg);
            }
        }
    }
    /**
     * Draw all visible foregrounds.
     */
    protected void drawForegrounds() {
        for (int i = 0; i < backgrounds.length; ++i) {
            BackgroundData bg = backgrounds[i];
            if (bg.visible && bg.background != null && bg.foreground) {
                // draw background
                drawBackground(bg);
            }
        }
    }
    /**
     * Draw the background in the current viewport.
     * @param bg background data.
     */
    protected void drawBackground(BackgroundData bg) {
        if (bg.stretch) {
            // Stretched backgrounds span the whole room, not just the view.
            GMLib.draw_background_stretched_ext(bg.getBackground(), 0.0, 0.0, GMLib.room_width(), GMLib.room_height(), GMLib.c_white, bg.alpha);
        } else {
            GMLib.draw_background_tiled_ext(bg.getBackground(), bg.x, bg.y, bg.tileX, bg.tileY, GMLib.c_white, bg.alpha);
        }
    }
    @Override
    public String toString() {
        return info.name;
    }
    /**
     * Deactivates all but the given instance.
     * @param exception the instance to exclude.
     */
    public void deactivateAll(Entity exception) {
        // A null exception deactivates every instance.
        for (int i = 0; i < instances.size(); i++) {
            Entity instance = instances.get(i);
            if (instance != exception) {
                deactivate(instance);
            }
        }
    }
    /**
     * Deactivates instances of the given class, including its subclasses.
     * @param type the class to deactivate.
     */
    public void deactivate(Class<?> type) {
        for (int i = 0; i < instances.size(); i++) {
            Entity instance = instances.get(i);
            if (type.isInstance(instance)) {
                deactivate(instance);
            }
        }
    }
    /**
     * Deactivates the instance.
     * @param instance the instance
     */
    public void deactivate(Entity instance) {
        // Acts only on entities that are currently active, so activateNotify fires only on a real
        // state change.
        if (active.remove(instance)) {
            instance.activateNotify(false);
            inactive.add(instance);
        }
    }
    /**
     * Activates instances of the given class, including its subclasses.
     * @param type the class to activate.
     */
    public void activate(Class<?> type) {
        IOrderSet<?> src = inactive.getInstances(type);
        Object n;
        // The loop ends only when src.first() returns null, which relies on activate removing each
        // entity from inactive.
        while ((n = src.first()) != null) {
            activate((Entity) n);
        }
    }
    /**
     * Activates the instance.
     * @param instance the instance
     */
    public void activate(Entity instance) {
        if (inactive.remove(instance)) {
            instance.activateNotify(true);
            active.add(instance);
        }
    }
    /**
     * Destroys instances at the given point in room coordinates. Mask of instance must be set.
     * @param x horizontal coordinate.
     * @param y vertical coordinate.
     */
    public void destroyAt(double x, double y) {
        for (int i = 0; i < instances.size(); i++) {
            Entity e = instances.get(i);
            Sprite m = e.getMask();
            if (m != null) {
                ObjectTransform tf = e.validateTransform();
                int mi = Modulo.mod((int) e.image_index, m.number);
                // The cheap bounding-box test comes first. The per-pixel mask check runs only for
                // points inside the box.
                if (tf.x0 <= x &&
                        tf.x1 >= x &&
                        tf.y0 <= y &&
                        tf.y1 >= y && 
                        m.getBit(tf, mi, x, y)) {
                    e.destroy();
                    // If destroy removed e from instances, later entries shift down one, so the
                    // same index is checked again.
                    --i;
                }
            }
        }
    }
}
