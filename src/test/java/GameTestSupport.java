import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts CovertMIDlet the way MicroEmulator does (headless, RMS in memory), takes the canvas it
 * shows and stops its frame thread, so that each frame() is exactly one frame of the game.
 */
public abstract class GameTestSupport {

	static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static final int KEY_1 = Canvas.KEY_NUM1, KEY_5 = Canvas.KEY_NUM5, KEY_7 = Canvas.KEY_NUM7;

	protected CovertMIDlet midlet;
	protected BattleCanvas game;
	private Image screen;

	@Before
	public void startMidlet() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "CovertMIDlet"});
		midlet = (CovertMIDlet) MIDletBridge.getCurrentMIDlet();
		// The canvas is taken as soon as startApp has built it, and its frame thread stopped
		// before the display shows it, so that only the test steps frames from here on.
		Field canvas = CovertMIDlet.class.getDeclaredField("game");
		canvas.setAccessible(true);
		game = (BattleCanvas) canvas.get(midlet);
		stopFrameThread();
		// Display.setCurrent is carried out on the emulator's event thread; the queue is then
		// drained and the repaints that showing asks for are served (one or two splash frames).
		for (int i = 0; i < 500 && midlet.display.getCurrent() != game; i++)
			Thread.sleep(10);
		assertSame(game, midlet.display.getCurrent());
		final CountDownLatch drained = new CountDownLatch(1);
		midlet.display.callSerially(drained::countDown);
		drained.await(5, TimeUnit.SECONDS);
		game.serviceRepaints();
		screen = Image.createImage(240, 320);
	}

	@After
	public void stopMidlet() throws Exception {
		stopFrameThread();
	}

	/** The thread running BattleCanvas.run, waiting up to two seconds for one to appear. */
	protected Thread frameThread() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (runsFrameLoop(t))
					return t;
			Thread.sleep(10);
		}
		return null;
	}

	/** Stops the frame thread and waits until it has left its loop. */
	protected void stopFrameThread() throws InterruptedException {
		game.stopGameThread();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (runsFrameLoop(t))
				t.join(2000);
	}

	private static boolean runsFrameLoop(Thread t) {
		for (StackTraceElement e : t.getStackTrace())
			if (e.getClassName().equals("BattleCanvas") && e.getMethodName().equals("run"))
				return true;
		return false;
	}

	protected void frame() {
		game.paint(screen.getGraphics());
	}

	protected void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	protected void framesUntil(BooleanSupplier done, int most) {
		for (int i = 0; i < most && !done.getAsBoolean(); i++)
			frame();
		assertTrue("not reached in " + most + " frames", done.getAsBoolean());
	}

	/** One key press and release, then the frame that reads it. */
	protected void press(int keyCode) {
		game.keyPressed(keyCode);
		game.keyReleased(keyCode);
		frame();
	}

	protected int screen() {
		return game.getScreenState();
	}

	/** Through the splash and the title screen into the main menu. */
	protected void toMenu() {
		frames(41);
		press(FIRE);
		frames(16);
	}

	/** "新的战役" from the menu: the load bar, then the level 1 story up to the deploy choice. */
	protected void toDeployChoice() {
		toMenu();
		press(FIRE);
		frames(13);
		for (int page = 0; page < 4; page++)
			press(KEY_5);
	}

	/** Automatic deployment, then the level 1 briefing, into the battle. */
	protected void toBattle() {
		toDeployChoice();
		press(FIRE);
		press(KEY_5);
		press(KEY_5);
	}

	/** Moves the cursor with the arrow keys, one press a frame, as far as the cursor goes. */
	protected void aimAt(int x, int y) {
		for (int i = 0; i < 40; i++) {
			if (game.cursorX != x)
				press(game.cursorX > x ? LEFT : RIGHT);
			else if (game.cursorY != y)
				press(game.cursorY > y ? UP : DOWN);
		}
	}

	/** The player's shot at a cell, through to the end of its 22-frame sequence. */
	protected void shoot(int x, int y) {
		aimAt(x, y);
		press(FIRE);
		frames(22);
	}

	/** Shoots every cell of every enemy unit; the player keeps the turn while it hits. */
	protected void destroyEnemy() {
		for (Bunker b : game.enemyShips)
			for (int x = b.col; x < b.col + b.width; x++)
				for (int y = b.row; y < b.row + b.height; y++)
					if (!BattleCanvas.enemyCells[x][y].revealed)
						shoot(x, y);
	}

	/**
	 * The player misses, then the enemy's turn runs until the player may fire again; an air
	 * strike offered meanwhile is dropped where the cursor stands.
	 */
	protected void missAndWait() {
		int[] miss = missCell();
		shoot(miss[0], miss[1]);
		framesUntil(() -> game.playerTurn || game.gameStep != 10, 2000);
		if (game.gameStep == 10)
			frame(); // the frame that may call the air strike
		if (game.gameStep == 15) {
			framesUntil(() -> game.aimingMode, 70);
			press(FIRE);
			framesUntil(() -> game.gameStep != 15, 60);
			framesUntil(() -> game.playerTurn || game.gameStep != 10, 2000);
		}
	}

	/** The first enemy cell that is neither revealed nor part of a unit. */
	protected int[] missCell() {
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 10; y++)
				if (!BattleCanvas.enemyCells[x][y].revealed && !BattleCanvas.enemyCells[x][y].occupied)
					return new int[] {x, y};
		throw new AssertionError("no cell left to miss");
	}
}
