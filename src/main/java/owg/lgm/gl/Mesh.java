/*
 * Pairs a draw command with vertex attribute arrays. render binds each attribute's buffer to
 * GL_ARRAY_BUFFER and enables the attribute, then invokes the draw, then disables the attributes
 * in reverse order. EMPTY overrides render to draw nothing.
 */
package owg.lgm.gl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2ES1;

import owg.lgm.util.AutoDestructibleImpl;

public class Mesh extends AutoDestructibleImpl
{
   public static final Mesh EMPTY = new Mesh()
   {
      @Override
      public void render(GL2ES1 gl)
      {
      }
   };

   public final AttribArray[] vertexAttributes;

   public DrawCommand     drawCommand;

   public Mesh(DrawCommand drawCommand,AttribArray... vertexAttributes)
   {
      this.drawCommand = drawCommand;
      this.vertexAttributes = vertexAttributes;
   }

   protected Mesh()
   {
      // vertexAttributes stays null here, so a subclass built with this constructor must override
      // render (as EMPTY does); the base render would throw a NullPointerException on the length
      // read.
      this.vertexAttributes = null;
   }

   public void render(GL2ES1 gl)
   {
      // Starts at -1 so the first attribute binds its buffer. A bind is skipped only when an
      // attribute's handle equals the one just bound, which saves redundant binds for interleaved
      // attributes.
      int vbo = -1;
      for (int i = 0; i < vertexAttributes.length; i++)
      {
         AttribArray array = vertexAttributes[i];
         if (vbo != array.vertexBufferObject.handle)
         {
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, array.vertexBufferObject.handle);
            vbo = array.vertexBufferObject.handle;
         }
         array.attrib.enable(gl, array);
      }

      drawCommand.invoke(gl);

      for (int i = vertexAttributes.length - 1; i >= 0; i--)
      {
         AttribArray array = vertexAttributes[i];
         array.attrib.disable(gl, array);
      }
   }
}
