/*
 * Checks the main menu with no game begun: the arrows wrap between the first and last entries and
 * skip the continue entry, and each soft key leads to its screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest extends GameTestSupport {

	@Test
	public void arrowsWrapAndSkipContinueWithoutGame() {
		toMenu();
		assertFalse(game.continueEnabled);
		press(DOWN); // 0 -> 2, past "返回战场"
		press(FIRE);
		assertEquals("游戏设置", BattleCanvas.CONFIRM, screen());
		press(RIGHT_SOFT);
		assertEquals(BattleCanvas.MENU, screen());
		press(UP); // 2 -> 0, past "返回战场"
		press(LEFT); // 0 -> 5, wraps to "退出游戏"
		press(RIGHT); // 5 -> 0, wraps back
		press(LEFT_SOFT);
		assertEquals("新的战役", BattleCanvas.READY, screen());
	}
}
