/*
 * Walks from the menu through loading a new campaign and the level 1 story pages to the deploy
 * choice. It then checks both ways of deploying: automatic dealing with a redeal, and manual
 * placement through the unit picker with its blocking, rotation, clamping and confirm dialog.
 * assertValidLayout is the shared static check, taking either Fortress or Bunker units. It
 * requires one unit of four cells, two of three, three of two and four of one, each inside 10x10
 * and none touching another, even at a corner.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** New campaign, the level 1 story and both ways of deploying the player's units. */
public class CampaignTest extends GameTestSupport {

	@Test
	public void newCampaignLoadsOneGroupAFrameThenTurnsStoryPages() {
		toMenu();
		// The fire frame loads group 0; cursorCenter from group 5 appears only after five more
		// frames, on the sixth.
		press(FIRE);
		assertEquals(BattleCanvas.READY, screen());
		assertNotNull("group 0 on the first frame", game.matrixImage);
		assertNull(game.cursorCenter);
		frames(5);
		assertNotNull("group 5 on the sixth frame", game.cursorCenter);
		// Frames 7 to 12 are still loading; the thirteenth switches to the game screen, matching
		// the 13 frames in toDeployChoice.
		frames(7);
		assertEquals(BattleCanvas.READY, screen());
		frame();
		assertEquals(BattleCanvas.GAME, screen());
		assertTrue(game.continueEnabled);
		assertEquals(1, BattleCanvas.levelnum);
		assertEquals(10, BattleCanvas.enemyShipCount);

		frame();
		assertEquals(0, game.gameStep);
		// Key 5, fire and key 5 each turn a page, bringing storyStep to 3 with the map shown; one
		// more key 5 ends the story.
		press(KEY_5);
		press(FIRE);
		press(KEY_5);
		assertEquals(3, game.storyStep);
		assertTrue("the map page", game.storyShowMap);
		press(KEY_5);
		assertEquals("the deploy choice", 4, game.gameStep);
	}

	@Test
	public void automaticDeploymentDealsTenUnitsRedealsThenBriefingAndBattle() {
		toDeployChoice();
		// Fire takes the first choice, automatic deployment, which is step 6.
		press(FIRE);
		assertEquals(6, game.gameStep);
		assertEquals(10, BattleCanvas.playerShipCount);
		assertValidLayout(game.playerShips, BattleCanvas.playerCells);
		Fortress first = game.playerShips[0];

		// Key 7 deals again: a different unit object stands first, and the new layout still holds.
		press(KEY_7);
		assertNotSame(first, game.playerShips[0]);
		assertEquals(10, BattleCanvas.playerShipCount);
		assertValidLayout(game.playerShips, BattleCanvas.playerCells);

		press(KEY_5);
		assertEquals("level 1 briefing", 50, game.gameStep);
		press(KEY_5);
		assertEquals(10, game.gameStep);
	}

	@Test
	public void manualDeploymentPlacesTenUnitsThenConfirms() {
		toManualPlacement();
		placeAllTen();
		// Placing the tenth unit opens the confirm dialog without a key.
		assertEquals("the confirm dialog", 7, game.gameStep);
		assertValidLayout(game.playerShips, BattleCanvas.playerCells);
		press(FIRE);
		assertEquals(50, game.gameStep);
	}

	@Test
	public void placementIsBlockedOnOccupiedAndTouchingCellsRotatesAndClamps() {
		toManualPlacement();
		// A one-cell unit goes at 0,0, and the same type is picked again for the checks that
		// follow.
		place(3, 0, 0, false);
		pick(3);
		assertTrue(game.placeable);
		// 1,1 meets 0,0 only at a corner, yet it is blocked.
		aimAt(1, 1);
		assertFalse("touching", game.placeable);
		aimAt(0, 0);
		assertFalse("occupied", game.placeable);
		press(FIRE);
		frames(5);
		assertEquals("a blocked cell takes no unit", 1, BattleCanvas.playerShipCount);
		// 2,0 leaves column 1 free between the two units, so it is allowed.
		aimAt(2, 0);
		assertTrue(game.placeable);
		press(FIRE);
		frames(5);
		assertEquals(2, BattleCanvas.playerShipCount);

		// Type 1 picks shapeIndex 4, three cells across, so the cursor stops at 7 and the cells 7,
		// 8 and 9 stay on the board.
		pick(1);
		assertEquals(4, game.shapeIndex);
		aimAt(9, 4);
		assertEquals("three cells wide stops at 7", 7, game.cursorX);
		// Key 7 turns the shape upright (5): x may now reach 9, while y stops at 7.
		press(KEY_7);
		assertEquals(5, game.shapeIndex);
		aimAt(9, 9);
		assertEquals(9, game.cursorX);
		assertEquals("three cells tall stops at 7", 7, game.cursorY);
		press(KEY_7);
		assertEquals(4, game.shapeIndex);
		assertEquals("rotating back clamps again", 7, game.cursorX);
	}

	@Test
	public void confirmDialogRedoAndCancelKeepOrClearTheBoard() {
		toManualPlacement();
		place(3, 0, 0, false);
		pick(3);
		// Key 1 opens the confirm dialog early, with only one unit down.
		press(KEY_1);
		assertEquals(7, game.gameStep);
		press(DOWN); // "不了"
		press(FIRE);
		assertEquals(5, game.gameStep);
		assertEquals("kept", 1, BattleCanvas.playerShipCount);
		press(KEY_1);
		press(FIRE); // "是的": redo
		assertEquals(0, BattleCanvas.playerShipCount);
		assertEquals(5, game.gameStep);

		placeAllTen();
		press(DOWN); // "重新布阵"
		press(FIRE);
		assertEquals(0, BattleCanvas.playerShipCount);
		// Redoing restores the picker's counts, from one of type 0 up to four of type 3.
		assertArrayEquals(new byte[] {1, 2, 3, 4}, game.shipCounts);
		// Picking only selects a unit, so frames with no fire place nothing.
		pick(0);
		frames(6);
		assertEquals("no unit goes down before fire", 0, BattleCanvas.playerShipCount);
	}

	@Test
	public void randomLayoutsHoldTenUnitsOnTheBoardNoneTouching() {
		// 50 rounds on each board, because both deals are random.
		for (int i = 0; i < 50; i++) {
			game.resetPlayerBoard();
			game.placeRandomPlayerShips();
			assertEquals(10, BattleCanvas.playerShipCount);
			assertValidLayout(game.playerShips, BattleCanvas.playerCells);
			game.clearEnemyShips();
			game.placeRandomEnemyShips();
			assertEquals(10, BattleCanvas.enemyShipCount);
			assertValidLayout(game.enemyShips, BattleCanvas.enemyCells);
		}
	}

	/**
	 * Down moves to the second deploy choice, manual placement (step 5), and one more frame passes
	 * before the tests press keys.
	 */
	private void toManualPlacement() {
		toDeployChoice();
		press(DOWN);
		press(FIRE);
		assertEquals(5, game.gameStep);
		frame();
	}

	/** In the unit picker: steps to the unit type and picks it. */
	private void pick(int type) {
		while (game.selectedUnitIndex > type) press(LEFT);
		while (game.selectedUnitIndex < type) press(RIGHT);
		press(FIRE);
		assertTrue(game.shipSelected);
		frame();
	}

	/**
	 * Rotation with key 7 comes before aiming, so the cursor is clamped to the turned shape.
	 */
	private void place(int type, int x, int y, boolean rotate) {
		pick(type);
		if (rotate)
			press(KEY_7);
		aimAt(x, y);
		press(FIRE);
		frames(5);
	}

	/** One 2x2, two three-cell, three two-cell and four one-cell units, none touching. */
	private void placeAllTen() {
		place(0, 0, 0, false);
		place(1, 4, 0, false);
		place(1, 0, 3, false);
		place(2, 8, 0, false);
		place(2, 5, 3, false);
		place(2, 8, 3, false);
		// One-cell units go at x 0, 3, 6 and 9 of row 6, with two free columns between them.
		for (int x = 0; x < 10; x += 3)
			place(3, x, 6, false);
		assertEquals(10, BattleCanvas.playerShipCount);
	}

	/** Unit sizes 4, 3, 3, 2, 2, 2, 1, 1, 1, 1, all on the board, no two touching. */
	static void assertValidLayout(Object[] units, Tile[][] cells) {
		// owner holds the unit's index plus 1 in each of its cells, so 0 means free; sizes counts
		// units by their area.
		int[][] owner = new int[10][10];
		int[] sizes = new int[5];
		for (int i = 0; i < units.length; i++) {
			int col, row, width, height;
			if (units[i] instanceof Fortress) {
				Fortress f = (Fortress) units[i];
				col = f.col; row = f.row; width = f.width; height = f.height;
			} else {
				Bunker b = (Bunker) units[i];
				col = b.col; row = b.row; width = b.width; height = b.height;
			}
			sizes[width * height]++;
			for (int x = col; x < col + width; x++)
				for (int y = row; y < row + height; y++) {
					assertTrue(x >= 0 && x < 10 && y >= 0 && y < 10);
					assertTrue(cells[x][y].occupied);
					// Each cell checks its 3x3 neighbourhood, corners included, against earlier
					// units; cells of its own unit carry i + 1 and pass.
					for (int dx = -1; dx <= 1; dx++)
						for (int dy = -1; dy <= 1; dy++)
							if (x + dx >= 0 && x + dx < 10 && y + dy >= 0 && y + dy < 10) {
								int other = owner[x + dx][y + dy];
								assertTrue("units touch", other == 0 || other == i + 1);
							}
					// owner is set only after the check, so a unit never clashes with its own
					// cells.
					owner[x][y] = i + 1;
				}
		}
		// The index is the area: four units of 1, three of 2, two of 3 and one of 4.
		assertArrayEquals(new int[] {0, 4, 3, 2, 1}, sizes);
	}
}
