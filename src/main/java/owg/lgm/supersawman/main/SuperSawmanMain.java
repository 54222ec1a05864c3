/*
 * Starts the game by giving Engine a new config and the arguments.
 */
package owg.lgm.supersawman.main;

import java.io.IOException;

import owg.lgm.plaf.Engine;

public class SuperSawmanMain {
	public static void main(String[] args) throws IOException {
		new Engine(new SuperSawmanGameConfig(),args);
	}
}
