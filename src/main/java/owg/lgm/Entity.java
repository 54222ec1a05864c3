/*
 * Holds a game object's position, motion, sprite animation, alarms, timeline and path state, and
 * turns them into per-step overridable event hooks. The constructor adds the object to
 * Room.CURRENT when REGISTER is set. Each step, doTiming fires timeline moments and alarms,
 * doPhysics moves the object along a path or by speed, friction and gravity and then checks room
 * bounds, and doAnimation advances the frame. Collision queries read the bounding box and mask
 * bounds cached in transformCache, refreshed by validateTransform. Scratch lists are static and
 * shared: each query fills one and clears it before returning, and getCollisions drives a static
 * lazy iterator that endCollisions resets.
 */
package owg.lgm;

import java.util.ArrayList;

import owg.lgm.in.KeyEventType;
import owg.lgm.in.MB;
import owg.lgm.in.MouseEventType;
import owg.lgm.in.VK;
import owg.lgm.room.Renderable;
import owg.lgm.room.Room;
import owg.lgm.util.Destructible;
import owg.lgm.util.IterableIterator;
import owg.util.iorderset.IOrderHashSet;
import owg.util.math.Clamp;
import owg.util.math.Modulo;
import owg.util.math.Trig;
import owg.util.math.Vec1;

/**
 * Base class for all game entities.
 * 
 */
public class Entity extends Renderable {
	
	/**
	 * Automatic ids start at 2^32, above any int, so they never equal an id given through initID's
	 * int parameter.
	 */
	protected static long ID_COUNT = 0x100000000L;
	
	/**
	 * When true, every new Entity adds itself to Room.CURRENT at the end of its constructor.
	 */
	public static boolean REGISTER = true;
	
	protected String ccId;
	
	public final boolean persistent;
	
	/**
	 * If false, the Entity is inactive and will not receive game logic update notifications.
	 */
	protected boolean active = true;
	
	public String persistenceSourceRoomName;
	public int persistenceSourceInstanceIndex;
	
	public long id;
	
	public double x, y;
	public double xstart, ystart, xprevious, yprevious;
	public double hspeed = 0.0, vspeed = 0.0;
	public double image_xscale = 1.0, image_yscale = 1.0;
	
	/**
	 * Holds the world bounding box (x0, y0, x1, y1) and local mask bounds used by every collision
	 * and bbox query; read it only after validateTransform.
	 */
	protected final ObjectTransform transformCache;
	protected boolean mouseHover = false;

	public double image_index = 0, image_speed = 1;
	
	public double gravity = 0.0, gravity_direction = 0.0, friction = 0.0;
	
	public Path path = null;
	public double path_positionprevious = 0;
	public double path_position = 0;
	public double path_orientation = 0;
	public double path_scale = 1;
	public double path_speed = 0;
	public int path_endaction = 0;
	
	protected double path_ref_x;
	protected double path_ref_y;
	
	protected double path_hspeed = 0.0;
	protected double path_vspeed = 0.0;

	public boolean solid;
	public Sprite sprite;
	public Sprite mask;
	public double image_angle = 0;
	public int image_blend = 0xFFFFFF;
	public double image_alpha = 1;

	/**
	 * Sixteen countdown timers: a positive value counts down once per doTiming, and -1 means
	 * disabled. The array starts all at 0, which the first doTiming turns into -1 without firing.
	 */
	public int[] alarm;

	public Timeline timeline;
	public double timeline_position;
	public double timeline_speed = 1;
	
	/**
	 * Rooms this entity was added to through addNotify; dispose tells each of them.
	 */
	protected final IOrderHashSet<Room> rooms = new IOrderHashSet<>();

	/**
	 * Start and previous positions begin at the spawn point. The transform cache is built after
	 * the sprite and mask lookups, and room registration comes last, once every field is set.
	 */
	public Entity(double x, double y, int depth, boolean persistent, boolean visible, boolean solid, String spriteName, String maskName) {
		this.x = x;
		this.y = y;
		this.xstart = x;
		this.ystart = y;
		this.xprevious = x;
		this.yprevious = y;
		this.depth = depth;
		this.id = ID_COUNT++;
		this.alarm = new int[16];
		this.persistent = persistent;
		this.visible = visible;
		this.solid = solid;
		if (spriteName != null) this.sprite = Sprite.get(spriteName);
		if (maskName != null) this.mask = Sprite.get(maskName);
		transformCache = new ObjectTransform(this);
		
		if (REGISTER) {
			Room.CURRENT.add(this);
		}
	}
	
	/**
	 * Replaces the counter-assigned id, so two entities can share an id if callers pass the same
	 * value.
	 */
	public void initID(int id, String ccId) {
		this.id = id;
		this.ccId = ccId;
	}
	
	public long getID() {
		return id;
	}
	
	/**
	 * Calls equals on the argument, so a null argument throws, while a null stored ccId just gives
	 * false.
	 */
	public boolean hasCCId(String ccId) {
		return ccId.equals(this.ccId);
	}
	
	public void createEvent() {}
	
	/**
	 * destroyEvent runs only if the Renderable is not yet destroyed, but dispose runs on every
	 * call.
	 */
	public void destroy() {
		if (!destroyed) {
			destroyEvent();
		}
		dispose();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		for (Room r : rooms) {
			r.disposeNotify(this);
		}
	}
	
	public void destroyEvent() {}
	
	public void setPrevious() {
		xprevious = x;
		yprevious = y;
		path_positionprevious = path_position;
	}
	
	public void beginStep() {}
	

	/**
	 * Timeline moments run for each integer in [ceil(old position), ceil(new position)). With
	 * speed 0.5 from 0, the first step runs moment 0, the second runs none (ceil stays 1), and the
	 * third runs moment 1. timelineEnd fires once: after the position passes the end time, the
	 * guard fails on later steps.
	 */
	public void doTiming() {
		if ((this.timeline != null) && (timeline_position <= timeline.getEndTime()) && (timeline_speed > 0)) {
			int t0 = GMLib.ceil(timeline_position);
			timeline_position += timeline_speed;
			int t1 = GMLib.ceil(timeline_position);
			for (int t = t0; t < t1; t++) {
				timeline.execute(t);
			}
			
			if (timeline_position > timeline.getEndTime()) {
				timelineEnd();
			}
		}
		// An alarm set to 2 reaches 0 on the second step, is disabled and fires then; one set to 1
		// fires on the next step; one set to 0 is disabled without firing.
		for (int i = 0; i < alarm.length; i++) {
			if (alarm[i] >= 0) {
				if (alarm[i] > 0) {
					alarm[i]--;
					if (alarm[i] == 0) {
						alarm[i] = -1;
						alarmTriggered(i);
					}
				} else {// Must have just been enabled:
					alarm[i] = -1;
				}
			}
		}
	}

	public void timelineEnd() {}

	public void step() {}
	
	/**
	 * Path motion overrides hspeed and vspeed, which are zeroed. Otherwise friction, gravity and
	 * speed move the object. Both branches end with the room-bounds checks.
	 */
	public void doPhysics() {
		
		if (path != null) {
			hspeed = 0.0;
			vspeed = 0.0;
			
			double[] verts = path.getVerts();
			// The path's last value is treated as its total length, and path_position is a
			// fraction of it.
			double total = verts[verts.length - 1];
			
			double c = Trig.cos(path_orientation);
			double s = Trig.sin(path_orientation);
			path_position = Clamp.clamp(path_position, 0.0, 1.0);
			
			double absPosition = path_position * total;
			double index = Path.search(verts, absPosition);
			// Component 2 at the current point scales path_speed, so the advance per step varies
			// along the path.
			double momentum = Path.lerp(verts, index, 2);
			
			absPosition += path_speed * momentum;
			
			boolean end = path_speed > 0 ? (absPosition >= total) : (absPosition <= 0);
			if (end) {
				// stop pins the position to the reached end and drops the path. restart wraps the
				// overshoot. continue wraps and shifts the reference by the rotated, scaled
				// end-minus-start offset, so the next lap begins where this one ended.
				switch (path_endaction) {
					case path_stop:
					default:
						absPosition = path_speed > 0 ? total : 0;
						path = null;
						break;
					case path_restart:
						absPosition = Modulo.mod(absPosition, total);
						break;
					case path_continue: {
						absPosition = Modulo.mod(absPosition, total);
						double px = (verts[verts.length - 4] - verts[0]) * path_scale;
						double py = (verts[verts.length - 3] - verts[1]) * path_scale;
						path_ref_x += px * c + py * s;
						path_ref_y += -px * s + py * c;
						break;
					}
					// Reflects the overshoot back into range. With total 100 going forward to 104,
					// the position becomes 96; going backward to -3, it becomes 3. In both cases
					// the speed flips sign.
					case path_reverse: {
						if (path_speed > 0) {
							absPosition = Math.max(0, total * 2 - absPosition);
						} else {
							absPosition = Math.min(total, -absPosition);
						}
						path_speed = -path_speed;
						break;
					}
				}
			}
			
			path_position = absPosition / total;
			assert (path_position >= 0.0 && path_position <= 1.0) : this + ": Bad path position: " + path_position + "/" + absPosition + "/" + total + "/" + path_endaction;
			
			index = Path.search(verts, absPosition);
			// Point offsets are taken from the first vertex, scaled by path_scale, then rotated by
			// path_orientation about path_ref.
			double px = (Path.lerp(verts, index, 0) - verts[0]) * path_scale;
			double py = (Path.lerp(verts, index, 1) - verts[1]) * path_scale;
			double oldX = x, oldY = y;
			x = path_ref_x + px * c + py * s;
			y = path_ref_y - px * s + py * c;
			
			// Records this step's displacement so getDirection can report path motion while hspeed
			// and vspeed are zero; a stopped path leaves none.
			path_hspeed = path != null ? x - oldX : 0;
			path_vspeed = path != null ? y - oldY : 0;
			
			if (end) {
				endOfPath();
			}
		} else {
			// Friction cuts the speed by a fixed amount while keeping the heading: speed 5 with
			// friction 1 scales both components by 0.8, giving speed 4. A speed below the friction
			// stops the object.
			if (friction != 0) {
				double sp = getSpeed();
				if (sp < friction) {
					hspeed = 0.0;
					vspeed = 0.0;
				} else if (sp > 0) {
					hspeed *= 1 - (friction / sp);
					vspeed *= 1 - (friction / sp);
				}
			}
			if (gravity != 0) {
				motion_add(gravity_direction, gravity);
			}
			x += hspeed;
			y += vspeed;
		}
		
		// outsideRoom fires when the box lies wholly outside [0,width]x[0,height]. The transform
		// is revalidated because the hook may move the object before the edge test.
		Room room = Room.CURRENT;
		validateTransform();
		if (transformCache.x0 > room.info.width || transformCache.y0 > room.info.height
				|| transformCache.x1 < 0 || transformCache.y1 < 0) {
			outsideRoom();
			validateTransform();
		}
		// Fires whenever any box edge sticks past the room edge.
		if (transformCache.x1 > room.info.width || transformCache.y1 > room.info.height
				|| transformCache.x0 < 0 || transformCache.y0 < 0) {
			intersectBoundary();
		}
	}
	
	/**
	 * Values for path_endaction; doPhysics treats any other value as path_stop.
	 */
	public static final int path_stop = 0;
	public static final int path_restart = 1;
	public static final int path_continue = 2;
	public static final int path_reverse = 3;
	
	/**
	 * When absolute, the reference is the first vertex, so the path plays at its own coordinates;
	 * otherwise the path starts from the current position. The object does not move until the next
	 * doPhysics.
	 */
	public void path_start(Path path, double speed, int endaction, boolean absolute) {
		this.path = path;
		path_speed = speed;
		path_position = 0;
		path_endaction = endaction;
		if (absolute) {
			double[] verts = path.getVerts();
			path_ref_x = verts[0];
			path_ref_y = verts[1];
		} else {
			path_ref_x = x;
			path_ref_y = y;
		}
	}
	
	/**
	 * Clearing the path velocity makes getDirection fall back to hspeed and vspeed.
	 */
	public void path_end() {
		path = null;
		path_hspeed = 0;
		path_vspeed = 0;
	}

	/**
	 * Without a sprite there is one frame, so doAnimation wraps image_index into [0,1).
	 */
	public int image_number() {
		if (sprite != null) {
			return sprite.number;
		} else {
			return 1;
		}
	}

	public void alarmTriggered(int alarmIndex) {}

	public void event_user(int eventIndex) {}

	public void endStep() {}

	/**
	 * animationEnd sees the overflowing index before it wraps into [0, frames). With 3 frames, 2.5
	 * plus speed 1 gives 3.5, which wraps to 0.5; with speed -1, 0.5 gives -0.5, which wraps to
	 * 2.5.
	 */
	public void doAnimation() {
		image_index += image_speed;
		if (image_index < 0.0 || image_index >= image_number()) {
			animationEnd();
			image_index = Modulo.mod(image_index, 0.0, image_number());
		}
	}
	
	public void image_single(double index) {
		image_speed = 0.0;
		image_index = index;
	}

	public void animationEnd() {}
	
	public void endOfPath() {}

	@Override
	public void render() {
		if (sprite != null) {
			GMLib.draw_sprite_ext(sprite, image_index, x, y, image_xscale, image_yscale, image_angle, image_blend, image_alpha);
		}
	}

	public void outsideRoom() {}

	public void intersectBoundary() {}

	public void roomStart() {}

	public void roomEnd() {}

	public void gameStart() {}

	public void gameEnd() {}
	
	/**
	 * Enter and exit fire only on changes of the stored hover flag, while mouseHovering fires on
	 * every call the cursor is over this object's mask.
	 */
	public void checkMouseHover() {
		if (position_meeting(GMLib.mouse_x(), GMLib.mouse_y(), this)) {
			if (!mouseHover) {
				mouseEntered();
				mouseHover = true;
			}
			mouseHovering();
		} else {
			if (mouseHover) {
				mouseExited();
				mouseHover = false;
			}
		}
	}
	
	public void mouseEntered() {}
	public void mouseHovering() {}
	public void mouseExited() {}

	/**
	 * The sprite doubles as the collision mask when no separate mask is set.
	 */
	public Sprite getMask() {
		if (mask != null) {
			return mask;
		} else {
			return sprite;
		}
	}
	
	public int sprite_width() {
		if (sprite == null) {
			return 0;
		}
		return sprite.width;
	}
	public int sprite_height() {
		if (sprite == null) {
			return 0;
		}
		return sprite.height;
	}
	public int sprite_xoffset() {
		if (sprite == null) {
			return 0;
		}
		return sprite.xOffset;
	}
	public int sprite_yoffset() {
		if (sprite == null) {
			return 0;
		}
		return sprite.yOffset;
	}
	
	/**
	 * A maskless object is free anywhere. With solid set, only solid instances of the type block.
	 * This object's own cache is validated before the loop because placeMeetingImpl shifts it.
	 */
	public boolean place_free(double x, double y, Class<?> type, boolean solid) {
		if (getMask() == null) {
			return true;
		}
		validateTransform();
		for (Object d : Room.CURRENT.active.getInstances(type)) {
			if (d == this) continue;
			Entity e = (Entity) d;
			if (solid && !e.solid) continue;
			if (e.getMask() == null) continue;
			e.validateTransform();
			if (placeMeetingImpl(x, y, e)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tests this mask moved by the gap between (x, y) and the current position. Testing at (12, 5)
	 * from (10, 5) shifts the cached box by (2, 0), so no transform rebuild is needed.
	 */
	protected boolean placeMeetingImpl(double x, double y, Entity e) {
		double xoff = x - this.x;
		double yoff = y - this.y;
		return getMask() != null && getMask().touches(transformCache, xoff, yoff, image_index, e.getMask(), e.transformCache, e.image_index);
	}
	
	public boolean place_free(double x, double y) {
		return place_free(x, y, Object.class, true);
	}

	public boolean place_empty(double x, double y) {
		return place_free(x, y, Object.class, false);
	}
	
	/**
	 * Shared scratch list that GMLib.instances fills; each query clears it before returning.
	 */
	protected final static ArrayList<Entity> meetingCache = new ArrayList<Entity>(64);
	/**
	 * Returns null when there are no instances. Using <= means that, among equally near instances,
	 * the last one in list order wins.
	 */
	public static <T extends Entity> T instance_nearest(double x, double y, Class<T> obj) {
		T r = null;
		double msqd = Double.POSITIVE_INFINITY;
		GMLib.instances(meetingCache, obj);
		for (int i = 0; i < meetingCache.size(); i++) {
			Entity e = meetingCache.get(i);
			double sqd = Trig.sqDist(x, y, e.x, e.y);
			if (sqd <= msqd) {
				r = obj.cast(e);
				msqd = sqd;
			}
		}
		meetingCache.clear();
		return r;
	}
	
	/**
	 * Same scan as instance_nearest, keeping the largest squared distance; ties also go to the
	 * last instance.
	 */
	public static <T extends Entity> T instance_furthest(double x, double y, Class<T> obj) {
		T r = null;
		double msqd = Double.NEGATIVE_INFINITY;
		GMLib.instances(meetingCache, obj);
		for (int i = 0; i < meetingCache.size(); i++) {
			Entity e = meetingCache.get(i);
			double sqd = Trig.sqDist(x, y, e.x, e.y);
			if (sqd >= msqd) {
				r = obj.cast(e);
				msqd = sqd;
			}
		}
		meetingCache.clear();
		return r;
	}
	
	/**
	 * Returns the first overlapping instance in list order, skipping itself and maskless ones.
	 */
	public <T extends Entity> T instance_place(double x, double y, Class<T> obj) {
		T r = null;
		validateTransform();
		GMLib.instances(meetingCache, obj);
		for (int i = 0; i < meetingCache.size(); i++) {
			Entity e = meetingCache.get(i);
			if (e == this || e.getMask() == null) continue;
			e.validateTransform();
			if (placeMeetingImpl(x, y, e)) {
				r = obj.cast(e);
				break;
			}
		}
		meetingCache.clear();
		return r;
	}
	
	/**
	 * Solid-collision state: 0 means none, 2 means a solid hit was just returned and the subject
	 * was put back at its previous position, and 1 means the speed has since been reapplied.
	 */
	protected static int collisionSolid = 0;
	protected final static ArrayList<Entity> collisionCache = new ArrayList<Entity>(64);
	protected static int collisionIndex;
	
	/**
	 * hasNext does the hit testing lazily, leaving collisionIndex on the next overlapping
	 * candidate, so next must only follow a true hasNext.
	 */
	protected static IterableIterator collisionIterator = new IterableIterator() {
		
		@Override
		public boolean hasNext() {
			collisionSubject.scanForCollision();
			if (collisionIndex < collisionCache.size()) {
				return true;
			}
			return false;
		}
		
		@Override
		public Object next() {
			// On a solid hit the subject moves back to its previous position before the caller
			// handles the collision.
			Entity r = collisionCache.get(collisionIndex);
			if (r.solid) {
				collisionSolid = 2;
				collisionSubject.x = collisionSubject.xprevious;
				collisionSubject.y = collisionSubject.yprevious;
			}
			collisionIndex++;
			return r;
		}
	};
	
	protected static Entity collisionSubject;
	
	/**
	 * Reapplies speed after a solid hit, so the object re-advances by whatever hspeed and vspeed
	 * the collision handler left. Scanning resumes from collisionIndex and stops on the first
	 * overlap.
	 */
	protected void scanForCollision() {
		if (collisionSolid == 2) {
			x += hspeed;
			y += vspeed;
			collisionSolid = 1;
		}
		collisionSubject.validateTransform();
		while (collisionIndex < collisionCache.size()) {
			Entity e = collisionCache.get(collisionIndex);
			if (e == this || e.getMask() == null) {
				// Continue
			} else {
				e.validateTransform();
				if (placeMeetingImpl(x, y, e)) {
					return;
				}
			}
			collisionIndex++;
		}
	}
	
	/**
	 * The iterator and its state are static and shared, so starting another getCollisions resets
	 * any iteration in progress.
	 */
	protected <T extends Entity> IterableIterator<T> getCollisions(Class<T> obj) {
		collisionCache.clear();
		GMLib.instances(collisionCache, obj);
		collisionSubject = this;
		collisionIndex = 0;
		return collisionIterator;
	}
	
	/**
	 * Returns on the first overlapping instance, skipping itself and maskless ones.
	 */
	public boolean place_meeting(double x, double y, Class<? extends Entity> obj) {
		boolean r = false;
		validateTransform();
		GMLib.instances(meetingCache, obj);
		for (int i = 0; i < meetingCache.size(); i++) {
			Entity e = meetingCache.get(i);
			if (e == this || e.getMask() == null) continue;
			e.validateTransform();
			if (placeMeetingImpl(x, y, e)) {
				r = true;
				break;
			}
		}
		meetingCache.clear();
		return r;
	}
	
	/**
	 * An entity never meets itself, and a maskless target never matches.
	 */
	public boolean place_meeting(double x, double y, Entity e) {
		if ((e == this) || e.getMask() == null) {
			return false;
		}
		validateTransform();
		e.validateTransform();
		return placeMeetingImpl(x, y, e);
	}
	
	/**
	 * Checks every active instance, first against the inclusive bounding box, then against the
	 * mask bit of the current frame. The frame index is truncated and wrapped: image_index 5.7
	 * with 4 frames uses frame 1.
	 */
	public static boolean position_free(double x, double y, Class<?> type, boolean solid) {
		for (Destructible d : Room.CURRENT.active) {
			// With solid set, only solid instances block, as in place_free.
			if (type.isInstance(d) && (!solid || ((Entity) d).solid)) {
				Entity e = (Entity) d;
				Sprite m = e.getMask();
				if (m != null) {
					ObjectTransform tf = e.validateTransform();
					int mi = Modulo.mod((int) e.image_index, m.number);
					if (tf.x0 <= x && tf.x1 >= x && tf.y0 <= y && tf.y1 >= y) {
						if (m.getBit(tf, mi, x, y)) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	public static boolean position_free(double x, double y) {
		return position_free(x, y, Object.class, true);
	}
	
	public static boolean position_empty(double x, double y) {
		return position_free(x, y, Object.class, false);
	}
	
	/**
	 * exception lets a caller skip one instance, usually itself.
	 */
	public static boolean position_meeting(double x, double y, Class<? extends Entity> obj, Entity exception) {
		boolean r = false;
		GMLib.instances(meetingCache, obj);
		for (int i = 0; i < meetingCache.size(); i++) {
			Entity e = meetingCache.get(i);
			if (e == exception) continue;
			e.validateTransform();
			if (positionMeetingImpl(x, y, e)) {
				r = true;
				break;
			}
		}
		meetingCache.clear();
		return r;
	}
	
	public boolean position_meeting(double x, double y, Class<? extends Entity> obj) {
		return position_meeting(x, y, obj, this);
	}
	
	public static <T extends Entity> T instance_position(double x, double y, Class<T> obj, Entity exception) {
		T r = null;
		GMLib.instances(meetingCache, obj);
		for (int i = 0; i < meetingCache.size(); i++) {
			Entity e = meetingCache.get(i);
			if (e == exception) continue;
			e.validateTransform();
			if (positionMeetingImpl(x, y, e)) {
				r = obj.cast(e);
				break;
			}
		}
		meetingCache.clear();
		return r;
	}
	
	public <T extends Entity> T instance_position(double x, double y, Class<T> obj) {
		return instance_position(x, y, obj, this);
	}
	
	/**
	 * A mask with empty local bounds never matches; otherwise only the mask bit at the point
	 * decides.
	 */
	protected static boolean positionMeetingImpl(double x, double y, Entity e) {
		if (e.transformCache.lx1 <= e.transformCache.lx0) {
			return false;
		}
		if (e.transformCache.ly1 <= e.transformCache.ly0) {
			return false;
		}
		Sprite m = e.getMask();
		int mi = Modulo.mod((int) e.image_index, m.number);
		return e.getMask().getBit(e.transformCache, mi, x, y);
	}
	
	public static boolean position_meeting(double x, double y, Entity e) {
		e.validateTransform();
		return positionMeetingImpl(x, y, e);
	}
	
	public static void position_destroy(double x, double y) {
		Room.CURRENT.destroyAt(x, y);
	}
	
	/**
	 * Rectangle misses reject early. Without precise checking, or when the mask is not precise, a
	 * box overlap is a hit; otherwise each integer pixel in the overlap is tested against the
	 * mask.
	 */
	protected static boolean collisionRectangleImpl(double x0, double y0, double x1, double y1, Entity e, boolean precise) {
		if (e.transformCache.lx1 <= e.transformCache.lx0) {
			return false;
		}
		if (e.transformCache.ly1 <= e.transformCache.ly0) {
			return false;
		}
		if (e.transformCache.x1 < x0 || e.transformCache.y1 < y0 || e.transformCache.x0 >= x1 || e.transformCache.y0 >= y1) {
			return false;
		}
		if (precise && e.getMask().precise) {
			int ix0 = GMLib.floor(Math.max(x0, e.transformCache.x0));
			int ix1 = GMLib.floor(Math.min(x1, e.transformCache.x1));
			int iy0 = GMLib.floor(Math.max(y0, e.transformCache.y0));
			int iy1 = GMLib.floor(Math.min(y1, e.transformCache.y1));
			Sprite m = e.getMask();
			int mi = Modulo.mod((int) e.image_index, m.number);
			for (int y = iy0; y <= iy1; y++) {
				for (int x = ix0; x <= ix1; x++) {
					if (m.getBit(e.transformCache, mi, x, y)) {
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}
	
	/**
	 * notme skips this object; maskless instances are always skipped.
	 */
	public <T extends Entity> T collision_rectangle(double x0, double y0, double x1, double y1, Class<T> obj, boolean precise, boolean notme) {
		T r = null;
		GMLib.instances(meetingCache, obj);
		for (int i = 0; i < meetingCache.size(); i++) {
			Entity e = meetingCache.get(i);
			if (e.getMask() == null) continue;
			if (notme && e == this) continue;
			e.validateTransform();
			if (collisionRectangleImpl(x0, y0, x1, y1, e, precise)) {
				r = obj.cast(e);
				break;
			}
		}
		meetingCache.clear();
		return r;
	}
	
	/**
	 * Sets the velocity only; doPhysics does the moving. For an offset of (3, 4) at speed 2, the
	 * velocity is (1.2, 1.6). A target closer than one speed step is snapped to and the object
	 * stops.
	 */
	public void move_towards_point(double x, double y, double speed) {
		double dx = x - this.x;
		double dy = y - this.y;
		double len = Trig.dist(dx, dy);
		if (len < speed) {
			hspeed = 0;
			vspeed = 0;
			this.x = x;
			this.y = y;
		} else {
			hspeed = dx * speed / len;
			vspeed = dy * speed / len;
		}
	}
	
	/**
	 * Steering step toward (x, y). It heads along the current direction turned toward the target,
	 * checks stepsAhead points on that line, and if blocked tries rotations on the bias side and
	 * then the opposite side. A fully clear line returns at once, and a line whose first point is
	 * clear is kept as a fallback. Angles run counterclockwise on screen, which is why dy is
	 * negated.
	 */
	public void mp_potential_step(double x, double y, double stepsize, boolean includeNonSolid) {
		final int stepsAhead = 3;
		double rotstep = 10;
		double maxrot = 10;
		
		double tdist = Trig.dist(this.x, this.y, x, y);
		if (tdist < 1.0) {
			this.x = x;
			this.y = y;
			hspeed = 0;
			vspeed = 0;
			return;
		}
		
		double tdir = Trig.dir(this.x, this.y, x, y);
		double sdist = getSpeed();
		double sdir = sdist == 0 ? tdir
				: Trig.dir(0, 0, hspeed, vspeed);
		double tsDiff = Modulo.mod(tdir - sdir, -180.0, 180.0);
		// Snaps to the target when it is within one step and the heading is within maxrot of it.
		if (tdist < stepsize && Math.abs(tsDiff) <= maxrot) {
			this.x = x;
			this.y = y;
			hspeed = 0;
			vspeed = 0;
			return;
		}
		byte bias = (byte) (tsDiff < 0 ? -1 : 1);
		
		tsDiff = Vec1.min(tsDiff, maxrot);
		double dx = stepsize * Trig.cos(sdir + tsDiff);
		double dy = -stepsize * Trig.sin(sdir + tsDiff);
		
		// 2 means every probe is free, 1 means the first is free but a later one is blocked, and 0
		// means the first is blocked.
		int win = 2;
		for (int j = 1; j <= stepsAhead; j++) {
			if (!place_free(this.x + dx * j, this.y + dy * j, Object.class, !includeNonSolid)) {
				if (j == 1) {
					win = 0;
					break;
				}
				win = 1;
			}
		}
		if (win > 0) {
			hspeed = dx;
			vspeed = dy;
			if (win == 2) {
				return;
			}
		}
		
		// A stopped object may search the full circle: 18 rotations of 10 degrees on each side. A
		// moving one tries only 10 degrees each way.
		if (sdist == 0) {
			maxrot = 180.0;
		}
		
		double rot = rotstep;
		while (rot <= maxrot) {
			byte bd = bias;
			for (int i = 0; i < 2; i++) {
				dx = stepsize * Trig.cos(sdir + bd * rot);
				dy = -stepsize * Trig.sin(sdir + bd * rot);
				int ok = 2;
				for (int j = 1; j <= stepsAhead; j++) {
					if (!place_free(this.x + dx * j, this.y + dy * j, Object.class, !includeNonSolid)) {
						if (j == 1) {
							ok = 0;
							break;
						}
						ok = 1;
					}
				}
				if (ok > 0) {
					hspeed = dx;
					vspeed = dy;
					if (ok == 2) {
						return;
					}
					win = 1;
				}
				bd = (byte) -bd;
			}
			rot += rotstep;
		}
		
		// When no candidate had a free first step, the object stops.
		if (win == 0) {
			hspeed = 0;
			vspeed = 0;
		}
	}
	
	/**
	 * Clamps the point into the bounding box, so the result is 0 inside the box and the gap to the
	 * nearest edge outside it.
	 */
	public double distance_to_point(double x, double y) {
		ObjectTransform tf = validateTransform();
		double nx = Clamp.clamp(x, tf.x0, tf.x1);
		double ny = Clamp.clamp(y, tf.y0, tf.y1);
		return GMLib.point_distance(nx, ny, x, y);
	}
	
	/**
	 * Uses the per-axis gap between boxes, 0 where they overlap. Boxes spanning x 0–10 and 15–20
	 * that overlap vertically give 5.
	 */
	public double distance_to_object(Entity other) {
		ObjectTransform a = validateTransform();
		ObjectTransform b = other.validateTransform();
		double dx, dy;
		
		if (b.x0 > a.x1) {
			dx = b.x0 - a.x1;
		} else if (a.x0 > b.x1) {
			dx = a.x0 - b.x1;
		} else {
			dx = 0;
		}
		
		if (b.y0 > a.y1) {
			dy = b.y0 - a.y1;
		} else if (a.y0 > b.y1) {
			dy = a.y0 - b.y1;
		} else {
			dy = 0;
		}
		return Trig.dist(dx, dy);
	}
	
	/**
	 * Eight unit directions at 45-degree steps, starting east and turning counterclockwise on
	 * screen (negative y is up).
	 */
	protected final static double[] mbs_projx = new double[8], mbs_projy = new double[8];
	static {
		mbs_projx[0] = 1;	mbs_projy[0] = 0;
		mbs_projx[1] = 0.7071;	mbs_projy[1] = -0.7071;
		mbs_projx[2] = 0;	mbs_projy[2] = -1;
		mbs_projx[3] = -0.7071;	mbs_projy[3] = -0.7071;
		mbs_projx[4] = -1;	mbs_projy[4] = 0;
		mbs_projx[5] = -0.7071;	mbs_projy[5] = 0.7071;
		mbs_projx[6] = 0;	mbs_projy[6] = 1;
		mbs_projx[7] = 0.7071;	mbs_projy[7] = 0.7071;
	}
	
	public void move_bounce_solid(boolean adv) {
		move_bounce(adv, true);
	}
	
	public void move_bounce_all(boolean adv) {
		move_bounce(adv, false);
	}
	
	/**
	 * Does nothing if the next position is free. The advanced mode probes eight directions around
	 * the blocked target at growing radii, sums the free ones into a normal and reflects the
	 * velocity across it. Moving right at 3 into a wall, the normal is (-1, 0), so hspeed becomes
	 * 3 - 2·3 = -3.
	 */
	public void move_bounce(boolean adv, boolean solid) {
		if (adv) {
			if (place_free(x + hspeed, y + vspeed, Object.class, solid)) {
				return;
			}
			double sp = Trig.dist(hspeed, vspeed);
			// At radius 0 all eight probes hit the same blocked point, so the first useful ring is
			// at radius 1.
			for (int i = 0; i < sp + 1; i++) {
				int free = 0;
				for (int j = 0; j < 8; j++) {
					if (place_free(x + hspeed + mbs_projx[j] * i, y + vspeed + mbs_projy[j] * i, Object.class, solid)) {
						free |= 1 << j;
					}
				}
				if (free != 0) {
					double ax = 0.0, ay = 0.0;
					for (int j = 0; free != 0; j++) {
						if ((free & 0x1) != 0) {
							ax += mbs_projx[j];
							ay += mbs_projy[j];
						}
						free >>>= 1;
					}
					if (ax != 0.0 || ay != 0.0) {
						double ad = Trig.dist(ax, ay);
						ax /= ad;
						ay /= ad;
						// Subtract past reflection:
						double speedDotA = ax * hspeed + ay * vspeed;
						hspeed -= 2 * speedDotA * ax;
						vspeed -= 2 * speedDotA * ay;
					}
					return;
				}
			}
			
			// If everything failed:
			hspeed = -hspeed;
			vspeed = -vspeed;
		} else {
			if (place_free(x + hspeed, y + vspeed, Object.class, solid)) {
				return;
			}
			// Backs off along x alone, then y alone, by i pixels. The axis whose retreat frees the
			// spot is the one whose speed is flipped; both flip if both do.
			byte sx = (byte) Math.signum(hspeed);
			byte sy = (byte) Math.signum(vspeed);
			double sp = Math.max(Math.abs(hspeed), Math.abs(vspeed)) + 1;
			for (int i = 0; i < sp; i++) {
				byte free = 0;
				if (sx != 0 && place_free(x + hspeed - i * sx, y + vspeed, Object.class, solid)) {
					free |= 2;
				}
				if (sy != 0 && place_free(x + hspeed, y + vspeed - i * sy, Object.class, solid)) {
					free |= 1;
				}
				if (free != 0) {
					if ((free & 0x2) != 0) hspeed = -hspeed;
					if ((free & 0x1) != 0) vspeed = -vspeed;
					return;
				}
			}
			
			hspeed = -hspeed;
			vspeed = -vspeed;
		}
	}
	
	public void move_contact_solid(double dir, double maxDist) {
		move_contact(dir, maxDist, true);
	}
	
	public void move_contact_all(double dir, double maxDist) {
		move_contact(dir, maxDist, false);
	}
	
	/**
	 * Moves in unit steps while the remaining distance exceeds 0.5: maxDist 3 takes three steps
	 * and 2.4 takes two. It stops at the first blocked step.
	 */
	public void move_contact(double dir, double maxDist, boolean solid) {
		double h = Trig.cos(dir);
		double v = -Trig.sin(dir);
		for (; maxDist > 0.5; maxDist--) {
			if (place_free(x + h, y + v, Object.class, solid)) {
				x += h;
				y += v;
			} else {
				return;
			}
		}
	}
	
	protected final static double invsq2 = 1 / Math.sqrt(2);
	/**
	 * Index 4 is the zero vector for mv_c. Bit k of a mask maps to index 8 - k, so mv_ne (bit 0)
	 * uses index 8, which points up and right.
	 */
	protected final static double[] mv_dx = {-invsq2, 0, invsq2, -1, 0, 1, -invsq2, 0, invsq2};
	protected final static double[] mv_dy = {invsq2, 1, invsq2, 0, 0, 0, -invsq2, -1, -invsq2};
	
	public static final short mv_sw = 1 << 8;
	public static final short mv_s = 1 << 7;
	public static final short mv_se = 1 << 6;
	public static final short mv_w = 1 << 5;
	public static final short mv_c = 1 << 4;
	public static final short mv_e = 1 << 3;
	public static final short mv_nw = 1 << 2;
	public static final short mv_n = 1 << 1;
	public static final short mv_ne = 1 << 0;
	
	/**
	 * Picks one set bit at random with equal odds and sets the velocity to that direction times
	 * speed. A zero mask leaves the velocity unchanged.
	 */
	public void move(int dirMask, double speed) {
		assert dirMask < 512 : "dirMask out of range: " + Integer.toBinaryString(dirMask);
		int bits = Integer.bitCount(dirMask);
		int n = (int) Math.floor(Math.random() * bits);
		int i = 0, j = 0;
		while (dirMask != 0) {
			if ((dirMask & 0x1) != 0) {
				if (i == n) {
					hspeed = speed * mv_dx[8 - j];
					vspeed = speed * mv_dy[8 - j];
				}
				i++;
			}
			dirMask >>>= 1;
			j++;
		}
	}
	
	public void motion_set(double dir, double sp) {
		hspeed = GMLib.lengthdir_x(sp, dir);
		vspeed = GMLib.lengthdir_y(sp, dir);
	}
	
	public void motion_add(double dir, double sp) {
		hspeed += GMLib.lengthdir_x(sp, dir);
		vspeed += GMLib.lengthdir_y(sp, dir);
	}
	
	public void setDirection(double newDirection) {
		double sp = getSpeed();
		hspeed = GMLib.lengthdir_x(sp, newDirection);
		vspeed = GMLib.lengthdir_y(sp, newDirection);
	}
	
	/**
	 * From rest, the new speed goes into hspeed alone, pointing right for a positive value.
	 */
	public void setSpeed(double newSpeed) {
		double speed = getSpeed();
		if (speed == 0) {
			hspeed = newSpeed;
		} else {
			hspeed *= newSpeed / speed;
			vspeed *= newSpeed / speed;
		}
	}
	
	public void setDirSp(double newDirection, double newSpeed) {
		hspeed = GMLib.lengthdir_x(newSpeed, newDirection);
		vspeed = GMLib.lengthdir_y(newSpeed, newDirection);
	}
	
	/**
	 * Path motion takes priority, so direction follows the path even though hspeed and vspeed are
	 * zero during it.
	 */
	public double getDirection() {
		if (path_hspeed != 0 || path_vspeed != 0) {
			return Trig.dir(path_hspeed, path_vspeed);
		} else {
			return Modulo.mod(Trig.dir(hspeed, vspeed), 360);
		}
	}
	
	public double getSpeed() {
		return Trig.dist(hspeed, vspeed);
	}
	
	/**
	 * Speed never goes below 0: speed 5 with acc -7 gives 0 and zeroes both components. From rest,
	 * a positive acc starts motion to the right.
	 */
	public double accelerate(double acc) {
		double spd = getSpeed();
		if (spd < 1e-10) {
			hspeed = Math.max(0.0, acc);
			vspeed = 0.0;
			return hspeed;
		} else {
			double newSpeed = Math.max(0.0, spd + acc);
			double mul = newSpeed / spd;
			hspeed *= mul;
			vspeed *= mul;
			return newSpeed;
		}
	}
	
	/**
	 * Rebuilds the cache only when it no longer matches this object and the object is not
	 * disposed; a disposed object keeps its last box.
	 */
	public ObjectTransform validateTransform() {
		if (!transformCache.matches(this) && !isDisposed()) {
			transformCache.update(this);
		}
		return transformCache;
	}
	
	public double bbox_left() {
		validateTransform();
		return transformCache.x0;
	}
	
	public double bbox_top() {
		validateTransform();
		return transformCache.y0;
	}
	
	/**
	 * x1 is an exclusive edge, so a box starting at 0 and 32 pixels wide reports a right edge of
	 * 31.
	 */
	public double bbox_right() {
		validateTransform();
		return transformCache.x1 - 1;
	}
	
	public double bbox_bottom() {
		validateTransform();
		return transformCache.y1 - 1;
	}
	
	protected void keyEvent(KeyEventType type, VK key) {
		
	}
	
	protected void mouseEvent(MouseEventType type, MB btn) {
		
	}
	
	protected void handleCollisions() {
		
	}
	
	/**
	 * If the iteration ended right after a solid hit, the speed is reapplied here. After any solid
	 * hit the object returns to its previous position if still blocked. The shared state is then
	 * reset for the next getCollisions.
	 */
	public void endCollisions() {
		if (collisionSolid == 2) {
			x += hspeed;
			y += vspeed;
		}
		if (collisionSolid > 0 && (!place_free(x, y))) {
			x = xprevious;
			y = yprevious;
		}
		collisionSolid = 0;
		collisionCache.clear();
	}
	
	/**
	 * When false, the object stops receiving game logic updates.
	 */
	public void activateNotify(boolean b) {
		active = b;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void addNotify(Room room) {
		rooms.add(room);
	}
	
	public void removeNotify(Room room) {
		rooms.remove(room);
	}
}
