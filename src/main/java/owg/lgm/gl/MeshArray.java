/*
 * Holds a fixed-size array of meshes whose slots start null, plus a dispose-listener list created
 * with this object as its owner. disposeListeners exposes that list to meet the Disposable
 * contract.
 */
package owg.lgm.gl;

import owg.util.observables.Disposable;
import owg.util.observables.DisposeListenerList;

public class MeshArray implements Disposable
{
   protected final DisposeListenerList disposeListeners;

   public final Mesh[]          meshes;

   public MeshArray(int size)
   {
      this.disposeListeners = new DisposeListenerList(this);
      meshes = new Mesh[size];
   }

   @Override
   public DisposeListenerList disposeListeners()
   {
      return disposeListeners;
   }
}
