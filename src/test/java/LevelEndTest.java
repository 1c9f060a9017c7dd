/*
 * Plays through the ends of levels. Each victory destroys every enemy unit, waits out the victory
 * image, then walks the next level's story and automatic deployment, up to the ending after level
 * 5 that resets the campaign to level 1 and returns to the splash. Defeat comes from missing until
 * the enemy has destroyed all ten units. A win also clears the enemy's hunting state before the
 * next level.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Victory through the five levels to the ending, and defeat. */
public class LevelEndTest extends GameTestSupport {

	@Test
	public void victoriesLeadThroughFiveLevelsToTheEndingAndTheSplash() {
		toBattle();
		for (int level = 1; level <= 5; level++) {
			destroyEnemy();
			assertEquals(20, game.gameStep);
			// Step 20 lasts 40 frames: 39 more still show it, and the fortieth raises levelnum and
			// goes back to step 0.
			frames(39);
			assertEquals("the victory image", 20, game.gameStep);
			frame();
			assertEquals(level + 1, BattleCanvas.levelnum);
			assertEquals(0, game.gameStep);
			if (level == 5)
				break;
			frame();
			if (level + 1 < 5) {
				assertTrue("the map", game.storyShowMap);
				press(KEY_5);
			} else {
				// Level 5's story is six pages, with no map.
				for (int page = 0; page < 6; page++)
					press(KEY_5);
			}
			assertEquals(4, game.gameStep);
			press(FIRE);
			press(KEY_5);
			assertEquals("no briefing after level 1", 10, game.gameStep);
		}
		frame();
		assertFalse(game.storyShowMap);
		press(KEY_5);
		press(KEY_5);
		assertEquals(BattleCanvas.LOADING, screen());
		assertEquals(1, BattleCanvas.levelnum);
		assertFalse(game.continueEnabled);
		framesUntil(() -> screen() == BattleCanvas.SPLASH, 41);
	}

	@Test
	public void defeatShowsImageThenMenuWithContinueDisabled() {
		toBattle();
		// At most 80 turns of missing, ending as soon as the battle step is left.
		for (int turn = 0; turn < 80 && game.gameStep == 10; turn++)
			missAndWait();
		assertEquals(0, BattleCanvas.playerShipCount);
		assertEquals(20, game.gameStep);
		frames(39);
		assertEquals(BattleCanvas.GAME, screen());
		frame();
		assertEquals(BattleCanvas.MENU, screen());
		assertFalse(game.continueEnabled);
		press(DOWN);
		press(FIRE);
		assertEquals("continue is skipped", BattleCanvas.CONFIRM, screen());
	}

	@Test
	public void nextLevelStartsWithoutTheEnemysLock() {
		toBattle();
		// The enemy is hunting around a hit when the player wins the level.
		BattleCanvas.targetLocked = true;
		// The hunt state is set by hand, as if the enemy had hit a unit.
		BattleCanvas.huntMode = 3;
		game.huntStartX = 5;
		game.huntStartY = 5;
		game.huntDirection = 1;
		destroyEnemy();
		framesUntil(() -> BattleCanvas.levelnum == 2, 40);
		assertFalse(BattleCanvas.targetLocked);
		assertEquals(0, BattleCanvas.huntMode);
	}
}
