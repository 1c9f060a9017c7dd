/*
 * Plays whole battles through the key and frame helpers of GameTestSupport and checks the static
 * state of BattleCanvas after each step. A player's hit keeps the turn and a destroyed unit's ring
 * is revealed, while a miss passes the turn. The enemy's shots lock onto a hit and hunt its
 * neighbours, and the air strike reveals one row and one column. Each test reaches the battle
 * through toBattle with automatically dealt units, so positions are read from enemyShips and
 * playerShips rather than fixed.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The player's shots, the enemy's turn and the air strike. */
public class BattleTest extends GameTestSupport {

	@Test
	public void playerHitsFireAgainDestroyRevealsRingMissPassesTurn() {
		toBattle();
		Bunker square = game.enemyShips[0];
		assertEquals(6, square.type);
		int x = square.col, y = square.row;

		shoot(x, y);
		assertTrue(BattleCanvas.enemyCells[x][y].revealed);
		// One hit on a unit of four cells leaves 3.
		assertEquals(3, square.cellsLeft);
		assertTrue("a hit fires again", game.playerTurn);

		// The shot is split as 12 frames, by which the second hit in a row has counted, then 10
		// more, making the 22 frames that shoot waits.
		aimAt(x + 1, y);
		press(FIRE);
		frames(12);
		assertEquals(2, game.hitCount);
		assertTrue("the hit counter shows", game.hitFlash);
		frames(10);
		shoot(x, y + 1);
		shoot(x + 1, y + 1);
		assertEquals(0, square.cellsLeft);
		// Destroying the unit takes the count from 10 to 9.
		assertEquals(9, BattleCanvas.enemyShipCount);
		// The ring runs one cell out from the 2x2 unit, x-1 to x+2 and y-1 to y+2, clipped to the
		// 0..9 board; with the unit at column 0, for one, column -1 is skipped.
		for (int i = x - 1; i <= x + 2; i++)
			for (int k = y - 1; k <= y + 2; k++)
				if (i >= 0 && i < 10 && k >= 0 && k < 10)
					assertTrue("ring revealed", BattleCanvas.enemyCells[i][k].revealed);

		// Key 7 toggles the grid, so two presses leave it as it was.
		press(KEY_7);
		assertFalse(BattleCanvas.showGrid);
		press(KEY_7);
		assertTrue(BattleCanvas.showGrid);

		// missCell gives the first cell neither revealed nor occupied, so this shot cannot hit.
		int[] miss = missCell();
		shoot(miss[0], miss[1]);
		assertFalse("a miss passes the turn", game.playerTurn);
		assertEquals(224, BattleCanvas.scrollX);
		assertEquals(0, game.hitCount);
	}

	@Test
	public void aimingPastTheEnemyBoardScrollsToTheOwnBoardAndFiresNothing() {
		toBattle();
		// The cursor runs on past the enemy's 10 columns to 17; the view then stands at 8 << 4,
		// which is 128.
		aimAt(17, 5);
		assertEquals(17, game.cursorX);
		assertEquals(8 << 4, BattleCanvas.scrollX);
		// Drawing the aiming cursor once here runs its drawing code with the cursor off the enemy
		// board.
		game.drawAimingCursor(Image.createImage(240, 320).getGraphics());
		press(FIRE);
		assertFalse("no shot past the enemy board", game.firingInProgress);
		assertTrue(game.playerTurn);
	}

	@Test
	public void enemyShootsUntilItHasDestroyedAUnitOfSeveralCells() {
		toBattle();
		Fortress destroyed = null;
		// Each turn the player misses on purpose so that the enemy shoots; 60 turns bound the
		// loop, and only units of more than one cell count.
		for (int turn = 0; turn < 60 && destroyed == null; turn++) {
			missAndWait();
			for (Fortress f : game.playerShips)
				if (f.width * f.height > 1 && f.cellsLeft == 0)
					destroyed = f;
		}
		assertNotNull(destroyed);
		assertTrue(BattleCanvas.playerShipCount < 10);
		// The ring spans col-1 to col+width and row-1 to row+height, clipped to the board; a 1x3
		// unit at column 0, row 2 checks x 0..1 and y 1..5.
		for (int x = destroyed.col - 1; x <= destroyed.col + destroyed.width; x++)
			for (int y = destroyed.row - 1; y <= destroyed.row + destroyed.height; y++)
				if (x >= 0 && x < 10 && y >= 0 && y < 10)
					assertTrue(BattleCanvas.playerCells[x][y].revealed);
	}

	@Test
	public void airStrikeOnTheFifthTurnRevealsRowAndColumn() {
		toBattle();
		// Four misses, each followed by the enemy's turn, bring turnCount to 4; the next frame
		// begins the air strike in step 15 and uses its one charge.
		for (int turn = 0; turn < 4; turn++) {
			int[] miss = missCell();
			shoot(miss[0], miss[1]);
			framesUntil(() -> game.playerTurn, 2000);
		}
		assertEquals(4, game.turnCount);
		// The snapshot lets the final check tell cells revealed before the strike from those the
		// strike reveals.
		boolean[][] before = revealedEnemyCells();
		frame();
		assertEquals(15, game.gameStep);
		assertEquals(0, game.airStrikeCharges);
		// The strike passes through air support, then bombing, then the aiming mode that takes the
		// cursor, each waited for within a frame bound.
		framesUntil(() -> game.airSupportActive, 1);
		framesUntil(() -> game.bombingActive, 30);
		framesUntil(() -> game.aimingMode, 40);

		// The cross is centred on the top-left cell of enemyShips[9], so at least that cell is
		// struck.
		Bunker target = game.enemyShips[9];
		int tx = target.col, ty = target.row;
		aimAt(tx, ty);
		press(FIRE);
		framesUntil(() -> game.gameStep != 15, 60);
		assertEquals(10, game.gameStep);
		assertFalse(game.playerTurn);

		int left = 10;
		// A unit counts as destroyed only when every one of its cells lies on row ty or column tx;
		// a two-cell unit lying across the column off row ty keeps one cell.
		for (Bunker b : game.enemyShips) {
			boolean inCross = true;
			for (int x = b.col; x < b.col + b.width; x++)
				for (int y = b.row; y < b.row + b.height; y++)
					inCross &= x == tx || y == ty;
			if (inCross) {
				assertEquals("a unit hit on all its cells is destroyed", 0, b.cellsLeft);
				left--;
			}
		}
		assertEquals(left, BattleCanvas.enemyShipCount);
		// Cells off the cross may have been revealed before, or as a destroyed unit's ring
		// (adjacent), so only the remaining cells must still be hidden.
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 10; y++)
				if (x == tx || y == ty)
					assertTrue("the cross", BattleCanvas.enemyCells[x][y].revealed);
				else if (!before[x][y] && !BattleCanvas.enemyCells[x][y].adjacent)
					assertFalse("outside the cross", BattleCanvas.enemyCells[x][y].revealed);
	}

	@Test
	public void airStrikeBegunWithTheCursorPastTheBoardStrikesItsLastColumn() {
		toBattle();
		// Three misses, then a fourth at column 9, leave the cursor on the last column when the
		// turn comes back.
		for (int turn = 0; turn < 3; turn++) {
			int[] miss = missCell();
			shoot(miss[0], miss[1]);
			framesUntil(() -> game.playerTurn, 2000);
		}
		// y becomes the first unoccupied cell of column 9, so the fourth shot is a miss.
		int y = 0;
		while (BattleCanvas.enemyCells[9][y].occupied)
			y++;
		shoot(9, y);
		framesUntil(() -> game.playerTurn, 2000);
		press(RIGHT); // the frame that calls the air strike
		assertEquals(15, game.gameStep);
		// RIGHT moves the cursor to 10, past the board, in the same frame that begins the strike.
		assertEquals(10, game.cursorX);
		framesUntil(() -> game.aimingMode, 70);
		press(FIRE);
		framesUntil(() -> game.gameStep != 15, 60);
		// The strike still covers column 9 from top to bottom.
		for (int k = 0; k < 10; k++)
			assertTrue("the column of the cross", BattleCanvas.enemyCells[9][k].revealed);
	}

	@Test(timeout = 10000)
	public void enemyHitLocksTargetNextShotIsANeighbourDestroyingUnlocks() {
		toBattle();
		// Only the 2x2 unit and its ring are left to shoot at.
		Fortress square = game.playerShips[0];
		// Every player cell outside col-1..col+2 and row-1..row+2 is marked revealed, which leaves
		// 16 cells to shoot: 4 occupied and 12 empty.
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 10; y++)
				BattleCanvas.playerCells[x][y].revealed = x < square.col - 1 || x > square.col + 2
						|| y < square.row - 1 || y > square.row + 2;
		// With 12 empty cells, at most 13 shots are needed before one hits, and hitThisTurn stops
		// the loop at that hit.
		game.hitThisTurn = false;
		for (int shot = 0; shot < 13 && !game.hitThisTurn; shot++)
			game.chooseEnemyShot();
		// The hit locks the target, sets huntMode to 1 and records the hit cell as the hunt's
		// start.
		assertTrue(BattleCanvas.targetLocked);
		assertEquals(1, BattleCanvas.huntMode);
		assertEquals(game.aimX, game.huntStartX);
		assertEquals(game.aimY, game.huntStartY);

		// The next shot is one step away along a row or column, a Manhattan distance of 1.
		game.chooseEnemyShot();
		assertEquals("a neighbour of the hit", 1,
				Math.abs(game.aimX - game.huntStartX) + Math.abs(game.aimY - game.huntStartY));
		// 16 shots bound finishing the unit, because the block holds only 16 cells.
		for (int shot = 0; shot < 16 && square.cellsLeft > 0; shot++)
			game.chooseEnemyShot();
		assertEquals(0, square.cellsLeft);
		assertEquals(9, BattleCanvas.playerShipCount);
		// Destroying the unit clears the lock and sets huntMode back to 0.
		assertFalse(BattleCanvas.targetLocked);
		assertEquals(0, BattleCanvas.huntMode);
	}

	/**
	 * Copies the revealed flag of all 100 enemy cells, since the cells themselves change later.
	 */
	private boolean[][] revealedEnemyCells() {
		boolean[][] revealed = new boolean[10][10];
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 10; y++)
				revealed[x][y] = BattleCanvas.enemyCells[x][y].revealed;
		return revealed;
	}
}
