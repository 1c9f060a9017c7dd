/*
 * Checks the start-up sequence: the splash, then the title that waits for any key before the menu
 * opens. Also checks that pausing the MIDlet stops the frame thread and the music, and that
 * starting it again brings both back in the same state.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends GameTestSupport {

	@Test
	public void splashThenTitleThenAnyKeyOpensMenu() {
		// The phone's own paints on showing the canvas are one or two of the 40 splash frames.
		frames(37);
		assertEquals(BattleCanvas.LOADING, screen());
		// The splash ends within 3 more frames, 40 in all once the phone's own paints are counted.
		framesUntil(() -> screen() == BattleCanvas.SPLASH, 3);
		frames(5);
		assertEquals("the title waits for a key", BattleCanvas.SPLASH, screen());
		press(Canvas.KEY_NUM3); // any key
		// After the key, 14 frames still show the title, and the fifteenth opens the menu.
		frames(14);
		assertEquals(BattleCanvas.SPLASH, screen());
		frame();
		assertEquals(BattleCanvas.MENU, screen());
	}

	@Test
	public void pauseStopsFrameThreadAndMusicThenStartResumes() throws Exception {
		toDeployChoice();
		assertEquals(Player.STARTED, game.bgmPlayer.getState());
		// startApp starts a frame thread again, since setup stopped it.
		MIDletBridge.getMIDletAccess(midlet).startApp();
		Thread frames = frameThread();
		assertNotNull(frames);

		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		frames.join(2000);
		assertFalse(frames.isAlive());
		assertNotEquals(Player.STARTED, game.bgmPlayer.getState());

		// A second start resumes on the same canvas at the deploy choice, step 4, with continue
		// still enabled.
		MIDletBridge.getMIDletAccess(midlet).startApp();
		assertNotNull(frameThread());
		assertSame(game, midlet.display.getCurrent());
		assertEquals(4, game.gameStep);
		assertTrue(game.continueEnabled);
	}
}
