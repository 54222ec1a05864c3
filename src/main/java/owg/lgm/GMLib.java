/*
 * Static facade that maps Game-Maker-style calls onto the current room, the engine, the
 * fixed-function OpenGL pipeline, sound, input and a small INI/file layer. Drawing reads shared
 * static state: color, alpha, text alignment, font, and scratch buffers. Setters must therefore
 * run before the draw calls they should affect. init() must run once with a live GL context before
 * any mesh- or batch-based draw, because it builds the shared rectangle, line, cube and
 * rounded-rectangle meshes and both primitive batchers. Room changes, restarts and game end never
 * return normally; they throw ActivityChangeException.
 */
package owg.lgm;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.jogamp.opengl.GL2ES1;

import owg.lgm.gl.AttribArray;
import owg.lgm.gl.BMFontRenderer;
import owg.lgm.gl.BufferUsage;
import owg.lgm.gl.DataType;
import owg.lgm.gl.DrawCommand;
import owg.lgm.gl.IndexBufferObject;
import owg.lgm.gl.Mesh;
import owg.lgm.gl.PrimitiveType;
import owg.lgm.gl.Tex2D;
import owg.lgm.gl.TextImpl;
import owg.lgm.gl.VertexAttribute;
import owg.lgm.gl.VertexBufferObjectF;
import owg.lgm.in.MB;
import owg.lgm.in.VK;
import owg.lgm.plaf.Engine;
import owg.lgm.plaf.JAVAFILE;
import owg.lgm.plaf.PNGIO;
import owg.lgm.plaf.Sound;
import owg.lgm.room.ActivityChangeException;
import owg.lgm.room.ActivityChangeType;
import owg.lgm.room.Room;
import owg.lgm.room.RoomData;
import owg.lgm.room.TransitionKind;
import owg.lgm.util.FILE;
import owg.lgm.util.Letterbox;
import owg.util.color.ARGB;
import owg.util.digitalformat.DigitalFormat;
import owg.util.iorderset.IOrderSet;
import owg.util.math.Clamp;
import owg.util.math.Modulo;
import owg.util.math.Trig;

/** Library of functions implementing or extending a subset of the
  * Game Maker API.
  * 
  */
public class GMLib {
  
  // - - - Colors
  
  public static final int
    c_aqua = 0xFFFFFF00,
    c_black = 0xFF000000,
    c_blue = 0xFFFF0000,
    c_cyan = 0xFFFFFF00,
    c_dkgray = 0xFF404040,
    c_fuchsia = 0xFFFF00FF,
    c_gray = 0xFF808080,
    c_green = 0xFF008000,
    c_lime = 0xFF00FF00,
    c_ltgray = 0xFFC0C0C0,
    c_magenta = 0xFFFF00FF,
    c_maroon = 0xFF000080,
    c_navy = 0xFF800000,
    c_olive = 0xFF008080,
    c_orange = 0xFF40A0FF,
    c_purple = 0xFF800080,
    c_red = 0xFF0000FF,
    c_silver = 0xFFC0C0C0,
    c_teal = 0xFF808000,
    c_white = 0xFFFFFFFF,
    c_yellow = 0xFF00FFFF;






  /** Creates one new instance of objectType at (x,y) */
  public static <T extends Entity> T instance_create(double x, double y, Class<T> objectType){
    // Reflection requires a public constructor taking exactly (double, double). createEvent runs
    // only after construction succeeds. Any failure from either step, including one thrown inside
    // createEvent, is wrapped in a RuntimeException that names the type and coordinates.
    try {
      T r = objectType.getConstructor(double.class, double.class).newInstance(x, y);
      r.createEvent();
      return r;
    } catch (Exception e){
      throw new RuntimeException(
        "Failed to create instance of " + objectType + " with arguments " + x + ", " + y, e);
    }
  }

  /** Returns the first instance of objectType.
    
  */
  public static <T extends Entity> T instance(Class<T> objectType){
    // Searches only the current room's active set, so a deactivated instance of the type is never
    // returned here.
    return Room.CURRENT.active.first(objectType);
  }

  /**
   * Array.newInstance creates an array whose runtime component type is objectType, so the
   * unchecked cast to T[] holds at runtime. The array is sized from the set before toArray fills
   * it.
   */
  public static <T> T[] instances(Class<T> objectType){
    IOrderSet<T> src = Room.CURRENT.active.getInstances(objectType);
    Object[] r = (Object[])Array.newInstance(objectType, src.size());
    src.toArray(r);
    return (T[])r;
  }

  /**
   * Appends to output without clearing it, so the caller can reuse one list across steps instead
   * of allocating an array each time.
   */
  public static <T> void instances(List<? super T> output, Class<T> objectType){
    Room.CURRENT.active.getInstances(objectType).addTo(output);
  }

  /** Returns the number of instances of objectType. */
  public static int instance_number(Class<? extends Entity> objectType){
    // Counts active instances only; deactivated ones are not included.
    return Room.CURRENT.active.getCount(objectType);
  }

  public static boolean instance_exists(Class<?> objectType){
    return Room.CURRENT.active.contains(objectType);
  }

  public static void instance_destroy_all(Class<? extends Entity> objectType){
    // Always destroys the current first element rather than iterating the set. The loop ends only
    // because each destroy() is expected to take that instance out of this live set; otherwise the
    // same instance would be picked again forever.
    IOrderSet<? extends Entity> set = Room.CURRENT.active.getInstances(objectType);
    while (!set.isEmpty()){
      set.first().destroy();
    }
  }

  public static Class<? extends Entity> object(String object){
    // Looks up a type registered by name in the game configuration. An unknown name throws rather
    // than handing null to later reflection calls.
    Class<? extends Entity> type = Engine.EN.gameConfig.objects.get(object);
    if (type==null){
      throw new RuntimeException("No such object type: " + object);
    }
    return type;
  }

  public static void instance_deactivate_all(Entity exception){
    // Every active instance except the given one is deactivated.
    Room.CURRENT.deactivateAll(exception);
  }

  public static void instance_deactivate_object(Class<?> objectType){
    Room.CURRENT.deactivate(objectType);
  }

  public static void instance_deactivate_object(Entity instance){
    Room.CURRENT.deactivate(instance);
  }

  public static void instance_activate_all(){
    // Passing the Entity base class asks the room to activate at the broadest type level.
    Room.CURRENT.activate(Entity.class);
  }

  public static void instance_activate_object(Class<?> objectType){
    Room.CURRENT.activate(objectType);
  }

  public static void instance_activate_object(Entity instance){
    Room.CURRENT.activate(instance);
  }

  
  /** Returns direction from (x0,y0) to (x1,y1) in degrees */
  public static double point_direction(double x0, double y0, double x1, double y1){
    return Trig.dir(x0, y0, x1, y1);
  }


  /** Returns absolute distance from (x0,y0) to (x1,y1) */
  public static double point_distance(double x0, double y0, double x1, double y1){
    return Trig.dist(x0, y0, x1, y1);
  }
  
  
  /** Returns the local x-component of a vector that is at compass direction dir and has length len */
  public static double lengthdir_x(double len, double dir){
    // With len 10 and dir 0 this gives 10; with dir 90 it gives about 0.
    return Trig.cos(dir) * len;
  }


  /** Returns the local y-component of a vector that is at compass direction dir and has length len */
  public static double lengthdir_y(double len, double dir){
    // Negated because room y grows downward while compass direction turns counterclockwise. For
    // example, len 10 at dir 90 gives -10, which is ten pixels up the screen.
    return -Trig.sin(dir) * len;
  }



  // - - - Randomness

  /** Returns a random number from zero up to but not including 1. */
  public static double random(){
    // Math.random yields a value in [0, 1), so random(n) with positive n stays below n.
    return Math.random();
  }

  /** Returns a random number from zero up to but not including max. */
  public static double random(double max){
    // A negative max gives a result in (max, 0]; a max of 0 always gives 0.
    return max*random();
  }

  /** Returns one of the passed in arguments at random. */
  @SafeVarargs
  public static <T> T choose(T ... elements){
    // The index is floor(random * length), which is always 0..length-1 for a non-empty array. With
    // no arguments, index 0 is read from an empty array and throws ArrayIndexOutOfBoundsException.
    return elements[(int)random(elements.length)];
  }

  /**
   * The fixed-arity int, double and String overloads pick an argument without allocating a varargs
   * array. (int)random(k) gives each of 0..k-1 with equal odds, and the default branch takes the
   * last argument.
   */
  public static int choose(int a, int b){
    switch ((int)random(2)){
    case 0: return a;
    default: return b;
    }
  }

  public static int choose(int a, int b, int c){
    switch ((int)random(3)){
    case 0: return a;
    case 1: return b;
    default: return c;
    }
  }

  public static int choose(int a, int b, int c, int d){
    switch ((int)random(4)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    default: return d;
    }
  }


  public static int choose(int a, int b, int c, int d, int e){
    switch ((int)random(5)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    default: return e;
    }
  }

  public static int choose(int a, int b, int c, int d, int e, int f){
    switch ((int)random(6)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    default: return f;
    }
  }

  public static int choose(int a, int b, int c, int d, int e, int f, int g){
    switch ((int)random(7)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    default: return g;
    }
  }

  public static int choose(int a, int b, int c, int d, int e, int f, int g, int h){
    switch ((int)random(8)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    default: return h;
    }
  }

  public static int choose(int a, int b, int c, int d, int e, int f, int g, int h, int i){
    switch ((int)random(9)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    case 7: return h;
    default: return i;
    }
  }

  public static int choose(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j){
    switch ((int)random(10)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    case 7: return h;
    case 8: return i;
    default: return j;
    }
  }

  public static int choose(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k){
    switch ((int)random(11)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    case 7: return h;
    case 8: return i;
    case 9: return j;
    default: return k;
    }
  }

  public static int choose(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k, int l){
    switch ((int)random(12)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    case 7: return h;
    case 8: return i;
    case 9: return j;
    case 10: return k;
    default: return l;
    }
  }






  /**
   * Same scheme as the int overloads: truncating random(2) gives 0 or 1, and the default returns
   * the last argument.
   */
  public static double choose(double a, double b){
    switch ((int)random(2)){
    case 0: return a;
    default: return b;
    }
  }

  public static double choose(double a, double b, double c){
    switch ((int)random(3)){
    case 0: return a;
    case 1: return b;
    default: return c;
    }
  }

  public static double choose(double a, double b, double c, double d){
    switch ((int)random(4)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    default: return d;
    }
  }

  public static double choose(double a, double b, double c, double d, double e){
    switch ((int)random(5)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    default: return e;
    }
  }

  public static double choose(double a, double b, double c, double d, double e, double f){
    switch ((int)random(6)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    default: return f;
    }
  }

  public static double choose(double a, double b, double c, double d, double e, double f, double g){
    switch ((int)random(7)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    default: return g;
    }
  }

  public static double choose(double a, double b, double c, double d, double e, double f, double g, double h){
    switch ((int)random(8)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    default: return h;
    }
  }

  public static double choose(double a, double b, double c, double d, double e, double f, double g, double h, double i){
    switch ((int)random(9)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    case 7: return h;
    default: return i;
    }
  }

  public static double choose(double a, double b, double c, double d, double e, double f, double g, double h, double i, double j){
    switch ((int)random(10)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    case 7: return h;
    case 8: return i;
    default: return j;
    }
  }

  public static double choose(double a, double b, double c, double d, double e, double f, double g, double h, double i, double j, double k){
    switch ((int)random(11)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    case 7: return h;
    case 8: return i;
    case 9: return j;
    default: return k;
    }
  }

  public static double choose(double a, double b, double c, double d, double e, double f, double g, double h, double i, double j, double k, double l){
    switch ((int)random(12)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    case 7: return h;
    case 8: return i;
    case 9: return j;
    case 10: return k;
    default: return l;
    }
  }








  /**
   * Same selection scheme for Strings; a null argument is returned as-is if chosen.
   */
  public static String choose(String a, String b){
    switch ((int)random(2)){
    case 0: return a;
    default: return b;
    }
  }

  public static String choose(String a, String b, String c){
    switch ((int)random(3)){
    case 0: return a;
    case 1: return b;
    default: return c;
    }
  }

  public static String choose(String a, String b, String c, String d){
    switch ((int)random(4)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    default: return d;
    }
  }

  public static String choose(String a, String b, String c, String d, String e){
    switch ((int)random(5)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    default: return e;
    }
  }

  public static String choose(String a, String b, String c, String d, String e, String f){
    switch ((int)random(6)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    default: return f;
    }
  }

  public static String choose(String a, String b, String c, String d, String e, String f, String g){
    switch ((int)random(7)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    default: return g;
    }
  }

  public static String choose(String a, String b, String c, String d, String e, String f, String g, String h){
    switch ((int)random(8)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    default: return h;
    }
  }

  public static String choose(String a, String b, String c, String d, String e, String f, String g, String h, String i){
    switch ((int)random(9)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    case 7: return h;
    default: return i;
    }
  }

  public static String choose(String a, String b, String c, String d, String e, String f, String g, String h, String i, String j){
    switch ((int)random(10)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    case 7: return h;
    case 8: return i;
    default: return j;
    }
  }

  public static String choose(String a, String b, String c, String d, String e, String f, String g, String h, String i, String j, String k){
    switch ((int)random(11)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    case 7: return h;
    case 8: return i;
    case 9: return j;
    default: return k;
    }
  }

  public static String choose(String a, String b, String c, String d, String e, String f, String g, String h, String i, String j, String k, String l){
    switch ((int)random(12)){
    case 0: return a;
    case 1: return b;
    case 2: return c;
    case 3: return d;
    case 4: return e;
    case 5: return f;
    case 6: return g;
    case 7: return h;
    case 8: return i;
    case 9: return j;
    case 10: return k;
    default: return l;
    }
  }


  /** rounds down to int */
  public static int floor(double value){
    // Math.floor rounds toward negative infinity, so -1.2 becomes -2. Results beyond the int range
    // saturate at Integer.MIN_VALUE or MAX_VALUE through Java's narrowing cast.
    return (int)Math.floor(value);
  }

  /** rounds up to int */
  public static int ceil(double value){
    return (int)Math.ceil(value);
  }

  /** rounds to nearest int */
  public static int round(double value){
    // Math.round(double) returns a long, narrowed here to int. Ties round toward positive
    // infinity: 2.5 gives 3 and -2.5 gives -2.
    return (int)Math.round(value);
  }


  /** Returns a string with the letters of str, all other characters removed */
  public static String string_letters(String str){
    // The input length is an upper bound on the output, so the builder never grows.
    StringBuilder r = new StringBuilder(str.length());
    for (int i = 0; i<str.length(); i++){
      char ch = str.charAt(i);
      // Character.isLetter accepts letters of any script. Digits, spaces and punctuation are
      // dropped, so "a1 b!" becomes "ab".
      if (Character.isLetter(ch)){
        r.append(ch);
      }
    }
    return r.toString();
  }



  // - - - Color

  public static int make_color_rgb(int r, int g, int b){
    // Packs into the 0xAABBGGRR layout used by the c_ constants, with red in the low byte and
    // alpha forced opaque. Each component is masked to 8 bits, so 256 wraps to 0. For example,
    // (255, 128, 0) gives 0xFF0080FF.
    return 0xFF000000 | (b&255)<<16 | (g&255)<<8 | (r&255);
  }

  /** Returns the 8-bit value representing the red component of color */
  public static int color_get_red(int rgb){
    // In this layout red occupies the lowest byte, so no shift is needed.
    return rgb&255;
  }

  /** Returns the 8-bit value representing the green component of color */
  public static int color_get_green(int rgb){
    // For c_orange (0xFF40A0FF) the green byte is 0xA0 = 160.
    return (rgb&0x0000FF00)>>>8;
  }

  /** Returns the 8-bit value representing the blue component of color */
  public static int color_get_blue(int rgb){
    return (rgb&0x00FF0000)>>>16;
  }



  /** Mixes the two colours passed proportional to the final amount (0-1). */
  public static int merge_color(int a, int b, double f){
    // Each channel is interpolated separately and rounded, and alpha is always set to 0xFF. Black
    // and white at f = 0.5 give 127.5 per channel, which rounds to 128, producing 0xFF808080. f is
    // used unclamped.
    return 0xFF000000
      | round((a&255)*(1-f) + (b&255)*f)
      | round(((a&0x0000FF00)>>>8)*(1-f) + ((b&0x0000FF00)>>>8)*f) << 8
      | round(((a&0x00FF0000)>>>16)*(1-f) + ((b&0x00FF0000)>>>16)*f) << 16;
  }



  // - - - Draw state

  /** The color with which all drawing operations are performed,
    * stored in 32-bit 0xAABBGGRR format.
    * Transparency value from color is ignored.
    * 
    */
  private static int drawRGB = 0xFFFFFFFF;

  /** The transparency for all drawing operations ranging from 0 to 1, 
    * where 0 results in total transparency (invisibility) 
    * and 1 results in total opacity.
    * 
    */
  private static double drawAlpha = 1.0;

  /** Bytes of a color in little-endian order (red first), filled through colorBuf */
  private static byte[] color = {-1, -1, -1, -1};
  /**
   * wrap shares the color array instead of copying it, so colorBuf.putInt(0, c) immediately
   * rewrites color[]. Little-endian order puts the int's low byte (red) into color[0], green into
   * color[1] and blue into color[2], ready for glColor4ub.
   */
  private static ByteBuffer colorBuf = ByteBuffer.wrap(color).order(ByteOrder.LITTLE_ENDIAN);

  public static void draw_set_color(int color){
    // Only stored here; GL sees the value when a draw routine calls applyDrawColor.
    drawRGB = color;
  }

  public static int draw_get_color(){
    return drawRGB;
  }


  public static void draw_set_alpha(double val){
    // Out-of-range values are clamped, so 1.5 is stored as 1 and -0.2 as 0.
    drawAlpha = Clamp.clamp(val, 0, 1);
  }

  public static double draw_get_alpha(){
    return drawAlpha;
  }


  protected static void applyDrawColor(){
    // Splits drawRGB into bytes through colorBuf, then scales alpha to 0..255. The (byte) cast
    // turns 255 into -1, which glColor4ub reads as unsigned 255. An alpha of 0.5 gives 127.5,
    // truncated to 127.
    colorBuf.putInt(0, drawRGB);
    Engine.EN.gl.glColor4ub(color[0],color[1],color[2], (byte)(drawAlpha*255));
  }




  /**
   * The horizontal and vertical constants share the values 0, 1 and 2, so fa_left equals fa_top.
   * Text drawing divides them by 2 to get anchors of 0, 0.5 and 1.
   */
  public static final int
    fa_left = 0,
    fa_center = 1,
    fa_right = 2,
    fa_top = 0,
    fa_middle = 1,
    fa_bottom = 2;

  /** The horizontal aligment for draw_text (0=left, 1=center, 2=right) */
  private static int halign = fa_left;

  /** The vertical aligment for draw_text (0=top, 1=middle, 2=bottom) */
  private static int valign = fa_top;

  public static void draw_set_halign(int align){
    // Stored unchecked; the value reaches the font only later, as halign/2f in
    // draw_text_ext_transformed.
    halign = align;
  }

  public static void draw_set_valign(int align){
    valign = align;
  }

  /** Current font for text drawing routines */
  private static BMFontRenderer font;

  public static void draw_set_font(BMFontRenderer fnt){
    // A null argument selects the font that Fonts.get(null) returns. The font field starts out
    // null, and the string_ and draw_text routines call it directly, so this must run before any
    // of them.
    font  = fnt==null ? Fonts.get(null) : fnt;
  }



  public static int string_width(CharSequence str){
    // -1 as the width limit is the same value draw_text passes when no wrap width is given.
    return font.getWidth(str, -1);
  }

  public static int string_width_ext(CharSequence str, int lineHeight, int maxWidth){
    // lineHeight is not forwarded; only maxWidth reaches the font.
    return font.getWidth(str, maxWidth);
  }

  public static int string_height(CharSequence str){
    // Both -1 arguments match what draw_text passes for separation and width.
    return font.getHeight(str, -1, -1);
  }

  public static int string_height_ext(CharSequence str, int lineHeight, int maxWidth){
    return font.getHeight(str, lineHeight, maxWidth);
  }







  // - - - Drawing meshes



  /** Creates a new direct byte buffer of capacity count*4 given
    * native ordering and returns it as a FloatBuffer addressing it. */
  public static FloatBuffer newDirectFloatBuffer(int count){
    // Four bytes per float. Native byte order is what GL expects from client memory. The buffer
    // starts at position 0, so callers put their data and then flip.
    return ByteBuffer.allocateDirect(count*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
  }

  /** Creates a new direct byte buffer of capacity count*2 given
    * native ordering and returns it as a ShortBuffer addressing it. */
  public static ShortBuffer newDirectShortBuffer(int count){
    // Two bytes per short, used here for the cube's index data.
    return ByteBuffer.allocateDirect(count*2).order(ByteOrder.nativeOrder()).asShortBuffer();
  }

  /** xy positions. */
  private static VertexBufferObjectF rrBuf;
  /**
   * One mesh shared by every draw_roundrect call; its vertex data and draw command are rewritten
   * on each call.
   */
  private static Mesh rrMesh;




  /**
   * Builds all shared GPU meshes and both primitive batchers against Engine.EN.gl. It must run
   * after the GL context exists and before any routine that renders cube, rectFill, rectOutline,
   * line, rrMesh, drawPrimitive or d3dPrimitive.
   */
  public static void init(){

    //cube
    FloatBuffer cubeVerts = newDirectFloatBuffer((3 + 3 + 2)*4*6);
    
    // Each vertex holds eight floats: position xyz, normal xyz and texture uv. Six faces of four
    // vertices give 192 floats. The faces come in the order +x, -y, -x, +y, +z, -z, spanning -1..1
    // on each axis.
    cubeVerts.put(+1).put(+1).put(+1).put(1).put(0).put(0).put(0).put(0);
    cubeVerts.put(+1).put(-1).put(+1).put(1).put(0).put(0).put(1).put(0);
    cubeVerts.put(+1).put(+1).put(-1).put(1).put(0).put(0).put(0).put(1);
    cubeVerts.put(+1).put(-1).put(-1).put(1).put(0).put(0).put(1).put(1);
    
    cubeVerts.put(+1).put(-1).put(+1).put(0).put(-1).put(0).put(0).put(0);
    cubeVerts.put(-1).put(-1).put(+1).put(0).put(-1).put(0).put(1).put(0);
    cubeVerts.put(+1).put(-1).put(-1).put(0).put(-1).put(0).put(0).put(1);
    cubeVerts.put(-1).put(-1).put(-1).put(0).put(-1).put(0).put(1).put(1);
    
    cubeVerts.put(-1).put(-1).put(+1).put(-1).put(0).put(0).put(0).put(0);
    cubeVerts.put(-1).put(+1).put(+1).put(-1).put(0).put(0).put(1).put(0);
    cubeVerts.put(-1).put(-1).put(-1).put(-1).put(0).put(0).put(0).put(1);
    cubeVerts.put(-1).put(+1).put(-1).put(-1).put(0).put(0).put(1).put(1);
    
    cubeVerts.put(-1).put(+1).put(+1).put(0).put(+1).put(0).put(0).put(0);
    cubeVerts.put(+1).put(+1).put(+1).put(0).put(+1).put(0).put(1).put(0);
    cubeVerts.put(-1).put(+1).put(-1).put(0).put(+1).put(0).put(0).put(1);
    cubeVerts.put(+1).put(+1).put(-1).put(0).put(+1).put(0).put(1).put(1);
    
    cubeVerts.put(-1).put(-1).put(+1).put(0).put(0).put(+1).put(0).put(0);
    cubeVerts.put(+1).put(-1).put(+1).put(0).put(0).put(+1).put(1).put(0);
    cubeVerts.put(-1).put(+1).put(+1).put(0).put(0).put(+1).put(0).put(1);
    cubeVerts.put(+1).put(+1).put(+1).put(0).put(0).put(+1).put(1).put(1);
    
    cubeVerts.put(-1).put(+1).put(-1).put(0).put(0).put(-1).put(0).put(0);
    cubeVerts.put(+1).put(+1).put(-1).put(0).put(0).put(-1).put(1).put(0);
    cubeVerts.put(-1).put(-1).put(-1).put(0).put(0).put(-1).put(0).put(1);
    cubeVerts.put(+1).put(-1).put(-1).put(0).put(0).put(-1).put(1).put(1);
    
    // flip sets the limit to the 192 floats written and rewinds the position, so the buffer object
    // receives exactly the cube data.
    cubeVerts.flip();
    
    VertexBufferObjectF cubeVBuf = new VertexBufferObjectF(Engine.EN.gl, cubeVerts, BufferUsage.STATIC_DRAW);

    
    // 36 indices: two triangles for each of six faces.
    ShortBuffer cubeInds = newDirectShortBuffer(3*2*6);
    // For a face starting at vertex i, the triangles (i, i+2, i+1) and (i+1, i+2, i+3) split the
    // quad along the i+1/i+2 diagonal. For the third face (i = 8) this gives 8,10,9,9,10,11.
    for (int i = 0; i<24; i+=4){
      cubeInds.put((short)i).put((short)(i+2)).put((short)(i+1))
      .put((short)(i+1)).put((short)(i+2)).put((short)(i+3));
    }
    cubeInds.flip();
    IndexBufferObject cubeIBuf = new IndexBufferObject(Engine.EN.gl, cubeInds, BufferUsage.STATIC_DRAW);
    
    
    // The stride is 32 bytes (8 floats). Position, normal and texture coordinate start at byte
    // offsets 0, 12 and 24 within each vertex.
    cube = new Mesh(
      DrawCommand.drawElements(cubeIBuf, PrimitiveType.TRIANGLES, 3*2*6, DataType.UNSIGNED_SHORT, 0),
      new AttribArray(cubeVBuf, VertexAttribute.POSITION, 3, DataType.FLOAT, 8*4, 0*4),
      new AttribArray(cubeVBuf, VertexAttribute.NORMAL, 3, DataType.FLOAT, 8*4, 3*4),
      new AttribArray(cubeVBuf, VertexAttribute.TEXTURE_COORDINATE_0, 2, DataType.FLOAT, 8*4, 3*4 + 3*4)
    );

    //rect

    FloatBuffer rectVerts = newDirectFloatBuffer(4*2);

    // Unit-square corners in fan order. Every caller maps this square to its target with the
    // modelview matrix.
    rectVerts.put(0f); rectVerts.put(0f);
    rectVerts.put(0f); rectVerts.put(1f);
    rectVerts.put(1f); rectVerts.put(1f);
    rectVerts.put(1f); rectVerts.put(0f);
    rectVerts.flip();

    VertexBufferObjectF rectBuf = new VertexBufferObjectF(Engine.EN.gl, rectVerts, BufferUsage.STATIC_DRAW);

    // Both attributes read the same xy pairs with an 8-byte stride, so texture coordinates equal
    // positions in 0..1. Sprite and background routines then map those coordinates into the
    // texture's sub-region with the texture matrix.
    rectFill = new Mesh(
      DrawCommand.drawArrays(PrimitiveType.TRIANGLE_FAN, 0, 4),
      new AttribArray(rectBuf, VertexAttribute.POSITION, 2, DataType.FLOAT, 8, 0),
      new AttribArray(rectBuf, VertexAttribute.TEXTURE_COORDINATE_0, 2, DataType.FLOAT, 8, 0)
    );

    // Reuses rectBuf without texture coordinates; outlines are always drawn untextured.
    rectOutline = new Mesh(
      DrawCommand.drawArrays(PrimitiveType.LINE_LOOP, 0, 4),
      new AttribArray(rectBuf, VertexAttribute.POSITION, 2, DataType.FLOAT, 8, 0)
    );



    //line

    FloatBuffer lineVerts = newDirectFloatBuffer(4);

    // Unit segment from (0,0) to (1,0); draw_line's matrix stretches and places it.
    lineVerts.put(0f).put(0f);
    lineVerts.put(1f).put(0f);
    lineVerts.flip();

    VertexBufferObjectF lineBuf = new VertexBufferObjectF(Engine.EN.gl, lineVerts, BufferUsage.STATIC_DRAW);

    line = new Mesh(
      DrawCommand.drawArrays(PrimitiveType.LINES, 0, 2),
      new AttribArray(lineBuf, VertexAttribute.POSITION, 2, DataType.FLOAT, 8, 0)
    );




    //rounded rect

    int vCount = 3*4 + 6;
    
    // 36 floats: 18 xy vertices (center, 16 corner-arc points and a closing copy of the first).
    // draw_roundrect fills them on every call.
    FloatBuffer verts = newDirectFloatBuffer(vCount*2);

    // DYNAMIC_DRAW because draw_roundrect uploads new positions on every call.
    rrBuf = new VertexBufferObjectF(Engine.EN.gl, verts, BufferUsage.DYNAMIC_DRAW);

    rrMesh = new Mesh(
      DrawCommand.drawArrays(PrimitiveType.TRIANGLE_FAN, 0, vCount),
      new AttribArray(rrBuf, VertexAttribute.POSITION, 2, DataType.FLOAT, 8, 0)
    );
    
    rrMesh.autoDestroy(rrBuf);



    //primitive

    drawPrimitive = new DrawPrimitive(Engine.EN.gl);

    
    d3dPrimitive = new D3DPrimitive(Engine.EN.gl);

  }









  // - - - Background

  public static void draw_background(Background b, double x, double y){
    // Draws at natural size, unrotated, with a white blend (no tint) and full opacity.
    draw_background_ext(b, x, y, 1, 1, 0, c_white, 1);
  }

  public static void draw_background_ext(Background b, double x, double y,
  double xScale, double yScale, double angle, int blend, double alpha){

    // b.tex supplies both the GL handle and the sub-region (tx0, ty0, tw, th) inside that texture.
    Tex2D texture = b.tex;

    // Math.rint snaps to whole pixels, rounding ties to even, so 2.5 becomes 2 and 3.5 becomes 4.
    float x0 = (float)Math.rint(x);
    float y0 = (float)Math.rint(y);

    Engine.EN.gl.glEnable(GL2ES1.GL_TEXTURE_2D);
    Engine.EN.gl.glBindTexture(GL2ES1.GL_TEXTURE_2D, texture.getHandle());

    // Loads the per-call blend and alpha rather than the global draw state. applyDrawColor would
    // use drawRGB and drawAlpha instead.
    colorBuf.putInt(0, blend);
    Engine.EN.gl.glColor4ub(color[0],color[1],color[2], (byte)(Clamp.clamp(alpha, 0, 1)*255));

    // Order matters: translate to the snapped position, rotate about -z so positive angles turn
    // counterclockwise on the y-down screen, then scale the unit square to the scaled background
    // size. Rotation therefore pivots on (x, y).
    Engine.EN.gl.glPushMatrix();
    Engine.EN.gl.glTranslatef(x0, y0, 0);
    Engine.EN.gl.glRotatef((float)angle, 0, 0, -1);
    Engine.EN.gl.glScalef((float)b.width*(float)xScale, (float)b.height*(float)yScale, 1);
    // Switches to the texture matrix so the rectangle's 0..1 coordinates land inside the texture's
    // sub-region.
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_TEXTURE);
    Engine.EN.gl.glTranslatef(texture.tx0, texture.ty0, 0);
    Engine.EN.gl.glScalef(texture.tw, texture.th, 1);

    rectFill.render(Engine.EN.gl);

    // The texture matrix is reset to identity and modelview mode is restored before glPopMatrix.
    // Popping while still in texture mode would pop the wrong stack. These routines rely on the
    // texture matrix being identity on entry and leave it that way.
    Engine.EN.gl.glLoadIdentity();
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);
    Engine.EN.gl.glPopMatrix();

  }



  public static void draw_background_tiled(Background b, double x, double y){
    // Tiles in both directions with no tint and full opacity.
    draw_background_tiled_ext(b, x, y, true, true, c_white, 1);
  }

  public static void draw_background_tiled_ext(Background b, double x, double y,
  boolean tileX, boolean tileY, int blend, double alpha){

    // Color is loaded before the texture and matrix changes; glColor4ub state applies to the
    // rectangles drawn below.
    colorBuf.putInt(0, blend);
    Engine.EN.gl.glColor4ub(color[0],color[1],color[2], (byte)(Clamp.clamp(alpha, 0, 1)*255));

    Engine.EN.gl.glEnable(GL2ES1.GL_TEXTURE_2D);
    Engine.EN.gl.glBindTexture(GL2ES1.GL_TEXTURE_2D, b.tex.getHandle());
    // The texture matrix is set once here and holds for every tile drawn below.
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_TEXTURE);
    Engine.EN.gl.glTranslatef(b.tex.tx0, b.tex.ty0, 0);
    Engine.EN.gl.glScalef(b.tex.tw, b.tex.th, 1);
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);

    //draw background to x0,y0
    Engine.EN.gl.glPushMatrix();
    // Snapped to whole pixels like the other background routines.
    float baseX = (float)Math.rint(x);
    float base_y = (float)Math.rint(y);

    // A negative view index means no view is being drawn, so the whole room from the origin is the
    // area to cover.
    int vi = Room.CURRENT.getViewIndex();
    int xview, yview, wview, hview;
    if (vi>=0){
      xview = Room.CURRENT.views[vi].xview;
      yview = Room.CURRENT.views[vi].yview;
      wview = Room.CURRENT.views[vi].wview;
      hview = Room.CURRENT.views[vi].hview;
    } else {
      xview = 0;
      yview = 0;
      wview = room_width();
      hview = room_height();
    }

    if (tileX){
      // Modulo.mod with the bounds xview-b.width and xview wraps the starting tile position
      // relative to the view's left edge. The loop below only steps rightward from there.
      baseX = Modulo.mod(baseX, xview-b.width, xview);
    }
    if (tileY){
      base_y = Modulo.mod(base_y, yview-b.height, yview);
    }
    Engine.EN.gl.glTranslatef(baseX, base_y, 0);
    // After this scale one unit equals one tile, so each glTranslatef(1, 0, 0) below advances
    // exactly one tile.
    Engine.EN.gl.glScalef((float)b.width, (float)b.height, 1);



    if (tileX){
      // Draws wview/b.width + 2 columns. For a 640-wide view and 100-wide tiles, i runs 7..0,
      // giving 8 columns that span 800 pixels. That covers the view even when the first column
      // starts up to one tile left of it.
      for (int i = wview/b.width+1; i>=0; i--){
        draw_background_column(b, tileY, hview);
        Engine.EN.gl.glTranslatef(1, 0, 0);
      }
    }else{
      draw_background_column(b, tileY, hview);
    }


    // The modelview is popped first; then the texture matrix set above is reset to identity before
    // modelview mode is restored.
    Engine.EN.gl.glPopMatrix();
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_TEXTURE);
    Engine.EN.gl.glLoadIdentity();
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);


  }


  /**
   * Each column is pushed and popped, so the vertical steps leave the caller's x position intact
   * for the next column. The row count follows the same +2 rule as the columns.
   */
  protected static void draw_background_column(Background bg, boolean tileY, int hview){
    if (tileY){
      Engine.EN.gl.glPushMatrix();
      for (int i = hview/bg.height+1; i>=0; i--){
        Engine.EN.nwRect.render(Engine.EN.gl);
        Engine.EN.gl.glTranslatef(0, 1, 0);
      }
      Engine.EN.gl.glPopMatrix();
    } else {
      Engine.EN.nwRect.render(Engine.EN.gl);
    }
  }



  public static void draw_background_stretched(Background b, double x, double y, double w, double h){
    // Stretches to w by h pixels with no tint and full opacity.
    draw_background_stretched_ext(b, x, y, w, h, c_white, 1);
  }

  public static void draw_background_stretched_ext(Background b, double x, double y,
  double w, double h, int blend, double alpha){

    colorBuf.putInt(0, blend);
    Engine.EN.gl.glColor4ub(color[0],color[1],color[2], (byte)(Clamp.clamp(alpha, 0, 1)*255));

    Engine.EN.gl.glEnable(GL2ES1.GL_TEXTURE_2D);
    Engine.EN.gl.glBindTexture(GL2ES1.GL_TEXTURE_2D, b.tex.getHandle());
    // The texture matrix is set before the modelview push and cleared after the pop, mirroring
    // draw_background_tiled_ext.
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_TEXTURE);
    Engine.EN.gl.glTranslatef(b.tex.tx0, b.tex.ty0, 0);
    Engine.EN.gl.glScalef(b.tex.tw, b.tex.th, 1);
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);

    Engine.EN.gl.glPushMatrix();
    Engine.EN.gl.glTranslatef((float)Math.rint(x), (float)Math.rint(y), 1);
    // w and h are target pixel sizes, not scale factors, because the unit rectangle is scaled by
    // them directly.
    Engine.EN.gl.glScalef((float)w, (float)h, 1);

    Engine.EN.nwRect.render(Engine.EN.gl);
    Engine.EN.gl.glPopMatrix();
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_TEXTURE);
    Engine.EN.gl.glLoadIdentity();
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);

  }





  // - - - Sprites


  public static void draw_sprite(Sprite sprite, double image_index, double x, double y){

    // image_index is floored, then wrapped by the frame count so animation cycles. With 4 frames,
    // index 5.7 becomes 5 and selects frame 1.
    Tex2D texture = sprite.textures[Modulo.mod((int)Math.floor(image_index), sprite.number)];

    // The origin offset is subtracted after snapping (x, y), so the sprite's origin lands on a
    // whole pixel.
    float x0 = (float)(Math.rint(x) - sprite.get_xoffset());
    float y0 = (float)(Math.rint(y) - sprite.get_yoffset());

    Engine.EN.gl.glEnable(GL2ES1.GL_TEXTURE_2D);
    Engine.EN.gl.glBindTexture(GL2ES1.GL_TEXTURE_2D, texture.getHandle());

    // Plain draw_sprite always draws with opaque white and ignores the current draw color and
    // alpha.
    Engine.EN.gl.glColor4f(1,1,1,1);

    Engine.EN.gl.glPushMatrix();
    Engine.EN.gl.glTranslatef(x0, y0, 0);
    Engine.EN.gl.glScalef((float)sprite.width, (float)sprite.height, 1);
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_TEXTURE);
    Engine.EN.gl.glTranslatef(texture.tx0, texture.ty0, 0);
    Engine.EN.gl.glScalef(texture.tw, texture.th, 1);

    rectFill.render(Engine.EN.gl);

    Engine.EN.gl.glLoadIdentity();
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);
    Engine.EN.gl.glPopMatrix();


  }




  public static void draw_sprite_ext(Sprite sprite, double image_index,
  double x, double y, double image_xscale, double image_yscale, double image_angle,
  int image_blend, double image_alpha){

    // (lx0, ly0) is the sprite's top-left corner relative to its origin after scaling. It is
    // rotated below so the image turns about its origin.
    double lx0 = -image_xscale*sprite.get_xoffset();
    double ly0 = -image_yscale*sprite.get_yoffset();
    double c = Trig.cos(image_angle);
    double s = Trig.sin(image_angle);



    Tex2D texture = sprite.textures[Modulo.mod((int)Math.floor(image_index), sprite.number)];

    // Rotates the corner offset in y-down coordinates to match glRotatef about -z. With offset
    // (16,16), scale 1 and angle 90: lx0 = ly0 = -16, c = 0, s = 1, so x0 = x - 16 and y0 = y +
    // 16, moving the corner to the lower left.
    float x0 = (float)(Math.rint(x) + c*lx0 + s*ly0);
    float y0 = (float)(Math.rint(y) - s*lx0 + c*ly0);

    Engine.EN.gl.glEnable(GL2ES1.GL_TEXTURE_2D);
    Engine.EN.gl.glBindTexture(GL2ES1.GL_TEXTURE_2D, texture.getHandle());

    // Uses the per-call blend and alpha, not the global draw state.
    colorBuf.putInt(0, image_blend);
    Engine.EN.gl.glColor4ub(color[0],color[1],color[2], (byte)(Clamp.clamp(image_alpha, 0, 1)*255));

    Engine.EN.gl.glPushMatrix();
    Engine.EN.gl.glTranslatef(x0, y0, 0);
    Engine.EN.gl.glRotatef((float)image_angle, 0, 0, -1);
    Engine.EN.gl.glScalef((float)sprite.width*(float)image_xscale,
      (float)sprite.height*(float)image_yscale, 1);
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_TEXTURE);
    Engine.EN.gl.glTranslatef(texture.tx0, texture.ty0, 0);
    Engine.EN.gl.glScalef(texture.tw, texture.th, 1);

    rectFill.render(Engine.EN.gl);

    Engine.EN.gl.glLoadIdentity();
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);
    Engine.EN.gl.glPopMatrix();

  }






  // - - - Drawing primitives (Mesh type)


  private static Mesh rectFill, rectOutline, line, cube;

  /** Circle meshes by vertex count */
  private static HashMap<Integer, Mesh> circleCache = new HashMap<Integer, Mesh>();



  /** Renders a rectangle.
    * If outline, drawn as LINE_LOOP.
    * Otherwise TRIANGLE_FAN 
    */
  public static void draw_rectangle(double x0, double y0, double x1, double y1, boolean outline){

    // Outlines are shifted half a pixel so LINE_LOOP edges fall on pixel centers. Filled
    // rectangles keep whole-pixel edges.
    float off = outline?0.5f:0;

    applyDrawColor();
    Engine.EN.gl.glDisable(GL2ES1.GL_TEXTURE_2D);

    Engine.EN.gl.glPushMatrix();
    Engine.EN.gl.glTranslatef((float)x0 + off, (float)y0 + off, 0);
    // The unit square is scaled by the signed extents, so the rectangle spans exactly x0..x1 and
    // y0..y1.
    Engine.EN.gl.glScalef((float)(x1-x0), (float)(y1-y0), 1);

    (outline?rectOutline:rectFill).render(Engine.EN.gl);

    Engine.EN.gl.glPopMatrix();


  }





  /** Scratch model matrix for draw_line. */
  private static float[] mm = new float[16];


  /** Renders a line from x0,y0 to x1,y1 using a cached mesh */
  public static void draw_line(double x0, double y0, double x1, double y1){

    applyDrawColor();
    Engine.EN.gl.glDisable(GL2ES1.GL_TEXTURE_2D);

    Engine.EN.gl.glPushMatrix();

    // mm is column-major. Its first column (dx, dy) maps the mesh's unit x axis onto the vector
    // from start to end, and column 3 places (0,0) at the start plus half a pixel. For (10,20) to
    // (40,60), mm[0] = 30 and mm[1] = 40, so (1,0) maps to (40.5, 60.5).
    mm[0] = (float)(x1 - x0);
    mm[1] = (float)(y1 - y0);
    mm[2] = 0;
    mm[3] = 0;

    mm[4] = 0;
    // The y column stays a unit vector. The line mesh has y = 0 throughout, so the column only
    // keeps the matrix well formed.
    mm[5] = 1;
    mm[6] = 0;
    mm[7] = 0;

    mm[8] = 0;
    mm[9] = 0;
    mm[10] = 1;
    mm[11] = 0;

    mm[12] = (float)x0+0.5f;
    mm[13] = (float)y0+0.5f;
    mm[14] = 0;
    mm[15] = 1;

    // Multiplies onto the pushed modelview, so the line is still subject to the current view
    // transform.
    Engine.EN.gl.glMultMatrixf(mm, 0);

    line.render(Engine.EN.gl);
    Engine.EN.gl.glPopMatrix();


  }




  protected static int circleVerts(double r){
    // Eight vertices plus four more for each full 16 pixels of radius, always a multiple of 4. A
    // radius of 10 gives 8; a radius of 40 gives 4*2+8 = 16.
    return 4*(int)(r/16)+8;
  }

  /** Renders a circle of radius r using a mesh cached by vertex count.
    * If outline, drawn as LINE_STRIP.
    * Otherwise TRIANGLE_FAN 
    */
  public static void draw_circle(double x, double y, double r,boolean outline){
    // A zero or negative radius draws nothing and creates no cache entry.
    if (r<=0){
      return;
    }
    
    int n = circleVerts(r);
    // Meshes hold a unit circle keyed by vertex count. Every radius mapping to the same count
    // shares one mesh, scaled by r at draw time.
    Mesh cMesh = circleCache.get(n);
    
    // n+1 rim points (the first repeated at angle 360 to close the loop) plus the center.
    int vCount = n + 2;
    
    PrimitiveType mode;
    int offset;
    
    // Outlines start at index 1 to skip the center and draw the rim as a strip. Fills fan from the
    // center at index 0.
    if (outline){
      mode = PrimitiveType.LINE_STRIP;
      offset = 1;
    } else {
      mode = PrimitiveType.TRIANGLE_FAN;
      offset = 0;
    }
    
    if (cMesh==null){
      //not cached
      
      FloatBuffer verts = newDirectFloatBuffer(vCount*2);
      
      verts.put(0f).put(0f);//only relevant for mode=TRIANGLE_FAN
      
      // i runs to n inclusive, so the last point repeats the first and the fan or strip closes
      // without a gap.
      for (int i = 0; i<=n; i++){
        double a = i*360.0/n;
        verts.put((float)Trig.cos(a));
        verts.put((float)Trig.sin(a));
      }
      verts.flip();
      
      VertexBufferObjectF cBuf = new VertexBufferObjectF(Engine.EN.gl, verts, BufferUsage.STATIC_DRAW);

      // The first caller's mode is baked in here, but the else branch rewrites it on later calls.
      cMesh = new Mesh(
        DrawCommand.drawArrays(mode, offset, vCount - offset),
        new AttribArray(cBuf, VertexAttribute.POSITION, 2, DataType.FLOAT, 8, 0)
      );
      cMesh.autoDestroy(cBuf);
      circleCache.put(n, cMesh);
      
    } else {
      // One cached mesh serves both filled and outline circles of this size, so its draw command
      // is mutated in place on every call to match the requested mode.
      DrawCommand.DrawArrays cmd = (DrawCommand.DrawArrays)cMesh.drawCommand;
      
      cmd.mode = mode;
      cmd.first = offset;
      cmd.count = vCount - offset;
    }
    
    
    // Same half-pixel shift as outlined rectangles, so rim lines fall on pixel centers.
    if (outline){
      x += 0.5;
      y += 0.5;
    }
    
    applyDrawColor();
    
    Engine.EN.gl.glDisable(GL2ES1.GL_TEXTURE_2D);
    
    Engine.EN.gl.glPushMatrix();
    Engine.EN.gl.glTranslatef((float)x,(float)y, 0);
    // Scaling by r stretches the cached unit circle to the requested radius.
    Engine.EN.gl.glScalef((float)r,(float)r, 1);
    
    cMesh.render(Engine.EN.gl);
    
    Engine.EN.gl.glPopMatrix();
    
  }



  /** Renders a circle whose center has innerColor and whose rim has outerColor */
  public static void draw_circle_color(double x, double y, double r, int innerColor, int outerColor,
  boolean outline){
    // Built through the immediate batcher rather than the cache because each vertex carries its
    // own color. An outline uses only outerColor; innerColor appears only as the fan's center
    // vertex. Both use the global drawAlpha.
    if (outline){
      draw_primitive_begin(PrimitiveType.LINE_STRIP);
      x += 0.5;
      y += 0.5;
    } else {
      draw_primitive_begin(PrimitiveType.TRIANGLE_FAN);
      draw_vertex_color(x, y, innerColor, drawAlpha);
    }

    int n = circleVerts(r);
    for (int i = 0; i<=n; i++){
      // y uses -sin so the points follow compass direction on the y-down screen, matching
      // lengthdir_y.
      draw_vertex_color(x + r*Trig.cos(i*360.0/n), y - r*Trig.sin(i*360.0/n), outerColor, drawAlpha);
    }

    draw_primitive_end();
  }



  /** Renders an ellipse within the given bounds whose center has innerColor and whose rim has outerColor */
  public static void draw_ellipse_color(double x0, double y0, double x1, double y1, int innerColor, int outerColor,
  boolean outline){
    // Center and radii come from the bounds. For (0,0)-(100,50): center (50,25), xr = 50, yr = 25,
    // and the vertex count uses the mean radius 37.5, giving 4*2+8 = 16.
    double xm = (x0 + x1)/2;
    double ym = (y0 + y1)/2;
    double xr = x1 - xm;
    double yr = y1 - ym;

    if (outline){
      draw_primitive_begin(PrimitiveType.LINE_STRIP);
      xm += 0.5;
      ym += 0.5;
    } else {
      draw_primitive_begin(PrimitiveType.TRIANGLE_FAN);
      draw_vertex_color(xm, ym, innerColor, drawAlpha);
    }

    int n = circleVerts((xr + yr)/2);
    for (int i = 0; i<=n; i++){
      draw_vertex_color(xm + xr*Trig.cos(i*360.0/n), ym - yr*Trig.sin(i*360.0/n), outerColor, drawAlpha);
    }

    draw_primitive_end();
  }



  /** Renders a rounded rectangle with a corner radius of at most 8,
    * using a shared dynamic mesh.
    * If outline, drawn as LINE_STRIP.
    * Otherwise TRIANGLE_FAN 
    */
  public static void draw_roundrect(double x0, double y0, double x1, double y1,
  boolean outline){
    // Corner radius is at most 8 and at most half of each side. A 40 by 10 box gets hr = 8 and vr
    // = 5. fx0..fy1 are the arc centers, inset from the edges by those radii.
    float hr = Math.min(8f, ((float)(x1-x0))/2f);
    float vr = Math.min(8f, ((float)(y1-y0))/2f);

    float off = outline?0.5f:0;
    float fx0 = (float)(x0 + hr + off);
    float fy0 = (float)(y0 + vr + off);
    float fx1 = (float)(x1 - hr + off);
    float fy1 = (float)(y1 - vr + off);

    PrimitiveType mode;
    int offset;
    
    if (outline){
      mode = PrimitiveType.LINE_STRIP;
      offset = 1;
    } else {
      mode = PrimitiveType.TRIANGLE_FAN;
      offset = 0;
    }
    
    //center, then the four corners, then the first rim vertex again to close the shape
    FloatBuffer verts = rrBuf.getData()
    .put( (fx0+fx1)/2f).put( (fy0+fy1)/2f)
    .put( fx1+hr).put( fy0-0)
    .put( fx1+hr*0.866f).put( fy0-vr*0.5f)
    .put( fx1+hr*0.5f).put( fy0-vr*0.866f)
    .put( fx1+0).put( fy0-vr)
    .put( fx0-0).put( fy0-vr)
    .put( fx0-hr*0.5f).put( fy0-vr*0.866f)
    .put( fx0-hr*0.866f).put( fy0-vr*0.5f)
    .put( fx0-hr).put( fy0-0)
    .put( fx0-hr).put( fy1+0)
    .put( fx0-hr*0.866f).put( fy1+vr*0.5f)
    .put( fx0-hr*0.5f).put( fy1+vr*0.866f)
    .put( fx0-0).put( fy1+vr)
    .put( fx1+0).put( fy1+vr)
    .put( fx1+hr*0.5f).put( fy1+vr*0.866f)
    .put( fx1+hr*0.866f).put( fy1+vr*0.5f)
    .put( fx1+hr).put( fy1+0)
    .put( fx1+hr).put( fy0);
    
    // Each corner contributes points at 0, 30, 60 and 90 degrees (0.866 and 0.5 are cos and sin of
    // 30°). That gives 1 center + 16 arc points + 1 closing point = 18 vertices, exactly filling
    // the buffer.
    verts.flip();

    // Uploads the rewritten positions. This must happen before render, since rrBuf is shared by
    // every call.
    rrBuf.update();
    
    DrawCommand.DrawArrays cmd = (DrawCommand.DrawArrays)rrMesh.drawCommand;
      
    cmd.first = offset;
    // An outline skips the center and draws 17 rim vertices as a strip; a fill fans all 18. Mode
    // and range are reset each call because rrMesh is shared.
    cmd.count = 18 - offset;
    cmd.mode = mode;

    applyDrawColor();

    Engine.EN.gl.glDisable(GL2ES1.GL_TEXTURE_2D);
    rrMesh.render(Engine.EN.gl);
  }












  // - - - Drawing

  public static void draw_healthbar(double x0, double y0, double x1, double y1, double amount,
  int backcol, int mincol, int maxcol, int anchor, boolean showback, int border){

    // amount is a percentage; 50 becomes 0.5 and sets both bar length and color mix. It is not
    // clamped.
    amount /= 100;

    if (showback){
      // draw_set_color changes the global draw color, which is left at the bar color after this
      // call.
      draw_set_color(backcol);
      // The background extends border pixels beyond the bar on every side.
      draw_rectangle(x0-border, y0-border, x1+border, y1+border, false);
    }

    draw_set_color(ARGB.mix(mincol, maxcol, (float)amount));

    double w = x1 - x0;
    double h = y1 - y0;
    // Anchor 0 grows from the left, 1 from the right, 2 from the top and 3 from the bottom. Any
    // other value draws only the optional background.
    if (anchor==0){
      draw_rectangle(x0, y0, x0 + w*amount, y1, false);
    } else if (anchor==1){
      draw_rectangle(x1 - w*amount, y0, x1, y1, false);
    }else if (anchor==2){
      draw_rectangle(x0, y0, x1, y0 + h*amount, false);
    }else if (anchor==3){
      draw_rectangle(x0, y1 - h*amount, x1, y1, false);
    }

  }




  // - - - Draw primitive


  protected static DrawPrimitive drawPrimitive;
  /**
   * Texture for the 2D batch being built; null means the batch is drawn untextured.
   */
  protected static Tex2D drawPrimitiveTexture = null;

  public static void draw_primitive_begin(PrimitiveType kind){
    // Cleared so a texture from an earlier textured batch does not carry over.
    drawPrimitiveTexture = null;
    drawPrimitive.begin(kind);
  }

  public static void draw_primitive_begin_texture(PrimitiveType kind, Tex2D texture){
    drawPrimitiveTexture = texture;
    drawPrimitive.begin(kind);
  }

  public static void draw_vertex(double x, double y){
    // Untextured vertices get (0,0) texture coordinates and take the current draw color and alpha.
    drawPrimitive.vertex(x, y, 0, 0, drawRGB, drawAlpha);
  }

  public static void draw_vertex_color(double x, double y, int rgb, double alpha){
    drawPrimitive.vertex(x, y, 0, 0, rgb, alpha);
  }

  public static void draw_vertex_texture(double x, double y, double tx, double ty){
    drawPrimitive.vertex(x, y, tx, ty, drawRGB, drawAlpha);
  }

  public static void draw_vertex_texture_color(double x, double y, double tx, double ty, int rgb, double alpha){
    drawPrimitive.vertex(x, y, tx, ty, rgb, alpha);
  }

  /**
   * Texture state is set only at this point because the batcher draws everything when render is
   * called. The texture is cleared afterwards for the next batch.
   */
  public static void draw_primitive_end(){

    if (drawPrimitiveTexture==null){
      Engine.EN.gl.glDisable(GL2ES1.GL_TEXTURE_2D);
    } else {
      Engine.EN.gl.glEnable(GL2ES1.GL_TEXTURE_2D);
      Engine.EN.gl.glBindTexture(GL2ES1.GL_TEXTURE_2D, drawPrimitiveTexture.getHandle());
    }

    drawPrimitive.render();

    drawPrimitiveTexture = null;
  }




  // - - - Draw text

  private static HashMap<BMFontRenderer, TextImpl> textCache = new HashMap<BMFontRenderer, TextImpl>();

  /** Caches a text mesh internally per font */
  public static void draw_text(double x, double y, CharSequence str){
    // Unscaled, unrotated, with -1 passed for both separation and wrap width.
    draw_text_transformed(x, y, str, 1, 1, 0);
  }

  /** Caches a text mesh internally per font */
  public static void draw_text_ext(double x, double y, CharSequence str, int sep, int w){
    draw_text_ext_transformed(x, y, str, sep, w, 1, 1, 0);
  }

  /** Caches a text mesh internally per font */
  public static void draw_text_transformed(double x, double y, CharSequence str,
    double xscale, double yscale, double angle){

    draw_text_ext_transformed(x, y, str, -1, -1, xscale, yscale, angle);

  }

  public static void draw_text_ext_transformed(double x, double y, CharSequence str, int sep, int w,
  double xscale, double yscale, double angle){

    // An empty string returns before any matrix push, so nothing needs to be popped.
    if (str.length()==0){
      return;
    }

    Engine.EN.gl.glPushMatrix();

    // Same order as sprites: translate, rotate about -z (counterclockwise on screen), then scale,
    // so scaling and rotation pivot on (x, y).
    Engine.EN.gl.glTranslatef((float)x, (float)y, 0);
    Engine.EN.gl.glRotatef((float)angle, 0, 0, -1);
    Engine.EN.gl.glScalef((float)xscale, (float)yscale, 1);

    // One reusable text mesh per font. Each draw rebuilds it through font.build, so cached text
    // does not persist between calls.
    TextImpl text = textCache.get(font);

    if (text==null){
      // Starts with room for at least 32 characters, or the string's length if that is longer.
      text = new TextImpl(Engine.EN.gl, font, Math.max(32, str.length()), BufferUsage.DYNAMIC_DRAW);
      textCache.put(font, text);
    }

    // Alignment codes 0/1/2 become anchors 0, 0.5 and 1 for the font's layout.
    font.build(Engine.EN.gl, text, str, sep, w, halign/2f, valign/2f);

    // Color is applied after the build and before rendering, so the text picks up the current draw
    // color and alpha.
    applyDrawColor();

    text.render(Engine.EN.gl);

    Engine.EN.gl.glPopMatrix();

  }



  // - - - 3D model drawing

  protected static Tex2D d3dPrimitiveTexture = null;

  public static void d3d_start(){
    // Turns on depth testing and records perspective mode.
    d3d_set_hidden(true);
    d3d_set_perspective(true);
    // Alpha test passes only fragments with alpha above 0, so fully transparent texels do not
    // write depth and hide what lies behind them.
    Engine.EN.gl.glAlphaFunc(GL2ES1.GL_GREATER, 0);
    Engine.EN.gl.glEnable(GL2ES1.GL_ALPHA_TEST);
  }


  public static void d3d_end(){

    // Turns off depth testing and perspective mode, then also disables alpha testing and any fog
    // left on by d3d_set_fog.
    d3d_set_hidden(false);
    d3d_set_perspective(false);
    d3d_set_hidden(false);

    Engine.EN.gl.glDisable(GL2ES1.GL_ALPHA_TEST);
    Engine.EN.gl.glDisable(GL2ES1.GL_FOG);
  }



  public static void d3d_set_hidden(boolean b){
    if (b){
      // LEQUAL lets fragments at equal depth pass, so surfaces redrawn at the same depth still
      // show.
      Engine.EN.gl.glDepthFunc(GL2ES1.GL_LEQUAL);
      Engine.EN.gl.glEnable(GL2ES1.GL_DEPTH_TEST);
    } else {
      Engine.EN.gl.glDisable(GL2ES1.GL_DEPTH_TEST);
    }
  }

  public static void d3d_set_culling(boolean b){
    if (b){
      // Culls GL_FRONT faces when enabled.
      Engine.EN.gl.glCullFace(GL2ES1.GL_FRONT);
      Engine.EN.gl.glEnable(GL2ES1.GL_CULL_FACE);
    } else {
      Engine.EN.gl.glDisable(GL2ES1.GL_CULL_FACE);
    }
  }





  private static boolean perspective = false;

  public static void d3d_set_perspective(boolean b){
    // Only records the flag; this class reads it back solely through d3d_get_perspective.
    perspective = b;
  }

  public static boolean d3d_get_perspective(){
    return perspective;
  }



  public static void d3d_set_fog(boolean enable,
  int color, double zNear, double zFar){

    if (enable){
      Engine.EN.gl.glEnable(GL2ES1.GL_FOG);
      // Linear fog fades between the zNear and zFar distances.
      Engine.EN.gl.glFogf(GL2ES1.GL_FOG_MODE, GL2ES1.GL_LINEAR);
      Engine.EN.gl.glFogf(GL2ES1.GL_FOG_START, (float)zNear);
      Engine.EN.gl.glFogf(GL2ES1.GL_FOG_END, (float)zFar);
      // The color is forced opaque and converted to RGBA floats in the shared view array, which
      // glFogfv reads immediately.
      ARGB.toRGBAf(view, 0, color | 0xFF000000);
      Engine.EN.gl.glFogfv(GL2ES1.GL_FOG_COLOR, view, 0);
    } else {
      Engine.EN.gl.glDisable(GL2ES1.GL_FOG);
    }
  }




  public static void d3d_set_projection_ortho(double x, double y, double w, double h, double angle){
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_PROJECTION);
    Engine.EN.gl.glLoadIdentity();
    // glOrthof takes left, right, bottom, top, so y runs from y at the bottom to y+h at the top.
    // Depth spans -65536..65535.
    Engine.EN.gl.glOrthof((float)x, (float)(x+w), (float)y, (float)(y+h), -65536f, 65535f);
    // A nonzero angle throws only after the projection matrix has already been replaced.
    if (angle!=0){
      throw new UnsupportedOperationException("Ortho angle " + angle + " not implemented!");
    }

    Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);
    Engine.EN.gl.glLoadIdentity();
  }


  public static void d3d_set_projection(double xfrom, double yfrom, double zfrom,
  double xto, double yto, double zto, double xup, double yup, double zup){

    Engine.EN.gl.glMatrixMode(GL2ES1.GL_PROJECTION);
    Engine.EN.gl.glLoadIdentity();
    // The aspect ratio comes from the active view's port, or from the room size when no view is
    // being drawn.
    int vi = Room.CURRENT.getViewIndex();
    int wport, hport;
    if (vi>=0){
      wport = Room.CURRENT.views[vi].wport;
      hport = Room.CURRENT.views[vi].hport;
    } else {
      wport = Room.CURRENT.info.width;
      hport = Room.CURRENT.info.height;
    }
    // The vertical field of view shrinks as the port widens. For 640x480: fovy = 45*480/640 =
    // 33.75 degrees and aspect = 1.333, with clip planes at 1 and 65536.
    Engine.EN.glu.gluPerspective(45f*hport/wport, (float)wport/hport, 1f, 65536f);

    Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);
    Engine.EN.gl.glLoadIdentity();
    // The y flip is applied before gluLookAt, so the look-at camera setup is mirrored vertically
    // on screen.
    Engine.EN.gl.glScalef(1,-1,1);
    Engine.EN.glu.gluLookAt((float)xfrom, (float)yfrom, (float)zfrom, (float)xto, (float)yto, (float)zto, xup, yup, zup);
  }



  public static void d3d_draw_wall(double x0, double y0, double z0, double x1, double y1, double z1,
  Tex2D texture, double hRepeat, double vRepeat){
    // A wall is a vertical quad above the segment (x0,y0)-(x1,y1), spanning z0..z1. Its normal is
    // the segment turned by 90 degrees in the xy plane. For (0,0)-(10,0): d = 10, nx = 0, ny = 1.
    double d = Trig.dist(x0, y0, x1, y1);
    if (d<1e-6){
      return;//no vector to compute a line normal
    }

    double nx = (y0 - y1) / d;
    double ny = (x1 - x0) / d;

    d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_STRIP, texture);
    // Strip order is bottom-start, bottom-end, top-start, top-end, making two triangles. Texture u
    // runs 0..hRepeat along the wall and v runs 0..vRepeat upward.
    d3d_vertex_normal_texture(x0, y0, z0, nx, ny, 0,    0, 0);
    d3d_vertex_normal_texture(x1, y1, z0, nx, ny, 0,    hRepeat, 0);
    d3d_vertex_normal_texture(x0, y0, z1, nx, ny, 0,    0, vRepeat);
    d3d_vertex_normal_texture(x1, y1, z1, nx, ny, 0,    hRepeat, vRepeat);
    d3d_primitive_end();
  }

  public static void d3d_draw_floor(double x0, double y0, double z0, double x1, double y1, double z1,
  Tex2D texture, double hRepeat, double vRepeat){
    // Length and normal are measured in the xz plane. A flat floor at z = 5 from (0,0) to (10,10)
    // gives d = 10 and normal (0,0,1). When x0 == x1 and z0 == z1, the early return skips drawing.
    double d = Trig.dist(x0, z0, x1, z1);
    if (d<1e-6){
      return;//no vector to compute normal
    }

    double nx = (z0 - z1) / d;
    double nz = (x1 - x0) / d;

    d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_STRIP, texture);
    // Vertices go from x0 to x1 (with z interpolated) across, and from y0 to y1 along v.
    d3d_vertex_normal_texture(x0, y0, z0, nx, 0, nz,    0, 0);
    d3d_vertex_normal_texture(x1, y0, z1, nx, 0, nz,    hRepeat, 0);
    d3d_vertex_normal_texture(x0, y1, z0, nx, 0, nz,    0, vRepeat);
    d3d_vertex_normal_texture(x1, y1, z1, nx, 0, nz,    hRepeat, vRepeat);
    d3d_primitive_end();
  }


  public static void d3d_draw_block(double x0, double y0, double z0, double x1, double y1, double z1,
  Tex2D texture, double hRepeat, double vRepeat){

    // The cube mesh spans -1..1, so translating to the center and scaling by the half-extents fits
    // it exactly between the two corners.
    double xm = (x0+x1)/2, ym = (y0+y1)/2, zm = (z0+z1)/2;

    // A null texture draws the block untextured, tinted only by the current draw color.
    if (texture==null){
      Engine.EN.gl.glDisable(GL2ES1.GL_TEXTURE_2D);
    } else {
      Engine.EN.gl.glEnable(GL2ES1.GL_TEXTURE_2D);
      Engine.EN.gl.glBindTexture(GL2ES1.GL_TEXTURE_2D, texture.getHandle());
    }

    applyDrawColor();

    Engine.EN.gl.glPushMatrix();
    Engine.EN.gl.glTranslatef((float)xm, (float)ym, (float)zm);
    Engine.EN.gl.glScalef((float)(x1-xm), (float)(y1-ym), (float)(z1-zm));
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_TEXTURE);
    // Scales the texture coordinates of every face, so the texture repeats hRepeat by vRepeat
    // times per face.
    Engine.EN.gl.glScalef((float)hRepeat, (float)vRepeat, 1);
    cube.render(Engine.EN.gl);
    // The texture matrix is reset while still in texture mode, then modelview mode is restored
    // before popping.
    Engine.EN.gl.glLoadIdentity();
    Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);
    Engine.EN.gl.glPopMatrix();
  }






  protected static D3DPrimitive d3dPrimitive;

  public static void d3d_primitive_begin(PrimitiveType kind){
    // Clears any texture left from the previous 3D batch.
    d3dPrimitiveTexture = null;
    d3dPrimitive.begin(kind);
  }



  public static void d3d_primitive_begin_texture(PrimitiveType kind, Tex2D texture){
    d3dPrimitiveTexture = texture;
    d3dPrimitive.begin(kind);
  }



  public static void d3d_vertex(double x, double y, double z){
    // Vertices without a given normal get (0,0,1), and texture coordinates default to 0.
    d3dPrimitive.vertex(x, y, z, 0,0,1,    0,0,    drawRGB, drawAlpha);
  }


  public static void d3d_vertex_normal(double x, double y, double z,
  double nx, double ny, double nz){
    d3dPrimitive.vertex(x, y, z, nx, ny, nz,    0, 0,    drawRGB, drawAlpha);
  }


  public static void d3d_vertex_color(double x, double y, double z,
  int rgb, double alpha){
    d3dPrimitive.vertex(x, y, z, 0, 0, 1,    0,0,   rgb, alpha);
  }


  public static void d3d_vertex_normal_color(double x, double y, double z,
  double nx, double ny, double nz, int rgb, double alpha){
    d3dPrimitive.vertex(x, y, z, nx, ny, nz,    0,0,    rgb, alpha);
  }


  public static void d3d_vertex_texture(double x, double y, double z,
  double tx, double ty){
    d3dPrimitive.vertex(x, y, z, 0, 0, 1,    tx, ty,    drawRGB, drawAlpha);
  }


  public static void d3d_vertex_normal_texture(double x, double y, double z,
  double nx, double ny, double nz, double tx, double ty){
    d3dPrimitive.vertex(x, y, z, nx, ny, nz,    tx, ty,    drawRGB, drawAlpha);
  }


  public static void d3d_vertex_texture_color(double x, double y, double z, double tx, double ty,
  int rgb, double alpha){
    d3dPrimitive.vertex(x, y, z, 0, 0, 1,    tx, ty,    rgb, alpha);
  }


  public static void d3d_vertex_normal_texture_color(double x, double y, double z,
  double nx, double ny, double nz, double tx, double ty, int rgb, double alpha){
    d3dPrimitive.vertex(x, y, z, nx, ny, nz,    tx, ty,    rgb, alpha);
  }


  public static void d3d_primitive_end(){
    // As with the 2D batch, the texture binding is set just before render draws the whole batch,
    // then cleared.
    if (d3dPrimitiveTexture==null){
      Engine.EN.gl.glDisable(GL2ES1.GL_TEXTURE_2D);
    } else {
      Engine.EN.gl.glEnable(GL2ES1.GL_TEXTURE_2D);
      Engine.EN.gl.glBindTexture(GL2ES1.GL_TEXTURE_2D, d3dPrimitiveTexture.getHandle());
    }

    d3dPrimitive.render();

    d3dPrimitiveTexture = null;
  }



  // - - - Sound

  /** Sets the global volume for all sound playback
    * from 0 to 1, where 0 is silent and 1 maximum volume */
  public static void sound_global_volume(double val){
    Sound.globalVolume(Sound.linearize(val));
  }


  /** Sets the panning value for the sound asset sound
    * from -1 to 1, where -1 is fully to left, 0 centered and 1 fully to the right. */
  public static void sound_pan(String sound, double pan){
    // Sound.get resolves the asset by name; the pan value is narrowed to float.
    Sound.get(sound).pan((float)pan);
  }

  /** Plays the sound sound once. */
  public static void sound_play(String sound){
    Sound.get(sound).play();
  }

  /** Plays the sound sound in a continuous loop. */
  public static void sound_loop(String sound){
    Sound.get(sound).loop();
  }

  /** Stops the playing of the sound sound. */
  public static void sound_stop(String sound){
    Sound.get(sound).stop();
  }

  /** Returns if the sound sound is playing. */
  public static boolean sound_isplaying(String sound){
    return Sound.get(sound).isplaying();
  }

  /** Stops playing any sounds */
  public static void sound_stop_all(){
    Sound.stopAll();
  }



  // - - - Keyboard




  /** Polls the current state of the key directly. */
  public static boolean keyboard_check_direct(VK key){
    // Reads the key's state at call time through Engine.EN.ih. The other keyboard_check functions
    // use the per-step state held by Engine.EN.in.
    return Engine.EN.ih.checkKeyDirect(key.newtKey);
  }


  /** Returns true if the key is held down. */
  public static boolean keyboard_check(VK key){
    // VK values carry the matching key code in newtKey, which is what the input layer indexes by.
    return Engine.EN.in.isKeyDown(key.newtKey);
  }


  /** Returns true if the key has been pressed on the last event-polling step. */
  public static boolean keyboard_check_pressed(VK key){
    return Engine.EN.in.isKeyPressing(key.newtKey);
  }

  /** Returns true if the key has been released on the last event-polling step. */
  public static boolean keyboard_check_released(VK key){
    return Engine.EN.in.isKeyReleasing(key.newtKey);
  }


  /** Size of the room's viewport, filled for mouse coordinate conversion */
  private static int[] viewportSize = new int[2];
  /** Letterboxed viewport rectangle; also reused as fog color storage */
  private static float[] view = new float[4];

  /** Returns the x-coordinate of the mouse in room coordinates. */
  public static double mouse_x(){
    // Conversion runs through three spaces: surface pixels, letterboxed viewport pixels, then the
    // chosen view's room coordinates. For example, if the letterbox rectangle is (160, 0, 960,
    // 720) and the viewport is 640 wide, a mouse x of 640 gives (640-160)*640/960 = 320.
    double mx = Engine.EN.in.getMouseX();
    double my = Engine.EN.in.getMouseY();
    Room.CURRENT.getViewportSize(viewportSize, 0);
    Letterbox.getViewport(view, 0, Engine.EN.getSurfaceWidth(), Engine.EN.getSurfaceHeight(), viewportSize[0], viewportSize[1]);
    mx = (mx - view[0])*viewportSize[0]/view[2];
    my = (my - view[1])*viewportSize[1]/view[3];

    int xp, wp, xv, wv;
    // Starts from the view currently being drawn. Outside rendering, the loop scans from last to
    // first and keeps the last match, so the lowest-index visible view whose port contains the
    // pointer wins.
    if (Room.CURRENT.info.viewsEnabled){
      Room.ViewData v = Room.CURRENT.views[Room.CURRENT.getViewIndex()];
      if (!Room.CURRENT.isRendering()){
        //determine view by mouse position
        for (int i = Room.CURRENT.views.length-1; i>=0; i--){
          Room.ViewData vc = Room.CURRENT.views[i];
          if (vc.visible){
            if (mx>=vc.xport && my>=vc.yport
            && mx<vc.xport+vc.wport && my<vc.yport+vc.hport){
              v = vc;
            }
          }
        }
      }
      xp = v.xport;
      wp = v.wport;
      xv = v.xview;
      wv = v.wview;
    } else {
      xp = 0;
      wp = viewportSize[0];
      xv = 0;
      wv = Room.CURRENT.info.width;
    }

    // Maps port pixels to room units. With xport 0, wport 640, xview 100 and wview 320, a port x
    // of 320 gives 100 + 320*320/640 = 260.
    return xv + (mx-xp)*wv/wp;
  }


  /** Returns the y-coordinate of the mouse in room coordinates. */
  public static double mouse_y(){
    // Repeats the mouse_x conversion because the view hit test needs both coordinates.
    double mx = Engine.EN.in.getMouseX();
    double my = Engine.EN.in.getMouseY();
    Room.CURRENT.getViewportSize(viewportSize, 0);
    Letterbox.getViewport(view, 0, Engine.EN.getSurfaceWidth(), Engine.EN.getSurfaceHeight(), viewportSize[0], viewportSize[1]);
    mx = (mx - view[0])*viewportSize[0]/view[2];
    my = (my - view[1])*viewportSize[1]/view[3];

    int yp, hp, yv, hv;
    if (Room.CURRENT.info.viewsEnabled){
      Room.ViewData v = Room.CURRENT.views[Room.CURRENT.getViewIndex()];
      if (!Room.CURRENT.isRendering()){
        //determine view by mouse position
        for (int i = Room.CURRENT.views.length-1; i>=0; i--){
          Room.ViewData vc = Room.CURRENT.views[i];
          if (vc.visible){
            if (mx>=vc.xport && my>=vc.yport
            && mx<vc.xport+vc.wport && my<vc.yport+vc.hport){
              v = vc;
            }
          }
        }
      }
      yp = v.yport;
      hp = v.hport;
      yv = v.yview;
      hv = v.hview;
    } else {
      yp = 0;
      hp = viewportSize[1];
      yv = 0;
      hv = Room.CURRENT.info.height;
    }

    return yv + (my-yp)*hv/hp;
  }


  /** Returns true if the mouse button was pressed on the last event-polling step. */
  public static boolean mouse_check_button_pressed(MB mb){
    int index;
    // Left, middle and right map to indices 1, 2 and 3 in the input layer; any other button
    // returns false.
    switch (mb){
    case LEFT: index = 1; break;
    case MIDDLE: index = 2; break;
    case RIGHT: index = 3; break;
    default: return false;
    }
    return Engine.EN.in.isMousePressing(index);
  }









  // - - - File functions





  public static class Ini implements AutoCloseable {

    public static String key(String k){
      // Section names and keys are lowercased with a fixed English locale, so lookups ignore case
      // and do not vary with the default locale (for example, the Turkish dotted and dotless i).
      return k.toLowerCase(Locale.ENGLISH);
    }

    public FILE file;

    /**
     * Insertion order is kept, so close writes sections and keys in the order they were read or
     * first written. The null key holds the keys that appear before any section header.
     */
    public LinkedHashMap<String, LinkedHashMap<String, String>> table
      = new LinkedHashMap<String, LinkedHashMap<String, String>>();

    /**
     * Set by write_real and by ini_open when the file is missing; close writes to disk only when
     * it is true.
     */
    public boolean modified;


    public double read_real(String s, String k, double def){

      // A missing section, missing key or unparsable value all yield def. A stored "abc" returns
      // def, while "1e3" parses as 1000.
      LinkedHashMap<String, String> section = table.get(key(s));
      if (section==null){
        return def;
      }
      String v = section.get(key(k));
      if (v==null){
        return def;
      }
      try {
        return Double.parseDouble(v);
      } catch (NumberFormatException err){
        return def;
      }
    }



    public <E> E read_enum(String s, String k, E[] values, E def){
      LinkedHashMap<String, String> section = table.get(key(s));
      if (section==null){
        return def;
      }
      String v = section.get(key(k));
      if (v==null){
        return def;
      }
      try {
        // The stored text must be an integer index into values. With three values, "2" returns
        // values[2], while "3", "-1" or "x" return def.
        int index = Integer.parseInt(v);
        if (index<0 || index>=values.length){
          return def;
        }
        return values[index];
      } catch (NumberFormatException err){
        return def;
      }
    }


    public <E> E read_enum(String s, String k, Map<Integer, E> values, E def){
      LinkedHashMap<String, String> section = table.get(key(s));
      if (section==null){
        return def;
      }
      String v = section.get(key(k));
      if (v==null){
        return def;
      }
      try {
        // The parsed integer is looked up as a map key. An absent key or a null mapping returns
        // def.
        int index = Integer.parseInt(v);
        E value = values.get(index);
        if (value!=null){
          return value;
        } else {
          return def;
        }
      } catch (NumberFormatException err){
        return def;
      }
    }




    private static DigitalFormat FMT = new DigitalFormat("0.######");

    /**
     * Section and key are lowercased before storing, matching the lookups in the read methods.
     */
    public void write_real(String s, String k, double val){
      s = key(s);
      LinkedHashMap<String, String> section = table.get(s);
      // Writing to a section that does not exist yet creates it, appended after the existing
      // sections.
      if (section==null){
        section = new LinkedHashMap<String, String>();
        table.put(s, section);
      }
      section.put(key(k), FMT.format(val));

      modified = true;
    }




    @Override
    public void close() throws IOException {
      // Rewrites the whole file from the table instead of patching it. Comment lines skipped
      // during reading are not written back, and only the null-key section is written without a
      // header.
      if (modified){
        //overwrite file with the table's contents
        try (OutputStreamWriter fw = new OutputStreamWriter(file.write())){

          for (Map.Entry<String, LinkedHashMap<String, String>> section : table.entrySet()){
            if (section.getKey()!=null){
              //write section header
              fw.append('[');
              fw.append(section.getKey());
              fw.append(']');
              fw.append('\n');
            }
            for (Map.Entry<String, String> kv : section.getValue().entrySet()){
              fw.append(kv.getKey());
              fw.append('=');
              fw.append(kv.getValue());
              fw.append('\n');
            }
          }
        }
        // Cleared only after the writer closes without error. If writing throws, modified stays
        // true.
        modified = false;
      }
    }

  }




  public static Ini ini_open(String fname) throws IOException {
    //read file
    Ini ini = new Ini();
    // The parent directories are created up front so that close can later write the file.
    ini.file = file(fname, true);
    ini.file.getParentFile().mkdirs();
    //read into string map

    try (BufferedReader br = new BufferedReader(new InputStreamReader(ini.file.read()))){

      // Key lines before any header go into the null-named section, inserted first so close writes
      // them first and without a header.
      String sectionName = null;
      LinkedHashMap<String, String> section = new LinkedHashMap<String, String>();
      ini.table.put(sectionName, section);

      String in;
      while ((in = br.readLine())!=null){
        in = in.trim();
        // Lines are trimmed first, so indented comments and headers are recognised too.
        if (in.startsWith(";")){
          //comment
          continue;
        }
        if (in.startsWith("[") && in.endsWith("]")){
          //section header
          sectionName = Ini.key(in.substring(1, in.length()-1));
          section = new LinkedHashMap<String, String>();
          ini.table.put(sectionName, section);
          continue;
        }
        // Splits at the first '=', so "a=b=c" stores key "a" with value "b=c". Empty lines and
        // lines without '=' are ignored.
        int sep = in.indexOf('=');
        if (sep!=-1){
          //record
          String key = Ini.key(in.substring(0, sep).trim());
          String value = in.substring(sep+1).trim();
          section.put(key, value);
        }
      }
    } catch (FileNotFoundException err){
      //no problem - initialize to new "file"
      ini.modified = true;//write on close
    }
    // On a missing file, the table holds only the empty null section and the file is created on
    // close. Other I/O errors propagate to the caller.
    return ini;
  }






  public static PrintWriter file_text_open_write(String fname)
  throws FileNotFoundException {
    // The write flag passed to file does not change which FILE is created.
    return new PrintWriter(file(fname, true).write());
  }


  public static BufferedReader file_text_open_read(String fname)
  throws FileNotFoundException {
    return new BufferedReader(new InputStreamReader(file(fname, true).read()));
  }




  public static FILE file(String fname, boolean write){
    return new JAVAFILE(fname);
  }

  public static boolean file_exists(String fname, boolean write){
    return file(fname, write).isFile();
  }

  /**
   * Returns the FILE's delete result for the named file.
   */
  public static boolean file_delete(String fname){
    return file(fname, true).delete();
  }


  // - - - Rooms




  /** Returns the name of the current room.
    
  */
  public static String room(){
    return Room.CURRENT.info.name;
  }


  /** Returns the width of room's coordinate system */
  public static int room_width(){
    return Room.CURRENT.info.width;
  }

  /** Returns the height of room's coordinate system */
  public static int room_height(){
    return Room.CURRENT.info.height;
  }


  /** Sets the room transition type and resets the transition steps to 30.
    
  */
  public static void transition_kind(int kind){
    // kind indexes TransitionKind.VALUES, so a value outside that array throws
    // ArrayIndexOutOfBoundsException.
    Room.transition = TransitionKind.VALUES[kind];
    Room.transitionSteps = 30;
  }


  /** Sets the room transition steps. */
  public static void transition_steps(int steps){
    Room.transitionSteps = steps;
  }


  /** Performs room transition to room and sets it as the new
    * active room.
    * Throws {@code ActivityChangeException}.
    * 
    */
  public static void room_goto(String room)
  throws ActivityChangeException {

    // Never returns normally; the thrown exception carries the target RoomData.
    throw new ActivityChangeException(ActivityChangeType.ROOM_CHANGE,
    RoomData.get(room));
  }



  public static void room_goto_next()
  throws ActivityChangeException {

    // Targets the room listed after the current one in RoomData.list.
    throw new ActivityChangeException(ActivityChangeType.ROOM_CHANGE,
    RoomData.list.get(Room.CURRENT.index + 1));
  }

  /** Performs room transition to the current room again and sets it as the new
    * active room.
    * Throws {@code ActivityChangeException}.
    * 
    */
  public static void room_restart(){
    // room_restart throws without a throws clause, so ActivityChangeException must be an unchecked
    // exception.
    throw new ActivityChangeException(ActivityChangeType.ROOM_CHANGE,
    RoomData.list.get(Room.CURRENT.index));
  }

  public static void room_set_caption(String caption){
    Room.CURRENT.setCaption(caption);
  }

  public static Room.ViewData view(){
    // Returns the view at the room's current view index.
    return Room.CURRENT.views[Room.CURRENT.getViewIndex()];
  }











  // - - - Game saving







  public static boolean screen_save_part(String fname, int x0, int y0,
  int width, int height){

    // Parent directories are created before the screenshot is read from the framebuffer, so the
    // path exists when PNGIO.save writes.
    FILE f = file(fname, true);
    f.getParentFile().mkdirs();
    IImage image = Engine.EN.fbm.screenshot(x0, y0, width, height);

    try {
      PNGIO.save(f, image);
      return true;
    } catch (IOException err){
      err.printStackTrace();
      return false;
    }
  }

  public static boolean screen_save(String fname){
    // Captures the framebuffer's current full size starting at its origin.
    return screen_save_part(fname, 0, 0,
      Engine.EN.fbm.getCurrentWidth(),
      Engine.EN.fbm.getCurrentHeight()
    );
  }


  public static boolean game_save(String fname){
    FILE f = file(fname, true);
    // try-with-resources closes the stream whether Room.save succeeds or fails.
    try (OutputStream out = f.write()){
      Room.save(out);
    } catch (Exception err){
      // ActivityChangeException is rethrown so a room or game change still propagates; any other
      // failure is logged and returns false.
      if (err instanceof ActivityChangeException){
        throw (ActivityChangeException)err;
      }
      System.err.println("Failed to save: " + fname);
      err.printStackTrace();
      return false;
    }
    return true;
  }


  public static boolean game_load(String fname){
    FILE f = file(fname, true);
    try (InputStream in = f.read()){
      // Same rules as game_save: the stream is always closed, activity changes propagate, and
      // other errors return false.
      Room.load(in);
    } catch (Exception err){
      if (err instanceof ActivityChangeException){
        throw (ActivityChangeException)err;
      }
      System.err.println("Failed to load: " + fname);
      err.printStackTrace();
      return false;
    }
    return true;
  }




  public static void game_end(){
    // A game end carries no target activity.
    throw new ActivityChangeException(ActivityChangeType.GAME_END,
    (Activity)null);
  }


  public static void game_restart(){
    // Restart builds a fresh Room from the first entry in RoomData.list.
    throw new ActivityChangeException(ActivityChangeType.GAME_RESTART,
    new Room(RoomData.list.get(0)));
  }





  // - - - Misc





  public static double fps(){
    return Engine.EN.getFPS();
  }



  public static void window_set_fullscreen(boolean b){
    Engine.EN.setFullscreen(b);
  }
}
