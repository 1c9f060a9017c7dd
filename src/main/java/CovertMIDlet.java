/*
 * Creates the BattleCanvas on the first startApp and reuses it afterwards, restarting its game
 * thread and showing it on each start. Pausing stops the thread and the music, and destroyApp only
 * tells the platform the MIDlet has ended.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// MIDlet主类
public final class CovertMIDlet extends MIDlet {
  
  public Display display = null;
  
  private BattleCanvas game = null;
  
  protected void startApp() {
    display = Display.getDisplay(this);
    try {
      if (game == null) {
    	  game = new BattleCanvas(this);
      }
      game.startGameThread();
      display.setCurrent(game);
    } catch (Exception e) {
      // Ignore
    }
  }
    
  protected void pauseApp() {
	game.stopGameThread();
	game.stopMusic();
  }
  
  protected void destroyApp(boolean unconditional) {
    exitApp();
  }
  
  public void exitApp() {
    this.notifyDestroyed();
  }
}
