/*
 * Three-phase lifecycle that takes a GL context; start and end also receive the kind of activity
 * change.
 */
package owg.lgm;

import owg.lgm.room.ActivityChangeType;

public interface Activity {
  abstract public void start(final com.jogamp.opengl.GL2ES1 gl, final ActivityChangeType type);
  abstract public void run(final com.jogamp.opengl.GL2ES1 gl);
  abstract public void end(final com.jogamp.opengl.GL2ES1 gl, final ActivityChangeType type);
}
