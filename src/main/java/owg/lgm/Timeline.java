/*
 * Abstract time-driven sequence: subclasses act at a time and report their end time.
 */
package owg.lgm;

public abstract class Timeline 
{
  public abstract void execute(int time);

  public abstract int getEndTime();
}
