/*
 * Checks the screens around the game. The left soft key's menu, pause and hideNotify all return to
 * the same battle. The sound setting switches the music at once and reverts on cancel, and the
 * battle music restarts after it ends. Help and about close on the right soft key, and exit stops
 * the frame thread and ends the MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Leaving and resuming, the sound setting, help, about and exit. */
public class ScreensTest extends GameTestSupport {

	@Test
	public void leftSoftMenuContinuePauseAndHidingTheCanvas() {
		toBattle();
		// Getting the same Bunker object back after each return shows that the battle resumed
		// rather than restarted.
		Bunker unit = game.enemyShips[0];
		press(LEFT_SOFT);
		assertEquals(BattleCanvas.MENU, screen());
		press(FIRE); // "返回战场" is highlighted
		assertEquals(BattleCanvas.GAME, screen());
		assertEquals(10, game.gameStep);
		assertSame("the same battle", unit, game.enemyShips[0]);

		// Right soft pauses and left soft resumes; right soft pressed twice reaches the menu.
		press(RIGHT_SOFT);
		assertEquals(BattleCanvas.PAUSE, screen());
		press(LEFT_SOFT);
		assertEquals(BattleCanvas.GAME, screen());
		press(RIGHT_SOFT);
		press(RIGHT_SOFT);
		assertEquals(BattleCanvas.MENU, screen());
		press(FIRE);
		assertEquals(BattleCanvas.GAME, screen());

		// Hiding the canvas drops to the menu, and fire there resumes the battle.
		game.hideNotify();
		assertEquals(BattleCanvas.MENU, screen());
		press(FIRE);
		assertEquals(BattleCanvas.GAME, screen());
		assertSame(unit, game.enemyShips[0]);
	}

	@Test
	public void soundSettingAndBattleMusic() {
		toMenu();
		openSoundSetting();
		// Right turns sound off at once, and fire keeps that value.
		press(RIGHT);
		assertFalse("off at once", GameUtil.soundEnabled);
		press(FIRE);
		assertEquals(BattleCanvas.MENU, screen());
		assertFalse(GameUtil.soundEnabled);
		// Up skips continue back to the first entry; fire and 14 frames load a new campaign, which
		// starts with no music.
		press(UP);
		press(FIRE);
		frames(14);
		assertEquals(BattleCanvas.GAME, screen());
		assertNotEquals("silent", Player.STARTED, game.bgmPlayer.getState());

		press(LEFT_SOFT); // the menu with "返回战场" highlighted
		openSoundSetting();
		// Left turns sound back on, and left soft confirms the setting as fire does.
		press(LEFT);
		press(LEFT_SOFT);
		assertTrue(GameUtil.soundEnabled);
		press(UP); // "返回战场"
		press(FIRE);
		assertEquals(Player.STARTED, game.bgmPlayer.getState());
		press(RIGHT_SOFT);
		assertEquals(BattleCanvas.PAUSE, screen());
		assertNotEquals("stops off the game screen", Player.STARTED, game.bgmPlayer.getState());
	}

	@Test
	public void battleMusicPlaysAgainPastItsEndAndTheGameGoesOn() throws Exception {
		toBattle();
		assertTrue(GameUtil.soundEnabled);
		Player music = game.bgmPlayer;
		assertEquals(Player.STARTED, music.getState());
		// Waits in real time until the music has reached its end: it rewinds, or the player ends.
		long last = 0;
		boolean rewound = false;
		// Polls every 50 ms for up to 10 s; a drop in media time marks a rewind, and the loop
		// stops once the player stops, or has moved past 0 after rewinding.
		for (int i = 0; i < 200 && music.getState() == Player.STARTED && !(rewound && music.getMediaTime() > 0); i++) {
			Thread.sleep(50);
			long now = music.getMediaTime();
			rewound |= now < last;
			last = now;
		}
		assertTrue("the music reached its end", rewound || music.getState() != Player.STARTED);
		// Three frames on the game screen are enough for the music to play again.
		frames(3);
		assertEquals("plays again on the game screen", Player.STARTED, music.getState());
		press(LEFT_SOFT);
		assertEquals("the game still answers a key", BattleCanvas.MENU, screen());
		press(FIRE);
		assertEquals(BattleCanvas.GAME, screen());
		assertEquals(Player.STARTED, music.getState());
	}

	@Test
	public void soundSettingCancelRestoresTheOldValue() {
		toMenu();
		openSoundSetting();
		press(RIGHT);
		assertFalse(GameUtil.soundEnabled);
		// Right soft cancels, so the value from before the dialog returns.
		press(RIGHT_SOFT);
		assertEquals(BattleCanvas.MENU, screen());
		assertTrue(GameUtil.soundEnabled);
	}

	@Test
	public void helpShowsUntilRightSoft() {
		toMenu();
		// Two downs reach help, with continue skipped.
		press(DOWN);
		press(DOWN);
		press(FIRE);
		frames(3);
		assertEquals("帮助信息", BattleCanvas.STORY, screen());
		press(RIGHT_SOFT);
		assertEquals(BattleCanvas.MENU, screen());
	}

	@Test
	public void aboutShowsUntilRightSoft() {
		toMenu();
		// Two ups from the first entry wrap around to about.
		press(UP);
		press(UP);
		press(FIRE);
		frames(3);
		assertEquals("关于", BattleCanvas.ABOUT, screen());
		press(RIGHT_SOFT);
		assertEquals(BattleCanvas.MENU, screen());
	}

	@Test
	public void exitStopsTheFrameThreadAndEndsTheMidlet() throws Exception {
		toMenu();
		// Setup stopped the frame thread, so it is started again to check that exit ends it.
		game.startGameThread();
		Thread frames = frameThread();
		assertNotNull(frames);
		// Up from the first entry wraps to the last entry, exit.
		press(UP);
		press(FIRE);
		frames.join(2000);
		assertFalse(frames.isAlive());
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	/** "游戏设置": one step down from "新的战役" (continue skipped) or from "返回战场". */
	private void openSoundSetting() {
		press(DOWN);
		press(FIRE);
		assertEquals(BattleCanvas.CONFIRM, screen());
	}
}
