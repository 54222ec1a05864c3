/*
 * Mutable game settings with defaults set at declaration: a 640 by 480 size, scaling 100,
 * polyphony 16, splash alpha 255, and progress bar values 0.25, 0.70, 0.50 and 0.20. objects maps
 * names to Entity subclasses.
 */
package owg.lgm;

import java.util.HashMap;

import owg.lgm.room.CreationCodes;

/** A POJO class to configure your game. */
public class GameConfig {
  public String name;
  public String[] icons;
  public Object global;
  public CreationCodes creationCodes;
  public int polyphony = 16;
  public boolean fullscreen;
  public boolean resizeable;
  public int scaling = 100;
  public boolean stayOnTop;
  public boolean borderless;
  public boolean vsync;
  public int colorOutsideRoom;
  public boolean showCursor;
  public boolean letF4SwitchFullscreen;
  public boolean letF1ShowGameInfo;
  public boolean letEscEndGame;
  public boolean letF5SaveF6Load;
  public boolean letF9Screenshot;
  public boolean treatCloseAsEscape;
  public boolean freezeOnFocusLoss;
  public String splashImage;
  public int splashImageAlpha = 255;
  public boolean scaleProgressBar;
  public String fillerImage;
  public String progressImage;
  public double progressX = 0.25;
  public double progressY = 0.70;
  public double progressW = 0.50;
  public double progressH = 0.20;
  public int width = 640;
  public int height = 480;
  public boolean depthBuffer = false;
  /**
   * The map reference is final, so entries are added to it rather than the map being replaced.
   */
  final public HashMap<String, Class<? extends Entity>> objects = new HashMap<>();
}
