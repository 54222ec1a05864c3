/*
 * Writes and reads an object graph as a compact binary stream in which every value gets a
 * sequential id, so later occurrences of the same object are sent as just that id and shared or
 * cyclic references survive. The first time a value is written, the stream carries its type's id,
 * or TYPEDEF_FID followed by the class itself if that type is new, and then the type's payload.
 * The reader has no id table of its own, so it rebuilds ids by appending to items in exactly the
 * order the writer did; every branch of read mirrors the defineItem order of write. After a load,
 * restoreAll walks the defined items to let them rebuild state that was not saved.
 */
package owg.lgm.util;

import com.jogamp.opengl.GL2ES1;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import owg.lgm.Background;
import owg.lgm.Entity;
import owg.lgm.Fonts;
import owg.lgm.Sprite;
import owg.lgm.gl.BMFontRenderer;
import owg.lgm.gl.GLResource;
import owg.lgm.plaf.Sound;
import owg.util.enumutil.EnumUtil;

public class SaveGame {
	/**
	 * Marks the type of the next item in the id table; it is kept apart from the Class object
	 * itself, which is also an item with its own id.
	 */
	protected static class Typedef {
		Class<?> type;

		public Typedef(Class<?> type) {
			this.type = type;
		}

		@Override
		public int hashCode() {
			return ~type.hashCode(); // Make sure it doesn't collide with the class directly.
		}

		@Override
		public boolean equals(Object obj) {
			if(obj instanceof Typedef && ((Typedef)obj).type.equals(type)) return true;
			return false;
		}

		@Override
		public String toString() {
			return "Typedef: "+type.getName();
		}
	}

	/**
	 * Caches the non-static, non-transient fields of a class and all its superclasses; a writing
	 * instance keeps them in an ordered list, a reading instance in a name lookup.
	 */
	protected static class FieldMap {
		public final Class<?> type;
		public final ArrayList<Field> list;
		public final HashMap<String,Field> map;

		public FieldMap(Class<?> type, boolean write) {
			this.type = type;
			if(write) {
				list = new ArrayList<Field>();
				map = null;
			} else {
				this.list = null;
				this.map = new HashMap<String,Field>();
			}
			scan(type);
		}

		/**
		 * Recurses to the superclass first, so superclass fields come first in the list; in the
		 * map, a later field with the same name replaces the earlier one and a warning is printed.
		 */
		protected void scan(Class<?> type) {
			if(type == null) return;
			scan(type.getSuperclass());
			for(Field f : type.getDeclaredFields()) {
				int mods = f.getModifiers();
				if(Modifier.isStatic(mods) || Modifier.isTransient(mods)) continue;
				f.setAccessible(true);
				if(list != null) list.add(f);
				if(map != null) {
					String fieldName = f.getName(); {
						Field r = map.put(fieldName, f);
						if(r != null) System.err.println("Warning: Field name collision for "+f.getName()+" for "+this.type+" and "+type);
					}
					Map<String,String> rMap;
					String altName;
					// The alternate name from Refactor is looked up by the declaring class, not by
					// this.type, and maps a name found in a save file to the current field.
					if(((rMap = Refactor.classFields.get(type)) != null) && ((altName = rMap.get(fieldName)) != null)) {
						Field r = map.put(altName, f);
						if(r != null) System.err.println("Warning: Alt field name collision for "+f.getName()+" for "+this.type+" and "+type);
					}
				}
			}
		}
	}

	/**
	 * Sent where a type id is expected, to say that a new type follows; writeVarInt emits -1 as
	 * five bytes FF FF FF FF 0F, which readVarInt reassembles to -1.
	 */
	protected static final int TYPEDEF_FID = -1;
	/**
	 * Position in this list is the id; ids is its reverse lookup.
	 */
	public ArrayList<Object> items = new ArrayList<Object>();
	/** By identity, so equal but distinct objects are saved apart; hence one Typedef per class in typedefs. */
	public Map<Object, Integer> ids = new IdentityHashMap<Object, Integer>();
	/**
	 * Filled only when writing; read creates Typedef objects directly and finds them again through
	 * items.
	 */
	protected HashMap<Class<?>, Typedef> typedefs = new HashMap<Class<?>, Typedef>();
	/**
	 * Each FieldMap is built in this instance's mode, so a reading instance's maps have no list
	 * and a writing instance's have no name lookup.
	 */
	public HashMap<Class<?>, FieldMap> fieldMaps = new HashMap<Class<?>, FieldMap>();
	/**
	 * Scratch space for copying direct buffer contents while reading.
	 */
	protected byte[] buf = new byte[1024*4];
	protected boolean write;

	/**
	 * Seeds ids 0 to 4 identically on both sides: null is 0, Class.class 1, its Typedef 2,
	 * String.class 3, its Typedef 4. Writing any class name needs the Class and String typedefs,
	 * so without these seeds the first type would have to describe itself; with them null costs
	 * one byte, 0.
	 */
	public SaveGame(boolean write) {
		this.write = write;
		defineItem(null);
		defineItem(Class.class);
		defineItem(typedefs.computeIfAbsent(Class.class, Typedef::new));
		defineItem(String.class);
		defineItem(typedefs.computeIfAbsent(String.class, Typedef::new));
	}

	protected Object defineItem(Object item) {
		int id = items.size();
		ids.put(item, id);
		items.add(item);
		return item;
	}

	/**
	 * Known items are written as their id alone; otherwise the type marker, then a payload chosen
	 * by the first matching branch, so the branch order decides which case wins for a value that
	 * matches more than one.
	 */
	public void write(DataOutputStream dos, Object item) throws IOException {
		Integer id = ids.get(item);
		if(id == null) {
			Typedef typedef = typedefs.computeIfAbsent(item.getClass(), Typedef::new);
			Integer typeid = ids.get(typedef);
			if(typeid == null) {
				writeVarInt(dos, TYPEDEF_FID);
				// Writing the Class recursively defines the class item before the typedef, and
				// read defines them in the same order.
				write(dos, item.getClass()); // Write the type's name.
				defineItem(typedef);
			} else writeVarInt(dos, typeid);

			if(item instanceof Class) {
				// The name string is written and gets its id before the class does, matching read,
				// which reads the string first.
				write(dos, ((Class<?>)item).getName());
				defineItem(item);
			} else if(item instanceof String) {
				dos.writeUTF((String)item);
				defineItem(item);
			} else if(item instanceof Byte) {
				dos.writeByte(((Byte)item).byteValue());
				defineItem(item);
			} else if(item instanceof Short) {
				dos.writeShort(((Short)item).shortValue());
				defineItem(item);
			} else if(item instanceof Integer) {
				dos.writeInt(((Integer)item).intValue());
				defineItem(item);
			} else if(item instanceof Long) {
				dos.writeLong(((Long)item).longValue());
				defineItem(item);
			} else if(item instanceof Float) {
				dos.writeFloat(((Float)item).floatValue());
				defineItem(item);
			} else if(item instanceof Double) {
				dos.writeDouble(((Double)item).doubleValue());
				defineItem(item);
			} else if(item instanceof Boolean) {
				dos.writeBoolean(((Boolean)item).booleanValue());
				defineItem(item);
			} else if(item instanceof Character) {
				dos.writeChar(((Character)item).charValue());
				defineItem(item);
			} else if(item instanceof Enum<?>) {
				writeVarInt(dos, ((Enum<?>)item).ordinal());
				defineItem(item);
			} else if(item.getClass().isArray()) {
				// Containers are defined before their elements, so an element that refers back to
				// the container is written as its id.
				defineItem(item);
				int len = Array.getLength(item);
				writeVarInt(dos, len);
				// Array.get boxes primitive elements, so each element of an int array is written
				// as a separate Integer with its own type id.
				for(int i=0;i<len;i++)
					write(dos, Array.get(item, i));
			} else if(item instanceof List<?>) {
				defineItem(item);
				List<?> list = (List<?>)item;
				writeVarInt(dos, list.size());
				for(int i=0;i<list.size();i++)
					write(dos, list.get(i));
			} else if(item instanceof Set<?>) {
				defineItem(item);
				Set<?> set = (Set<?>)item;
				writeVarInt(dos, set.size());
				for(Object value : set)
					write(dos, value);
			} else if(item instanceof Map<?,?>) {
				defineItem(item);
				Map<?,?> map = (Map<?,?>)item;
				writeVarInt(dos, map.size());
				for(Map.Entry<?,?> e : map.entrySet()) {
					write(dos, e.getKey());
					write(dos, e.getValue());
				}
			} else if(item instanceof Buffer) {
				defineItem(item);
				Buffer buf = (Buffer)item;
				int capacity = buf.capacity();
				int position = buf.position();
				int limit = buf.limit();
				dos.writeBoolean(buf.isDirect());
				writeVarInt(dos, capacity);
				writeVarInt(dos, position);
				writeVarInt(dos, limit);
				
				int elementSize = BufferUtil.sizeOfBufferElem(buf.getClass());
				// clear sets position to 0 and limit to capacity so the bulk put copies every
				// element; the put advances the position, which is why position and limit are put
				// back afterwards.
				buf.clear();
				
				ByteBuffer bytes = ByteBuffer.allocate(elementSize * buf.capacity()).order(ByteOrder.nativeOrder());
				if(buf instanceof ByteBuffer) bytes.put((ByteBuffer)buf);
				else if(buf instanceof ShortBuffer) { bytes.asShortBuffer().put((ShortBuffer)buf); }
				else if(buf instanceof IntBuffer) { bytes.asIntBuffer().put((IntBuffer)buf); }
				else if(buf instanceof LongBuffer) { bytes.asLongBuffer().put((LongBuffer)buf);	}
				else if(buf instanceof FloatBuffer) { bytes.asFloatBuffer().put((FloatBuffer)buf); }
				else if(buf instanceof DoubleBuffer) { bytes.asDoubleBuffer().put((DoubleBuffer)buf); }
				else if(buf instanceof CharBuffer) { bytes.asCharBuffer().put((CharBuffer)buf); }
				else throw new IllegalArgumentException("Unknown buffer type: "+buf.getClass().getName());

				buf.position(position);
				buf.limit(limit);
				dos.write(bytes.array());
			} else if(item instanceof Sprite) {
				write(dos, ((Sprite) item).name);
				defineItem(item);
			} else if(item instanceof Background) {
				write(dos, ((Background) item).name);
				defineItem(item);
			} else if(item instanceof Sound) {
				write(dos, ((Sound) item).name);
				defineItem(item);
			} else if(item instanceof BMFontRenderer) {
				write(dos, ((BMFontRenderer) item).name);
				defineItem(item);
			} else if(item.getClass().getName().startsWith("owg.")) {
				defineItem(item);
				FieldMap fields = getFieldMap(item.getClass());
				writeVarInt(dos, fields.list.size());
				for(int i=0;i<fields.list.size();i++) {
					Field f = fields.list.get(i);
					write(dos, f.getName()); // This will write the first time, then it will be ID'd.
					try {
						Object value = f.get(item);
						write(dos, value);
					} catch(IllegalArgumentException | IllegalAccessException err) {
						throw new IllegalArgumentException("Failed to save field: "+item.getClass()+"."+f.getName(), err);
					}
				}
			} else throw new IllegalArgumentException("Cannot save object of type: "+item.getClass());
		} else writeVarInt(dos, id);
	}

	/**
	 * Builds the FieldMap for a class once and reuses it for every later object of that class.
	 */
	protected FieldMap getFieldMap(Class<?> type) {
		FieldMap fields = fieldMaps.get(type);
		if(fields == null) {
			fields = new FieldMap(type, write);
			fieldMaps.put(type, fields);
		}
		return fields;
	}

	// Seven bits per byte, high bit set while more bytes follow.
	protected void writeVarInt(DataOutputStream dos, int value) throws IOException {
		// The unsigned shift makes negative values end after five bytes; 300 is sent as AC 02, the
		// low seven bits 0x2C with the high bit set, then 300 >>> 7 = 2.
		while(true) {
			int b = value & 0x7f;
			value >>>= 7;
			if(value == 0) {
				dos.writeByte(b);
				return;
			}
			dos.writeByte(b | 0x80);
		}
	}

	/**
	 * When target is given, arrays, lists, sets, maps, buffers and owg objects are filled into it
	 * instead of newly created, which is how final fields are loaded.
	 */
	public Object read(DataInputStream dis, Object target) throws IOException {
		int id = readVarInt(dis);
		Object ref;
		if(id == TYPEDEF_FID) {
			// The class is read as an ordinary item and defined first, then the Typedef, matching
			// the writer's order.
			ref = new Typedef((Class<?>)read(dis, null));
			defineItem(ref);
		} else ref = items.get(id);
		if(ref instanceof Typedef) {
			Class<?> type = ((Typedef)ref).type;
			if(Class.class.isAssignableFrom(type)) {
				String className = (String)read(dis, null);
				// Lets a save that names a renamed class still load under the current name.
				if(Refactor.classNames.containsKey(className)) className = Refactor.classNames.get(className);
				try {
					Class<?> clz = Class.forName(className);
					return defineItem(clz);
				} catch(Exception err) {
					throw new IOException("Failed to read class: "+className, err);
				}
			} else if(String.class.isAssignableFrom(type)) {
				return defineItem(dis.readUTF());
			} else if(Byte.class.isAssignableFrom(type)) {
				return defineItem(dis.readByte());
			} else if(Short.class.isAssignableFrom(type)) {
				return defineItem(dis.readShort());
			} else if(Integer.class.isAssignableFrom(type)) {
				return defineItem(dis.readInt());
			} else if(Long.class.isAssignableFrom(type)) {
				return defineItem(dis.readLong());
			} else if(Float.class.isAssignableFrom(type)) {
				return defineItem(dis.readFloat());
			} else if(Double.class.isAssignableFrom(type)) {
				return defineItem(dis.readDouble());
			} else if(Boolean.class.isAssignableFrom(type)) {
				return defineItem(dis.readBoolean());
			} else if(Character.class.isAssignableFrom(type)) {
				return defineItem(dis.readChar());
			} else if(Enum.class.isAssignableFrom(type)) {
				return defineItem(EnumUtil.getEnumConstantsImmutable((Class<? extends Enum<?>>)type).get(readVarInt(dis)));
			} else if(type.isArray()) {
				int len = readVarInt(dis);
				Object array;
				// A final array cannot be swapped for one of another size, so a length mismatch is
				// an error.
				if(target != null) {
					array = target;
					int targetLength = Array.getLength(array);
					if(targetLength != len) throw new IllegalArgumentException("Final array length mismatch: "+len+" vs "+targetLength);
				} else array = Array.newInstance(type.getComponentType(), len);
				defineItem(array);
				for(int i=0;i<len;i++) Array.set(array, i, read(dis, null));
				return array;
			} else if(List.class.isAssignableFrom(type)) {
				int len = readVarInt(dis);
				List<Object> list;
				if(target != null) {
					list = (List<Object>)target;
					list.clear();
				} else if(ArrayList.class.isAssignableFrom(type)) {
					list = new ArrayList<Object>(len);
				} else list = (List<Object>)getInstance(type);
				defineItem(list);
				for(int i=0;i<len;i++) list.add(read(dis, null));
				return list;
			} else if(Set.class.isAssignableFrom(type)) {
				int len = readVarInt(dis);
				Set<Object> set;
				if(target != null) {
					set = (Set<Object>)target;
					set.clear();
				} else set = (Set<Object>)getInstance(type);
				defineItem(set);
				for(int i=0;i<len;i++) set.add(read(dis, null));
				return set;
			} else if(Map.class.isAssignableFrom(type)) {
				int len = readVarInt(dis);
				Map<Object,Object> map;
				if(target != null) {
					map = (Map<Object,Object>)target;
					map.clear();
				} else map = (Map<Object,Object>)getInstance(type);
				defineItem(map);
				// The key is read before the value, the same order the writer used.
				for(int i=0;i<len;i++) map.put(read(dis, null), read(dis, null));
				return map;
			} else if(Buffer.class.isAssignableFrom(type)) {
				boolean direct = dis.readBoolean();
				int capacity = readVarInt(dis);
				int position = readVarInt(dis);
				int limit = readVarInt(dis);
				int elementSize = BufferUtil.sizeOfBufferElem((Class<? extends Buffer>)type);
				ByteBuffer bytes;
				// Both branches loop because a single read may return fewer bytes than asked; the
				// direct buffer is filled through the scratch array in chunks of at most its
				// length.
				if(direct) {
					bytes = ByteBuffer.allocateDirect(elementSize * capacity).order(ByteOrder.nativeOrder());
					while(bytes.hasRemaining()) {
						int r = dis.read(buf, 0, Math.min(buf.length, bytes.remaining()));
						if(r <= 0) throw new EOFException("Unexpected end of file in buffer "+bytes.position()+" / "+capacity);
						bytes.put(buf, 0, r);
					}
				} else {
					bytes = ByteBuffer.allocate(elementSize * capacity).order(ByteOrder.nativeOrder());
					while(bytes.hasRemaining()) {
						int r = dis.read(bytes.array(), bytes.position(), bytes.remaining());
						if(r <= 0) throw new EOFException("Unexpected end of file in buffer "+bytes.position()+" / "+capacity);
						bytes.position(bytes.position() + r);
					}
				}
				// Returns position to 0 so the typed views made below start at the first element.
				bytes.clear();
				
				Buffer buffer;
				if(target != null) {
					buffer = (Buffer)target;
					buffer.clear();
					if(buffer.capacity() != capacity) throw new IllegalArgumentException("Final buffer capacity mismatch: "+capacity+" vs "+buffer.capacity());
					if(ByteBuffer.class.isAssignableFrom(type)) ((ByteBuffer)target).put(bytes);
					else if(ShortBuffer.class.isAssignableFrom(type)) ((ShortBuffer)target).put(bytes.asShortBuffer());
					else if(IntBuffer.class.isAssignableFrom(type)) ((IntBuffer)target).put(bytes.asIntBuffer());
					else if(LongBuffer.class.isAssignableFrom(type)) ((LongBuffer)target).put(bytes.asLongBuffer());
					else if(FloatBuffer.class.isAssignableFrom(type)) ((FloatBuffer)target).put(bytes.asFloatBuffer());
					else if(DoubleBuffer.class.isAssignableFrom(type)) ((DoubleBuffer)target).put(bytes.asDoubleBuffer());
					else if(CharBuffer.class.isAssignableFrom(type)) ((CharBuffer)target).put(bytes.asCharBuffer());
					else throw new IllegalArgumentException("Unknown buffer type: "+type);
				} else {
					if(ByteBuffer.class.isAssignableFrom(type)) buffer = bytes;
					else if(ShortBuffer.class.isAssignableFrom(type)) buffer = bytes.asShortBuffer();
					else if(IntBuffer.class.isAssignableFrom(type)) buffer = bytes.asIntBuffer();
					else if(LongBuffer.class.isAssignableFrom(type)) buffer = bytes.asLongBuffer();
					else if(FloatBuffer.class.isAssignableFrom(type)) buffer = bytes.asFloatBuffer();
					else if(DoubleBuffer.class.isAssignableFrom(type)) buffer = bytes.asDoubleBuffer();
					else if(CharBuffer.class.isAssignableFrom(type)) buffer = bytes.asCharBuffer();
					else throw new IllegalArgumentException("Unknown buffer type: "+type);
				}
				// Defined after the raw bytes while the writer defines before them; since the
				// bytes hold no items, the ids still line up.
				defineItem(buffer);
				// Position and limit are restored on the final view, since the copy or view
				// creation left them elsewhere.
				buffer.position(position);
				buffer.limit(limit);
				return buffer;
			} else if(Sprite.class.isAssignableFrom(type)) {
				return defineItem(Sprite.get((String)read(dis, null)));
			} else if(Background.class.isAssignableFrom(type)) {
				return defineItem(Background.get((String)read(dis, null)));
			} else if(Sound.class.isAssignableFrom(type)) {
				return defineItem(Sound.get((String)read(dis, null)));
			} else if(BMFontRenderer.class.isAssignableFrom(type)) {
				return defineItem(Fonts.get((String)read(dis, null)));
			} else if(type.getName().startsWith("owg.")) {
				Object obj;
				if(target != null) {
					obj = target;
				} else obj = getInstance(type);
				defineItem(obj); // Note, the object may not be fully initialized. It's not until we've read all the fields that it is safe to do anything with it.
				int fieldCount = readVarInt(dis);
				FieldMap fields = getFieldMap(type);
				for(int i=0;i<fieldCount;i++) {
					String fieldName = (String)read(dis, null);
					try {
						Field f = fields.map.get(fieldName);
						if(f == null) throw new NoSuchFieldException(fieldName);
						int mods = f.getModifiers();
						if(Modifier.isTransient(mods)) throw new IllegalArgumentException("Cannot read transient field "+type.getName()+"."+fieldName);
						if(Modifier.isStatic(mods)) throw new IllegalArgumentException("Cannot read static field "+type.getName()+"."+fieldName);
						// A final field is read into its current value as target; the field is
						// only set when read returns a different object than the one already
						// there.
						if(!Modifier.isFinal(mods)) {
							f.setAccessible(true);
							Object value = read(dis, null);
							f.set(obj, value);
						} else {
							f.setAccessible(true);
							Object dst = f.get(obj);
							Object value = read(dis, dst);
							if(!Objects.equals(dst, value)) {
								f.set(obj, value);
							}
						}
					} catch(Exception err) {
						throw new IllegalArgumentException("Failed to read field: "+type.getName()+"."+fieldName, err);
					}
				}
				return obj;
			} else throw new IllegalArgumentException("Cannot read object of type: "+type);
		} else return ref;
	}

	/**
	 * Accepts at most five bytes, covering 35 bits of a 32-bit int; a continuation bit on the
	 * fifth byte is reported as too long.
	 */
	protected int readVarInt(DataInputStream dis) throws IOException {
		int value = 0;
		int shift = 0;
		int r;
		do {
			r = dis.read();
			if(r == -1) throw new EOFException("End of file while reading varint");
			value |= (r & 0x7f) << shift;
			if((r & 0x80) == 0) return value;
			shift += 7;
		} while(shift < 5*7);
		throw new IOException("Varint is too long!");
	}

	/**
	 * Entity subclasses are built through a (double, double) constructor at 0, 0, every other type
	 * through its no-argument constructor; the saved fields then overwrite what either constructor
	 * set.
	 */
	protected Object getInstance(Class<?> type) throws IOException {
		try {
			Constructor<?> ctor;
			if(Entity.class.isAssignableFrom(type)) {
				ctor = type.getDeclaredConstructor(double.class, double.class);
				ctor.setAccessible(true);
				return ctor.newInstance(0.0, 0.0);
			} else {
				ctor = type.getDeclaredConstructor();
				ctor.setAccessible(true);
				return ctor.newInstance();
			}
		} catch(Exception err) {
			throw new IOException("Failed to spawn object of type: "+type.getName(), err);
		}
	}

	/**
	 * Implemented by saved objects that must rebuild state which was not written, once loading is
	 * done.
	 */
	public interface Restorable {
		public void restore();
	}

	/**
	 * Runs over items in id order after a full read, when every object's fields are set; an item
	 * that is both Restorable and a GLResource is restored before its GL init, which needs a
	 * current GL context.
	 */
	public void restoreAll(GL2ES1 gl) {
		for(int i=0;i<items.size();i++) {
			Object item = items.get(i);
			if(item instanceof Restorable) ((Restorable)item).restore();
			if(item instanceof GLResource) ((GLResource)item).init(gl);
		}
	}
}
