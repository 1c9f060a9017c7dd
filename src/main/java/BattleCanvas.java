/*
 * Runs a two-board grid battle game on a MIDP full-screen canvas. A background thread repaints
 * about every 100 ms, and paint dispatches on the screen state to draw the splash, menus, sound
 * setting, rankings, name entry or the game. Key events are folded into a bit mask that the draw
 * methods poll through consumeKey, so most input handling and game logic run inside paint. Within
 * the GAME state, gameStep sequences story, deployment, alternating shots, an air strike and the
 * level end, and the shared frameCounter times each multi-frame animation. Boards, units and
 * images are mostly static fields that initLevel resets per level, and rankings persist in a
 * record named "rank".
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Implements Runnable for the frame loop and CommandListener for the help and about forms; the
 * command handler is empty.
 */
public class BattleCanvas extends FullCanvas implements CommandListener, Runnable {

	/**
	 * Current level, starting at 1. It picks the story in playStoryScene and the scenery in
	 * initLevel and drawBackground, and air strikes are offered only while it is below 4.
	 * drawGameEnd increments it after a win, and both the new-game menu entry and the ending story
	 * set it back to 1.
	 */
	public static int levelnum = 1;  
	/**
	 * Board size in cells, set to 10 in both the constructor and initLevel. Cell arrays are
	 * indexed [boardColumns][boardRows]: the first index is drawn horizontally (index << 4
	 * pixels) and the second vertically, so cursorX walks the first index and cursorY the second.
	 */
	public static int boardColumns;
	public static int boardRows;
	/**
	 * Cells of the board the player shoots at, rebuilt by placeRandomEnemyShips; the code reads
	 * and writes revealed, marked, effectPlaying, empty and variant on each Tile.
	 */
	public static Tile[][] enemyCells;
	/**
	 * Cells of the player's own board, rebuilt by resetPlayerBoard and targeted by the enemy shot
	 * routines. It is drawn fieldColumns - boardColumns = 14 columns to the right of enemyCells.
	 */
	public static Tile[][] playerCells;
	/**
	 * Horizontal camera offset in pixels, subtracted from board and scenery x positions: 0 shows
	 * the enemy board and 224 the player board, which begins 14 columns of 16 pixels further
	 * right. scrollY is the vertical shake offset set by updateScreenShake.
	 */
	public static int scrollX;
	public static int scrollY;
	/**
	 * Screen anchors: boardLeft is the left edge of enemyCells and boardTop the top of both
	 * boards. The placement cursor over playerCells draws from playerBoardLeft.
	 */
	public static int boardLeft;
	public static int boardTop;
	public static int playerBoardLeft;
	public static int playerBoardTop;
	/**
	 * Ten unit slots per side, filled by placeRandomEnemyShips, placeRandomPlayerShips or
	 * placeShip. Every hit test loops over the full array length, so all ten slots are expected to
	 * be filled once the battle starts.
	 */
	public Bunker[] enemyShips;
	public Fortress[] playerShips;	
	
	/**
	 * Units still to place, per type index 0 to 3. resetShipCounts sets 1, 2, 3 and 4, ten in
	 * total, which matches the ten unit slots.
	 */
	public byte[] shipCounts;

	/**
	 * Units on each side. The battle ends in finishTurn or runAirStrike when either count is zero.
	 * Placement leaves playerShipCount at 10 once the board is complete, and drawPlacementConfirm
	 * checks for that value.
	 */
	public static byte enemyShipCount;

	public static byte playerShipCount;
	/**
	 * While this is true, keyPressed returns before touching keyMask, so no press is recorded;
	 * keyReleased still clears bits.
	 */
	public boolean	paused = false;

	/**
	 * Width of the whole field in 16-pixel columns. The player board starts at column
	 * fieldColumns - boardColumns = 14, and during aiming this value is the upper bound for cursorX.
	 */
	public short fieldColumns;
	
	/**
	 * Upper bound for cursorY in aiming and target selection; cursorY stays below it.
	 */
	public short fieldRows;
	/**
	 * Index along the first array dimension of the board in use. Battles start with it at 5, and
	 * picking a unit to place sets it to 4.
	 */
	public short cursorX; // 光标X坐标
	public short cursorY; // 光标Y坐标
	/**
	 * Cell chosen in updateTargetSelection; runAirStrike centres its cross-shaped blast on it.
	 */
	public short selectedX; // 选择X坐标
	public short selectedY; // 选择Y坐标
	/**
	 * Shared timer for every multi-frame sequence: placeShip, updateFiring, updateShellAnimation,
	 * runAirStrike and drawGameEnd each advance it and reset it when they finish. Only one of
	 * these sequences may run at a time, or their frame cues would interleave.
	 */
	public int frameCounter; // 动态计数器
	
	/**
	 * Slide-in progress of the two dialog banners. Steps 1 to 6 move a banner 6 pixels each and
	 * step 7 adds 2 more, 38 pixels in all; the banner text appears once the step reaches 7.
	 */
	public int airSupportStep, bombingStep;
	public boolean airSupportActive, bombingActive; // 提示文字
	/**
	 * Set by runAirStrike to make the banners slide back out. The draw methods clear these flags,
	 * together with the active flags, once the offset reaches 0.
	 */
	public boolean airSupportClosing, bombingClosing;
	
	/**
	 * True while the player picks the air strike target. drawGameStep then calls
	 * updateTargetSelection instead of runAirStrike, which holds frameCounter at 65 until a cell
	 * is chosen.
	 */
	public boolean aimingMode; // 瞄准模式
	
	/**
	 * Counts completed rounds: finishTurn increments it when control returns to the player.
	 * updateBattle offers the air strike once it exceeds 3.
	 */
	public int turnCount; // 回合计数
	
	/**
	 * Air strikes left in this level. initLevel sets it to 1, and it is spent when updateBattle
	 * switches to step 15.
	 */
	public byte airStrikeCharges; // 空袭次数
	/**
	 * Consecutive hits by the side currently firing. finishTurn zeroes it on a miss, and
	 * drawHitCounter shows it only from 2 upward while hitFlash is set.
	 */
	public byte hitCount; // 连续命中次数
	public boolean hitFlash;
	/**
	 * shipSelected means a unit type has been chosen and the placement cursor is shown.
	 * shipPlacing means the placeShip animation is running, and cursor input is ignored meanwhile.
	 */
	public boolean shipSelected, shipPlacing; // 选择战舰,放置战舰

	/**
	 * Cell of playerCells that the enemy fired at last. drawHitCounter positions the counter from
	 * it on enemy turns.
	 */
	public int aimX, aimY;
	/**
	 * Enemy targeting memory. huntStart is the first hit that locked a target, and hunt is the hit
	 * found next to it. huntDirection is the direction being followed (0 decreases y, 1 increases
	 * x, 2 increases y, 3 decreases x), and lastDirection is the direction enemyHuntShot tried.
	 */
	public int huntStartX, huntStartY;
	public int huntX, huntY;
	/**
	 * targetLocked switches chooseEnemyShot from random shots to the hunt routines, and huntMode
	 * picks the routine. Mode 1 probes around the first hit, mode 2 extends along a line it found,
	 * and mode 3 steps from the first hit in huntDirection.
	 */
	public static boolean targetLocked = false;
	public static byte huntMode = 0;
	/**
	 * Loop flag for the enemy shot routines; each one keeps drawing candidate cells until one
	 * lands on an unrevealed cell.
	 */
	public boolean searchDone = false;
	public byte lastDirection;
	public byte huntDirection;
	public boolean hunting;

	/**
	 * Instruction lines for the STORY screen, centred and drawn 20 pixels apart.
	 */
	private String introLines[]={"游戏简介","方向键或数字键",
	  "2、4、6、8控制移动","确认键或数字键","5：确认或开火","数字7键：旋转","数字1键：取消"};
    /**
     * Lines for the ABOUT screen, drawn in the same layout as introLines.
     */
    private String aboutLines[]={"示例工作室提供","示例团队荣誉出品",
	 "客服电话及邮箱","10000000000","service@studio.example"};
	

	public static Image enemyIntactTank1;
	public static Image enemyIntactTank2H;
	public static Image enemyIntactTank2V;
	public static Image enemyIntactTank3H;
	public static Image enemyIntactTank3V;
	public static Image enemyIntactTank4;
	/**
	 * Unit sprites in horizontal and vertical variants, loaded in load stage 1. The next two sets
	 * load in stages 2 and 3. Being static, they survive a new game, so loadStages skips reloading
	 * them.
	 */
	public static Image playerTank1;
	public static Image playerTank2H;
	public static Image playerTank2V;
	public static Image playerTank3H;
	public static Image playerTank3V;
	public static Image playerTank4;
	public static Image enemyTank1;
	public static Image enemyTank2H;
	public static Image enemyTank2V;
	public static Image enemyTank3H;
	public static Image enemyTank3V;
	public static Image enemyTank4;
	public static Image damagedTank1;
	public static Image damagedTank2H;
	public static Image damagedTank2V;
	public static Image damagedTank3H;
	public static Image damagedTank3V;
	public static Image damagedTank4;
	public static Image hitGroundImage;
	public static Image handleImage;
	public Image cursorCenter;
	public Image cursorBlocked;
	public Image cursorOk;
	public Image cursorFree;
	public Image cursorCancel;
	public Image cursorBomb;
	public static Image effectImage;
	public static Image fireBackgroundAltImage;
	public static Image fireImage;
	public static Image bombImage;
	public static Image brushImage;
	public static Image treeBackImage;
	public static Image playerFireImage;
	public static Image fireBackgroundImage;
	/**
	 * Three crater images, loaded from /crater01.png to /crater03.png in load stage 7.
	 */
	public static Image[] craterImages;
	/**
	 * Per-level scenery reloaded by initLevel. Levels 2 and 4 leave groundTile null, and
	 * drawBackground fills a solid colour instead.
	 */
	public Image groundTile;
	public Image treeBackground;
	public Image treeForeground;
	/**
	 * Grid overlay, drawn over both boards while showGrid is true.
	 */
	public Image matrixImage;
	public Image helpImage;
	/**
	 * Unit portraits and arrows used only during manual placement. drawDeployChoice loads them,
	 * and drawPlacementConfirm drops them once all ten units are placed.
	 */
	public Image unit1Image;
	public Image unit2Image;
	public Image unit3Image;
	public Image unit4Image;
	public Image leftArrow;
	public Image rightArrow;
	public Image pulseMarker;
	public Image pointerImage;
	public Image pointer2Image;
	public Image planeImage;
	public Image talkBubble;
	public Image commanderImage1;
	public Image commanderImage2;
	/**
	 * Story map and level markers. initLevel loads them when they are null, and each story sets
	 * them back to null when it ends, so the next level loads them again.
	 */
	public Image mapImage;
	public Image successImage;
	public Image failureImage;
	public Image digitSheet;
	public Image chargeGauge;

	/**
	 * Sub-state inside GAME: 0 story, 4 deploy choice, 5 manual placement, 6 review of an
	 * automatic layout, 7 placement confirmation, 10 battle, 15 air strike, 20 level end, 50 level
	 * 1 briefing.
	 */
	public short gameStep;

	public boolean spareFlag;

	public byte spareCounter;

	/**
	 * Toggled with key 7 while aiming; drawBackground draws the grid overlay only while it is
	 * true.
	 */
	public static boolean showGrid;

	/**
	 * True while the player fires. finishTurn flips it after a miss and moves scrollX to the board
	 * the next shooter aims at.
	 */
	public boolean playerTurn;

	/**
	 * explosionShown means the firing effect image is drawn this frame. hitThisTurn means the last
	 * shot hit, which makes finishTurn keep the same side firing. firingInProgress means the
	 * player's shot animation is running and aiming input is ignored.
	 */
	public boolean explosionShown;

	public boolean hitThisTurn;

	public boolean firingInProgress;

	/**
	 * Set by the 5, left soft and centre keys and cleared by the right soft key.
	 * checkSoftKeyReturn leaves the STORY and ABOUT screens as soon as it is false.
	 */
	public boolean skipKeyDown = false;	
	public boolean placementPanelShown = false;	
	/**
	 * Set once a game has been started. While it is false, the menu skips the continue entry
	 * (index 1) and activateMenuItem ignores that entry.
	 */
	public boolean	continueEnabled = false;	
	
	/**
	 * Owning MIDlet; the code uses it only to exit from the menu.
	 */
	public CovertMIDlet	midlet = null;	

	public Font	font;	
	/**
	 * Current screen, one of the byte constants at the end of the class. Change it only through
	 * setScreenState, so that music and pending keys are handled too.
	 */
	private byte	screenState = 0x00;	

	/**
	 * Time the last repaint took; run waits out the rest of a 100 ms frame.
	 */
	public long	frameTimeMillis;	

	/**
	 * The one thread allowed to run the frame loop. run exits once this field no longer equals its
	 * own thread, which is how stopGameThread stops it; volatile makes that write visible to the
	 * loop.
	 */
	private volatile Thread	gameThread;	
	
	// 按键位：0-9 数字键，10 左，11 上，12 右，13 下，14 确认，15 *，16 #，17 左软键，18 右软键，19 中键
	public int keyMask = 0;	

	/**
	 * Copy of keyMask taken at each key press and cleared after every paint, so a press shorter
	 * than one frame is still seen once. consumeKey clears a bit here when it reports it.
	 */
	public int	latchedKeys = 0;
 
	/**
	 * Splash image for the current frame. drawLoading drops it right after drawing, so at most one
	 * is held at a time.
	 */
	private Image	splashImage = null;
	
	/**
	 * Frames spent on the LOADING screen. The first splash image loads at frame 0 and the second
	 * at 20, and at 40 the state moves to SPLASH.
	 */
	private byte	splashFrame = 0;

	private Image	titleImage = null;
	
	/**
	 * Title-screen exit: once any key is seen, blinkPhase follows the frame phase and
	 * titleCountdown counts 16 frames before the menu opens.
	 */
	private boolean	anyKeyPressed = false; 
	
	private byte	blinkPhase = 0;	
	private byte	titleCountdown = 16;
	
	/**
	 * Highlighted main-menu entry, an index into GameUtil.menuEntries; index 1 is the continue
	 * entry.
	 */
	private byte	menuIndex = 0x00;

	/**
	 * Sound setting when the CONFIRM screen opened; it is restored if the right soft key cancels.
	 */
	public boolean	soundWasOn;
	
	/**
	 * Next resource group for loadStages; drawLoadBar advances it once per frame.
	 */
	private byte loadStage = 0;	
	
	/**
	 * Set by load stage 12; the next drawLoadBar call then starts the game instead of loading.
	 */
	public boolean	startRequested = false;

	/**
	 * Six name and score slots. The first five are the stored table, and the sixth receives a new
	 * entry before saveRanks sorts all six and keeps the top five.
	 */
	public String[] rankNames = new String[]{
		"Hero", "Mary", "Star", "Unit", "Big", "Ted"};

	public int	rankScores[] = {1000,800,600,400,200,100};	

	/**
	 * The three characters of the name being typed, '_' while unset; nameCursor is the slot being
	 * edited, 0 to 2.
	 */
	public char[]	nameChars;	
	public byte	nameCursor;	

	/**
	 * Selected key on the 28-key on-screen keyboard: 0 to 25 are letters, 26 is '_' and 27 is the
	 * back key.
	 */
	public byte	keyboardCursor;	
	
	public boolean gameRunning=false;

	public Form helpForm = null;
	public Form aboutForm = null;

	/**
	 * Story page for the current level. playStoryScene advances it on fire or 5, and initLevel
	 * resets it to 0.
	 */
	public byte storyStep;		
	/**
	 * Text of the current story page, drawn 20 pixels apart; clearStoryText blanks all 14 lines.
	 */
	public String[] storyLines = new String[14]; 	
	/**
	 * drawStageMap sets storyLineDone once the page has fully appeared. storyShowMap switches the
	 * page to the level map with markers.
	 */
	public boolean storyLineDone = false;
	 
	public boolean storyShowMap = false;
	
	/**
	 * Layout of the current page: the left x and top y of the text, the frames spent revealing it
	 * and the number of lines, which sets how long the reveal takes.
	 */
	public int storyTextX;
	public int storyTextY; 
	public int storyCharCount;
	public int storyLineCount;
	/**
	 * Screen position of each level's map marker, indexed by level number.
	 */
	public final int[][] stageMarkerPositions = {{ 0, 0}, {71, 146}, {61, 114}, {90, 105}, {121, 98}, {145, 56}};

	/**
	 * Two-choice selector shared by drawDeployChoice, drawPlacementConfirm and drawConfirmDialog:
	 * 119 selects the first option and 133 the second. The value doubles as the highlight bar's y,
	 * or its x in the sound dialog.
	 */
	public int menuCursorY    = 119;
	/**
	 * Footprint of the unit being placed. shipExtraWidth and shipExtraHeight are the cells it
	 * reaches beyond the cursor along the first and second array index; shipWidth and shipHeight
	 * are its size in cells, used for the clip.
	 */
	public int shipExtraWidth;	
	public int shipExtraHeight;
	public int shipWidth;
	public int shipHeight;
	/**
	 * Index into shipCounts for the current shape: 0 for shape 6, 1 for shapes 4 and 5, 2 for
	 * shapes 2 and 3, 3 for shape 1.
	 */
	public short shipTypeIndex;
	/**
	 * Whether every cell under the current footprint is empty; the fire key starts placement only
	 * while it is true.
	 */
	public boolean placeable   = true ;
	public Image currentUnitImage;
	/**
	 * Unit type highlighted in drawShipSelection, 0 to 3, which map to shapes 6, 4, 2 and 1.
	 */
	public int selectedUnitIndex=0; 	
	/**
	 * Shape of the unit being placed, 1 to 6. Shapes 2 and 3, and likewise 4 and 5, are the two
	 * orientations of one unit, and key 7 swaps them.
	 */
	public byte shapeIndex;
	 
	/**
	 * Incremented on each frame the firing effect is shown.
	 */
	public byte effectFrame = 0;
 
	/**
	 * shellActive runs the four-frame shake in updateScreenShake, and shellStep is the position
	 * within that shake.
	 */
	public boolean shellActive;
	 
	public byte shellStep = 0;
	 
	/**
	 * Arm length of the air strike cross. It grows by one at each blast frame and returns to 0
	 * after the last one.
	 */
	public byte blastRadius= 0x00;

	/**
	 * Plane sprite state during the air strike: planeX moves 15 pixels left per frame from 240
	 * until it passes -60.
	 */
	public boolean planeVisible = false;
	 
	/**
	 * Vertical slide offsets in pixels of the two banners, built up and taken back by
	 * drawAirSupportBanner and drawBombingBanner.
	 */
	public byte airSupportOffset = 0x00;
	 
	public byte bombingOffset = 0x00;	
	 
	public int planeX;
	 
	public int planeY; 

	public int displayedScore;

	public int airStrikeTargetY;

	/**
	 * MIDI player created once by loadMusic. It is null when creation failed, and startMusic and
	 * stopMusic check for that first.
	 */
	public Player bgmPlayer = null;	

	/**
	 * Loads the music, opens the LOADING screen, restores the rank table and builds the help and
	 * about forms. It then sets the board, cursor and turn defaults that initLevel repeats at
	 * every level start.
	 */
	public BattleCanvas(CovertMIDlet aMIDlet) {
		midlet = aMIDlet;
		loadMusic();
		
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL);
		// setScreenState stops music for any state but GAME; the player was only prefetched here
		// and has not been started.
		setScreenState(LOADING);
		GameUtil.soundEnabled = true;
		GameUtil.animationPhase=0;
		
		loadRanks();
		if ( aboutForm == null ) {
			aboutForm = new Form(GameUtil.getLabel(5));
			aboutForm.append(GameUtil.getLabel(8));
			aboutForm.addCommand(new Command(GameUtil.getLabel(20), Command.OK, 1));
			aboutForm.setCommandListener(this);
		}
		if ( helpForm == null ) {
			helpForm = new Form(GameUtil.getLabel(2));
			helpForm.append(GameUtil.getLabel(9));
			helpForm.addCommand(new Command(GameUtil.getLabel(20), Command.OK, 1));
			helpForm.setCommandListener(this);
		}
		
		// A field 24 columns wide with 10 x 10 boards makes playerBoardLeft 8 + ((24 - 10) << 4) =
		// 232, because the shift binds more loosely than the subtraction.
		fieldColumns = 24;
		fieldRows = 10;
		boardColumns = 10;
		boardRows = 10;
		enemyCells = new Tile[boardColumns][boardRows];
		playerCells = new Tile[boardColumns][boardRows];

		// Ten slots per side, matching the 1 + 2 + 3 + 4 units from resetShipCounts.
		shipCounts = new byte[4];
		enemyShips = new Bunker[10];
		playerShips = new Fortress[10];
		
		enemyShipCount = 0;
		playerShipCount = 0;

		cursorX = 5;
		cursorY = 5;
		scrollX = 0;
		scrollY = 0;
		boardLeft = 8;
		playerBoardLeft = boardLeft + (fieldColumns - boardColumns << 4);
		playerBoardTop = 24;
		boardTop = 24;
		frameCounter = 0;
		airSupportStep = 0;
		bombingStep = 0;
		turnCount = 0;
		airStrikeCharges = 1;
		airSupportActive = false;
		bombingActive = false;
		airSupportClosing = false;
		bombingClosing = false;
		aimingMode = false;
		shipSelected = false;
		shipPlacing = false;
		
		// Only the array is created here; the images are loaded later in load stage 7.
		craterImages = new Image[3];
		handleImage =loadImage("/handle.png");
		
		spareFlag = false;
		spareCounter = 1;
		showGrid = true;
		playerTurn = true;
		explosionShown = false;
		hitThisTurn = false;
		firingInProgress = false;
	}

	/**
	 * Switches the screen and stops the music for every state but GAME. It loads the title image
	 * on the first entry to MENU and resets the name buffer for NAME. It always drops pending
	 * keys, so the press that caused the change is not seen again by the new screen.
	 */
	public final void setScreenState(byte newState) {
		this.screenState = newState;
		if (this.screenState != GAME)
			stopMusic();
		switch (this.screenState) {
		case MENU:
			if (titleImage == null ) {			
				titleImage = GameUtil.loadImage("/title.png");
			}
			break;		
		case NAME:
			this.nameChars = new char[]{ '_', '_', '_'};
			this.nameCursor = 0;
			this.keyboardCursor = 0;
			break;
		default:
			break;
		}
		this.clearKeys();
	}
 
	public final byte getScreenState() {
		return this.screenState;
	}

	/**
	 * Draws the 240 x 320 play area for the current state, then paints any remaining display area
	 * white. Most states poll input inside their draw methods, so each paint is also one logic
	 * step. Any exception thrown while drawing is swallowed, and latchedKeys is cleared in
	 * finally, so each press is offered to exactly one frame.
	 */
	public void paint(Graphics g) {

			// All game drawing assumes a fixed 240 x 320 area, whatever the real display size.
			g.setClip(0, 0, 240, 320);
			
			try {
 				g.setFont(font);
				switch (getScreenState()) {
	
				case READY: // 资源加载条
					drawLoadBar(g);
					break;	
				case LOADING: // 启动画面
					gameRunning=false;
					drawLoading(g);
					break;				 					
				case MENU: //主菜单界面
					 gameRunning=false;
					 drawMainMenu(g); 
					break;
				case GAME: // 游戏
					drawBattle(g); 
					break;	
				case RECORDS: // 游戏记录
					drawRecordScreen(g); 
					break;	
				case STORY: // 游戏介绍
					// Leaves for the menu as soon as skipKeyDown is false; the instruction lines
					// are drawn after this check.
					checkSoftKeyReturn();
					g.setColor(0);
					g.fillRect(0, 0, 240, 320);
				 	g.setColor(0x00FFFFFF);
				 	// Lines are centred and start 10 pixels down, 20 pixels apart.
				 	int textX=240/2;
					int textY = 5*2;
					for (int i = 0; i < introLines.length; i++) {
						g.drawString(introLines[i], textX, 
							textY+20* i, 
								Graphics.HCENTER|Graphics.TOP);
					}
					g.drawString("返回", 240-2,320-5, Graphics.RIGHT|Graphics.BOTTOM);									
					 break;											
 				case CONFIRM:
					drawConfirmDialog(g);
					break;
				case ABOUT: // 关于
					checkSoftKeyReturn();
					g.setColor(0);
					g.fillRect(0, 0, 240, 320);
					g.setColor(0x00FFFFFF);
					g.drawString("返回", 240-2,320-5, Graphics.RIGHT|Graphics.BOTTOM);
					int aboutX = 240/2;
					int aboutY = 5*2;
					for (int i = 0; i < aboutLines.length; i++) {
						g.drawString(aboutLines[i], aboutX, 
							aboutY+20* i, 
								Graphics.HCENTER|Graphics.TOP);
					}
					break;
				case RANK: // 排行榜
					drawRankTable(g); 
					break;
				case NAME: // 名字输入
					drawNameEntry(g); 
					break;	 
				case PAUSE: // 暂停
					drawPauseMenu(g);
					break;
				case SPLASH: // 片头
				    gameRunning=true;
				    drawSplash(g);
					break;
				default:
					break;
				}
			} catch (Exception e) {
			} finally {
				latchedKeys = 0;
			}
			// The state drawers leave arbitrary clips, so a full-screen clip is restored before
			// the area right of x 240 and below y 320 is filled.
			g.setClip(0, 0, this.getWidth(), this.getHeight());
			g.setColor(0x00FFFFFF);
			g.fillRect(240, 0,this.getWidth() - 240, this.getHeight());
			g.fillRect(0, 320,240, this.getHeight() - 320);
	}
 
	/**
	 * Each call starts a new thread and makes it the only one allowed to loop; any earlier thread
	 * sees the change and exits after its current frame.
	 */
	public synchronized void startGameThread() {
		gameThread = new Thread(this);
		gameThread.start();
	}
 
	public synchronized void stopGameThread() {
		gameThread = null;
	}
 
	/**
	 * Frame loop: it steps the shared GameUtil.animationPhase through 0 to 3,
	 * repaints synchronously while the canvas is shown, then waits out the rest of a 100 ms frame.
	 * For example, a 30 ms paint is followed by wait(70), while a paint of 100 ms or more only
	 * yields. Exceptions, including an interrupted wait, are swallowed so the loop keeps running.
	 */
	public void run() {
		Thread thisThread = Thread.currentThread();
		while (thisThread == gameThread) {
		     try {		    
			
			GameUtil.animationPhase++;			
			
			if (GameUtil.animationPhase==4){
			 GameUtil.animationPhase=0;
			}
			
			frameTimeMillis = System.currentTimeMillis();
			// While another displayable such as a form is shown, drawing is skipped but the phase
			// and timing continue.
			if (isShown()) {		
				repaint();
				// serviceRepaints blocks until paint has run, so the measured time includes the
				// drawing.
				serviceRepaints();
			}
			frameTimeMillis = System.currentTimeMillis() - frameTimeMillis;
		  if (frameTimeMillis < 100) {
		   	// wait needs this object's monitor; here it serves as a timed sleep.
		   	synchronized (this) {
			    wait(100 - frameTimeMillis);
		   	}			
		   }
		   else{
			Thread.yield();
		   }
		} catch (Exception e) {
		}
	
		}
	}
	
	/**
	 * Sets one keyMask bit per physical key, bits 0 to 9 for the number keys and 15 to 19 for the
	 * others. It then adds bits 10 to 14 for the game action the device maps the key to, so one
	 * press can set two bits. The mask is copied into latchedKeys, and the MENU and NAME screens
	 * handle the key right here on the event thread instead of in paint.
	 */
	protected void keyPressed(int keyCode) {
		if(paused)
			return;
		switch (keyCode) {
	        case Canvas.KEY_STAR:
			keyMask |= 0x8000;
			break;
		case Canvas.KEY_POUND:
			keyMask |= 0x10000;
			break;	
		case Canvas.KEY_NUM0:
			 keyMask |= 0x1;
			break;		
	     case Canvas.KEY_NUM1:
			keyMask |= 0x2;
			break;
		case Canvas.KEY_NUM2: // 上
			keyMask |= 0x4;
			break;
		case Canvas.KEY_NUM3:
			keyMask |= 0x8;
			break;
		case Canvas.KEY_NUM4: // 左
			keyMask |= 0x10;
			break;
		case Canvas.KEY_NUM5: // 确认或开火
			keyMask |= 0x20;
			skipKeyDown = true;
			break;
		case Canvas.KEY_NUM6: // 右
			keyMask |= 0x40;	
			break;
		case Canvas.KEY_NUM7: // 旋转
			keyMask |= 0x80;
			break;
		case Canvas.KEY_NUM8: // 下
			keyMask |= 0x100;
			break;
		case Canvas.KEY_NUM9:
			keyMask |= 0x200;
			break;		
		// The negative codes are taken as the soft and centre keys; skipKeyDown records which one
		// was pressed, for checkSoftKeyReturn.
		case -6: // 左软键
			keyMask |= 0x20000;
			skipKeyDown = true;
			break;
		case -7: // 右软键
			keyMask |= 0x40000;
			skipKeyDown = false;
			break;
		case -5: // 中键
			keyMask |= 0x80000;
			skipKeyDown = true;
			break; 	
		}
		// Game actions are added on top of the raw key bit, so a device that maps 2 to UP sets
		// both bit 2 and bit 11.
		switch (this.getGameAction(keyCode)) {
		case Canvas.FIRE: 
			keyMask |= 0x4000;
			break;
		case Canvas.DOWN:
			keyMask |= 0x2000;
			break;
		case Canvas.UP:
			keyMask |= 0x800;
			break;
		case Canvas.RIGHT:
			keyMask |= 0x1000;
			break;
		case Canvas.LEFT:
			keyMask |= 0x400;
			break;
		}
		latchedKeys = keyMask;
		switch (getScreenState()) {
		case MENU:
			handleMenuInput();
			break;
		case GAME:
			handleRankInput();
			break;
		case NAME:
			handleNameEntry();
			break;
		}
	}

	/**
	 * Clears the bits keyPressed set, including while paused. latchedKeys keeps the press until
	 * the next paint finishes.
	 */
	protected void keyReleased(int keyCode) {
		switch (keyCode) {
	        case Canvas.KEY_STAR:
			keyMask &= 	~0x8000;
			break;
		case Canvas.KEY_POUND:
			keyMask &=~0x10000;
			break;	
		case Canvas.KEY_NUM0:
			 keyMask &=~0x1;
			break;		
	     case Canvas.KEY_NUM1:
			keyMask &= 	~0x2;
			break;
		case Canvas.KEY_NUM2:
			keyMask &= 	~0x4;
			break;
		case Canvas.KEY_NUM3:
			keyMask &= 	~0x8;
			break;
		case Canvas.KEY_NUM4:
			keyMask &= 	~0x10;
			break;
		case Canvas.KEY_NUM5:
			keyMask &= 	~0x20;
			break;
		case Canvas.KEY_NUM6:
			keyMask &= 	~0x40;		
			break;
		case Canvas.KEY_NUM7:
			keyMask &= 	~0x80;
			break;
		case Canvas.KEY_NUM8:
			keyMask &= 	~0x100;
			break;
		case Canvas.KEY_NUM9:
			keyMask &= 	~0x200;
			break;
		case -6:
			keyMask &= ~0x20000;
			break;
		case -7:
			keyMask &= ~0x40000;
			break;
		case -5:
			keyMask &= ~0x80000;
			break;
		}
		switch (this.getGameAction(keyCode)) {

		case Canvas.FIRE:
			keyMask &= ~0x4000;
			break;
		case Canvas.DOWN:
			keyMask &= ~0x2000;
			break;
		case Canvas.UP:
			keyMask &= ~0x800;
			break;
		case Canvas.RIGHT:
			keyMask &= ~0x1000;
			break;
		case Canvas.LEFT:
			keyMask &= ~0x400;
			break;
		}
	}

	/**
	 * Reports whether a key bit is active. A latched press is consumed, so latchedKeys reports
	 * each press once. A key still held in keyMask keeps returning true on every call, which is
	 * why handlers that must act once call clearKeys afterwards. For example, consumeKey(14) is
	 * true after a fire press, and true again on the next frame while fire is still held.
	 */
	public boolean consumeKey(byte key) {
		if ((latchedKeys >>> key & 1) == 1){
			latchedKeys &= ~(1 << key);
			return true;
		}
		 
		if ((keyMask >>> key & 1) == 1)
			return true;
		else 
		 return false;
	}
	
	/**
	 * Drops both latched and held state, so a key still held down is ignored until it is pressed
	 * again.
	 */
	public final void clearKeys() {
		latchedKeys = 0;
		keyMask = 0;
	}
	
    /**
     * Returns to the menu when skipKeyDown is false, which a right soft key press causes; STORY
     * and ABOUT call it every frame.
     */
    protected final void checkSoftKeyReturn() {		
		if (skipKeyDown==false)
		{
			setScreenState(MENU);
		}			
	}
    
	public void commandAction(Command c, Displayable d) {}
	
	/**
	 * Hiding the canvas during play opens the menu with continue highlighted; setScreenState also
	 * stops the music.
	 */
	protected void hideNotify() {
		if ( getScreenState() == GAME ) menuIndex = 0x01;
		setScreenState(MENU);
	}

	/**
	 * One frame of the start-up splash: it loads the first image at frame 0 and the second at
	 * frame 20, draws each once and drops it, then at frame 40 resets the title-screen state and
	 * moves to SPLASH. At no faster than 100 ms per frame, this takes at least four seconds.
	 */
	protected final void drawLoading(Graphics g) {
		if (splashFrame == 40) {
			if (splashImage != null) {
				splashImage = null;
				// Releases the last splash image before moving on.
				System.gc();
			}		
			splashFrame = 0;
			titleCountdown = 16;
			blinkPhase = 0;
			anyKeyPressed = false; 
			
		 	setScreenState(SPLASH);	
			clearKeys();												 			
			return;
		}
		switch (splashFrame) {
		case 0:
 			splashImage = GameUtil.loadImage("/net.png");
			break;
		case 20:
			splashImage = GameUtil.loadImage("/sp.png");
			break;
		}
		if (splashImage != null) {
			g.setColor(0x00FFFFFF);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(splashImage, 120, 160,Graphics.HCENTER | Graphics.VCENTER);
			// Dropping the reference right after drawing means the frames between the two loads
			// draw nothing new.
			splashImage = null;
		}
		splashFrame++;
	}

	/**
	 * Title screen: any latched key starts a 16-frame countdown while the prompt blinks, and then
	 * the menu opens. Before a key arrives, blinkPhase stays 0 and the prompt is steady.
	 */
	protected final void drawSplash(Graphics g) {
		if (latchedKeys != 0)
			anyKeyPressed = true; 
		if (anyKeyPressed == true) {
			// animationPhase % 2 alternates between 0 and 1 each frame, so the prompt shows on
			// every other frame.
			blinkPhase = (byte)(GameUtil.animationPhase % (0x2));
			titleCountdown--;
			if (titleCountdown == 0) {
				setScreenState(MENU);
				clearKeys();
				return;			
			}			
		}
		
		if (titleImage == null ) {			
			titleImage = GameUtil.loadImage("/title.png");
		}		
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setClip(0,0, 240, 320);
		g.drawImage(titleImage, 120, 160,Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0x0000FF00);
		if (blinkPhase == 0)		
			g.drawString("按任意键继续", 240/2, 180,	Graphics.HCENTER | Graphics.TOP);
	}

 	/**
 	 * Draws the title and a one-line selector with the label of the highlighted entry. The
 	 * continue entry is drawn in a dimmer colour while no game exists.
 	 */
 	protected final void drawMainMenu(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.drawImage( titleImage, 120, 160,Graphics.HCENTER | Graphics.VCENTER);
		int	yPixel = 288;// =320-32
		g.setColor(0x00404040);
		g.fillRect(0, yPixel, 240, 19);
		g.setColor(0x00FFFF00);
		if ((continueEnabled == false) && (menuIndex == 0x01))	
			g.setColor(0x00937093);
		g.drawString(GameUtil.getLabel(GameUtil.menuEntries[menuIndex]), 240/2, yPixel + 1,	Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Left or up moves the highlight up, and right or down moves it down, wrapping at both ends
	 * and skipping entry 1 while continue is disabled; fire or the left soft key activates the
	 * entry. Example with continue disabled: from 2, up gives 1, which is skipped to 0; up again
	 * gives -1, which wraps to the last entry.
	 */
	private void handleMenuInput() {
		if (consumeKey((byte) 14) || consumeKey((byte) 17)) 
		{
			activateMenuItem();
		}	
		else if (consumeKey((byte) 10)	|| consumeKey((byte) 11)) {
			 menuIndex--;
			 // 不能继续时跳过“继续游戏”
			 if ((continueEnabled == false) && (menuIndex == 0x01))
				 menuIndex--;
			 if (menuIndex < 0x00) 
				 menuIndex = (byte) (GameUtil.menuEntries.length - 0x01);
		}
		else if (consumeKey((byte) 12) || consumeKey((byte) 13)) {
			 menuIndex++;			 
			 if ((continueEnabled == false) && (menuIndex == 0x01))
				 menuIndex++;
			 if (menuIndex == GameUtil.menuEntries.length) {
				 menuIndex = 0x00;			
			 }
		}
		// This runs from keyPressed, so clearing here stops the same press from also being polled
		// on the next paint.
		clearKeys();
	}

 	/**
 	 * Entry 0 starts a new game at level 1 through the load bar, and 1 resumes the current game if
 	 * one exists. Entry 2 opens the sound setting with the highlight on the current value, 3 and 4
 	 * show the instructions and about screens, and 5 stops the frame loop and exits.
 	 */
 	private void activateMenuItem() {
		switch (menuIndex) {
		case 0x00:
			 levelnum =1;
			 startRequested = false;
			idleMenuAction();	
			setScreenState(READY);
			break;
		case 0x01:
			if (continueEnabled) {
				 idleMenuAction();	 
	   			setScreenState(GAME);						
			}
			break;		 
		case 0x02:
			soundWasOn = GameUtil.soundEnabled;
			// 119 highlights the first option, sound on, and 133 the second, sound off.
			menuCursorY = ((soundWasOn) ? 119 : 133);
			setScreenState(CONFIRM);		
			break;
		case 3:
			setScreenState(STORY);		 
			break;
		case 4:
			setScreenState(ABOUT);		
			break;
		case 5:
			stopGameThread();
			midlet.exitApp(); 
			break;
		}
	}
	
	private void idleMenuAction() {		 
	}

	/**
	 * Loads one resource group per frame and draws a progress bar that grows 10 pixels per stage,
	 * capped at 100. After load stage 12 has set startRequested, the next frame resets loadStage,
	 * starts the game at the current level and switches to GAME.
	 */
	public void drawLoadBar(Graphics g) {
		if (startRequested) {
			loadStage = 0;
			startNewGame();
			continueEnabled = true;
			setScreenState(GAME);
			return;
		}
		loadStages();
		loadStage++;
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0x00FFFFFF);
		g.drawString(GameUtil.getLabel(18), 240/2, 60, Graphics.HCENTER|Graphics.TOP);
		// loadStage is incremented before drawing, so after stage 3 loads the bar is 40 pixels
		// wide; from 10 onward it stays at 100.
		g.fillRect(60, 100, (loadStage > 10 ? 10 : loadStage) * 10, 5);
	}

	public void drawRecordScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0x00FFFFFF);
		g.drawString("读取记录，按左软键返回", 10, 10, Graphics.LEFT|Graphics.TOP);
	}

	public void handleRankInput() {
	}

	/**
	 * Per-frame entry to GAME. It restarts the music when sound is on, lets the left soft key
	 * leave for the menu with continue highlighted and the right soft key open the pause screen,
	 * and otherwise runs one step of drawGameStep.
	 */
	public void drawBattle(Graphics g) {

        if (GameUtil.soundEnabled)
          startMusic(); 
		
		if (consumeKey((byte) 17)) {
			setScreenState(MENU);
			menuIndex = 0x01;
			return;
		}
	   
	    if (consumeKey((byte) 18)) 	 { 
		   setScreenState(PAUSE); 
		   return;
		 }	
		 
		 drawGameStep(g);
	}

	/**
	 * Runs the current gameStep for one frame, combining update and drawing. In the board steps
	 * the scenery is drawn first, then the boards, the foreground trees and finally the overlays.
	 */
	public void drawGameStep(Graphics g) {
	   
		switch (gameStep) {

		case 0:
			 playStoryScene(levelnum); 
			drawStageMap(g);
			break;
		
		case 4:
			// The deployment steps show the player board, which starts 224 pixels to the right.
			scrollX = 224;
			drawBackground( g);
			drawForeground( g);	
			drawDeployChoice( g);
			break;
		case 5:
			scrollX = 224;
			drawBackground( g);
			if (shipSelected)
				drawPlacementCursor( g);
			drawPlayerBoard( g);	
			if (shipSelected == false)
				drawShipSelection( g);			
			drawForeground( g);	
			break;
	     case 6: 
			scrollX = 224;
			drawBackground( g);
			drawPlayerBoard( g);
			drawForeground( g);
			drawPlacementHelp( g);
			break;
	     case 7: 
			// 确认布阵
		 	drawPlacementConfirm( g);
			break;	 	
		 case 10:
			// Battle logic runs before drawing, so the frame shows the state after this frame's
			// input and timers.
			updateBattle();
			drawBackground( g);
			drawEnemyBoard( g);		
			drawPlayerBoard( g);
			drawForeground( g);	
			if (playerTurn)
				drawAimingCursor( g); 
			drawCellMarks( g); 
			if (explosionShown) {
				drawBlastEffect( g);
				effectFrame++;
			}
			// The counter appears only from the second consecutive hit onward.
			if (hitFlash && hitCount > 0x01) 
				drawHitCounter( g);
			break;	
		case 15:
			drawBackground( g);
			drawEnemyBoard( g);
			drawPlayerBoard( g); 
			// Until frame 65 sets aimingMode, the strike timeline runs. While aiming, the timeline
			// pauses and the player moves the target marker instead.
			if (aimingMode == false )
				runAirStrike();
			else {
				updateTargetSelection();
				drawTargetMarker( g);
			}
			drawForeground( g);
			drawCellMarks( g); 
			if (airSupportActive) {
				drawAirSupportBanner( g);
			}
			if (bombingActive) {
				drawBombingBanner( g);
			}
			if (planeVisible) {
				drawPlaneFlyby( g);
			}	
			break;
         case 20:
        	drawGameEnd( g);
			break; 
		case 50: 		
			drawBackground(g);			
			drawEnemyBoard(g);			
			drawPlayerBoard(g);			
			drawForeground(g);
			drawCamouflageMessage(g);
			break;		
	    }  
	}

	/**
	 * Fire or 5 turns the page: the text is blanked, storyStep advances and keys are dropped, then
	 * the level's routine fills the page for the new step. Every routine ends by releasing the map
	 * images and moving to gameStep 4, the deploy choice, except the ending story, which returns
	 * to LOADING.
	 */
	public void playStoryScene(int level) { 
	  if (consumeKey((byte) 14) || consumeKey((byte) 5)) {
			clearStoryText();
			storyStep++;
			clearKeys();
		}
		switch(level) {
		    case 1:
		    	playOpeningStory(); 
		    	break;	
			case 2:
				 playDebriefStory(); 
				break;
			case 3:
			   playTransitionStory(); 
				break;
			case 4:
				playHoldStory();
				break;
			case 5:
				playReporterStory();
				break;
			case 6:
				playEndingStory();
				break;
		}		
	}	
		
	/**
	 * Blanks every line and resets the reveal counters, so the next page types in from the start.
	 */
	public void clearStoryText() {
		for (int i = 0;i < storyLines.length;i++) 
			storyLines[i] = "";		
		storyCharCount = 0;		
		storyLineCount = 0;		
		storyTextX = 0;		
		storyTextY = -10;
		storyLineDone = false;
	}
	
	/**
	 * Level 1 story: three text pages, then the map with the level marker, then deployment. Each
	 * page sets its own x, y and line count, which drawStageMap uses to time the reveal.
	 */
	public void playOpeningStory() {
		
		switch(storyStep) {
				case 0:
					storyShowMap = false;
				 	storyLines[0] = "我们的战争已经进入";	
				 	storyLines[1] = "白热化的状态。";
				 	storyLines[2] = "任何阵地的丢失都会";	
				 	storyLines[3] = "对战役产生灾难性的";	
				 	storyLines[4] = "影响。";				 		
					storyTextX = 10;				
					storyTextY = 70;
					storyLineCount = 5;				 
					break;
				case 1:	 		
					storyLines[0] = "战争必须终止了。";	
					storyLines[1] = "我们将不惜一切代价";	
					storyLines[2] = "找出并摧毁敌人的炮";	
					storyLines[3] = "兵阵地。";
					storyLines[4] = "为了自由与荣耀，";
					storyLines[5] = "为了更多的母亲们不";
					storyLines[6] = "再流泪！";					
					storyTextX = 10;				
					storyTextY = 16*3+8;
					storyLineCount = 7;
					break;
				case 2:					
					storyLines[0] = "进入最后的阵地！";					 
					storyLines[1] = "祝你们好运！";					 
					storyTextX = 10;				
					storyTextY = 96 +2;
					storyLineCount = 2;
					break;						    										   				
				case 3: 
					storyShowMap = true;
					break;
				case 4:	 					 
					storyShowMap = false;						
					mapImage = null;
					pointerImage = null;
					pointer2Image = null;
					gameStep = 4;				
					break;
			}
	}

	/**
	 * Levels 2 to 4 show only the map page and continue to deployment on the next page turn.
	 */
	public void playDebriefStory() {
		switch (storyStep) {
			case 0:
				storyShowMap = true;
				break;
			case 1:
				storyShowMap = false;					
					mapImage = null;
					pointerImage = null;
					pointer2Image = null;
					gameStep = 4;							
				break;
		}
	}	
	/**
	 * Same two-page sequence as playDebriefStory, used for level 3.
	 */
	public void playTransitionStory() {	
		switch (storyStep) {
			case 0:
				storyShowMap = true;
				break;
			case 1:			 
				storyShowMap = false;					
					mapImage = null;
					pointerImage = null;
					pointer2Image = null;
					gameStep = 4;			
				break;
		}
	}

	/**
	 * Same two-page sequence, used for level 4.
	 */
	public void playHoldStory() {
		switch (storyStep) {
		case 0:
			storyShowMap = true;
			break;
		case 1:			 
			storyShowMap = false;					
				mapImage = null;
				pointerImage = null;
				pointer2Image = null;
				gameStep = 4;			
			break;
	   }	
	}
	/**
	 * Level 5 shows commander dialogue over the map, alternating between the top and bottom speech
	 * bubbles, and continues to deployment at step 6.
	 */
	public void playReporterStory() {		
		switch (storyStep) {
		
		case 0:
			storyShowMap = true;
			storyLines[0] = "报告长官";	
			storyLines[1] = "敌人总部已被摧毁";	
			
			setStoryLayoutTop();
			break;
		case 1:	 		
			storyLines[0] = "接下来";	
			storyLines[1] = "是更残酷的战斗";
			
			setStoryLayoutBottom();
			break;			
		case 2:					
			storyLines[0] = "干的好";					 
			storyLines[1] = "消灭了敌人主力";					 
			
			setStoryLayoutTop();
			break;										    										   				
		case 3:
			storyLines[0] = "现在，我们和敌人";	
			storyLines[1] = "势均力敌";
			
			setStoryLayoutTop();
			break;
		case 4:
			storyLines[0] = "这是个好机会";	
			storyLines[1] = "";
			
			setStoryLayoutBottom();
			break;
		case 5:					
			storyLines[0] = "战争即将结束";					 
			storyLines[1] = "击败他们！";					 
			
			setStoryLayoutBottom();
			break;	
		case 6: 
			storyShowMap = false;						
			mapImage = null;
			pointerImage = null;
			pointer2Image = null;
			gameStep = 4;			
			break;
	   }	
	}

	/**
	 * Story after the final win: two text pages, then the LOADING screen, which replays the splash
	 * and title before the menu, with the level reset to 1 and continue disabled.
	 */
	public void playEndingStory() { 

		switch(storyStep  ) {
			case 0:
				storyShowMap = false;
				storyLines[0] = "最终";	
			 	storyLines[1] = "胜利女神将最美丽的";	
			 	storyLines[2] = "微笑赐予我们";	
			 	storyLines[3] = "战争并非最终信仰";
			 	storyLines[4] = "虽然一切远没有结束";	
			 	storyLines[5] = "和平终将降临";
				storyTextX = 10;				
				storyTextY = 70;
				storyLineCount = 6;				 
				break;
			case 1:		 
				storyLines[0] = "感谢您的参战";	 					 
				storyTextX = 10;				
				storyTextY = 96 +2;
				storyLineCount = 1;
				break;
			case 2:
				levelnum = 1;
				setScreenState(LOADING);
				menuIndex = 0;
				continueEnabled = false;
				break;	
			}		
	}

	/**
	 * Places two lines of text beside the top speech bubble that drawStageMap draws on level 5.
	 */
	public void setStoryLayoutTop() {
		storyTextX    = 40;				
		storyTextY    = 4;
		storyLineCount= 2;		
	}
	
	/**
	 * Places two lines beside the bottom speech bubble, at y 174.
	 */
	public void setStoryLayoutBottom() {		
		storyTextX    = 40;				
		storyTextY    = 182-8;
		storyLineCount= 2;		
	}

	/**
	 * Draws the story page. A map page shows the map, a heading or the level 5 bubbles, and the
	 * markers. Text is then revealed by a clip that grows 8 pixels per frame, and once
	 * storyCharCount passes twice the line count a blinking marker shows the page is complete.
	 * Example: a 5-line page is marked complete at frame 11, when the clip is 88 pixels tall.
	 */
	public void drawStageMap(Graphics g) {
		
		g.setColor(0);		
		g.fillRect(0, 0, 240, 320);
		g.setColor(0x00FFFFFF);
		if (storyShowMap) {		
			g.setClip(0,0,240,320);
			g.drawImage(mapImage ,0,32+6,0);

		if (levelnum == 5) {
			 g.drawImage(talkBubble, 0, 0,0);			
			 g.drawImage(commanderImage1,0+3,0+3,0);
			 g.drawImage(talkBubble   , 0,320-38,0);			
			 g.drawImage(commanderImage2, 0+3,320-35,0);
		}
		else			
			g.drawString("战场 "+levelnum,240/2,20,Graphics.HCENTER|Graphics.TOP);			

		switch(levelnum) {
			case 0x01: 
				switch (storyStep) {
					case 3:
						 if (GameUtil.animationPhase%2 == 0x00) 								
					g.drawImage(pointerImage,stageMarkerPositions[levelnum][0],stageMarkerPositions[levelnum][1],Graphics.HCENTER|Graphics.VCENTER);						 
						break;	
				}				 
				break;
			default:
				// Levels already won get the static marker, and the current level's marker blinks.
				for (byte i = 0x01; i < levelnum; i++) 					 
				g.drawImage(pointer2Image,stageMarkerPositions[i][0],stageMarkerPositions[i][1],Graphics.HCENTER|Graphics.VCENTER);

				if (GameUtil.animationPhase%2 == 0x00) 								
			g.drawImage(pointerImage,stageMarkerPositions[levelnum][0],stageMarkerPositions[levelnum][1],Graphics.HCENTER|Graphics.VCENTER);						
			 break;
		  }
	 }
		
		if (++storyCharCount > storyLineCount << 1 &&  storyStep < 7) {
			storyLineDone = true;
			if (GameUtil.animationPhase%2 == 0x00) {				
				g.drawImage(pulseMarker, 240-10,storyTextY+storyLineCount*14-2,0);			
			}
		}
		// A clip height of storyCharCount << 3 lets the text appear 8 pixels further down on each
		// frame.
		g.setClip(0, storyTextY, 240,storyCharCount << (3));
		for (int i = 0;i < storyLines.length;i++) 
			if (storyLines[i] != "") 
				g.drawString(storyLines[i],storyTextX,i*20+storyTextY,Graphics.LEFT|Graphics.TOP);		
	}
	
	/**
	 * Level 1 briefing, drawn over the battle scene after deployment; fire or 5 starts the battle.
	 */
	public void drawCamouflageMessage(Graphics g){

		if (consumeKey((byte) 14) || consumeKey((byte) 5)) {			 		
			gameStep = 10; 
			clearKeys(); 
		}
		g.setColor(0x00000000);
		g.fillRect(0,0,240, 200);
		g.setColor(0x00ffffff);
		
		g.drawString("敌方阵地的伪装很", 10*2, 80, Graphics.LEFT|Graphics.TOP);
		g.drawString("完美，我们需要持", 10*2, 100, Graphics.LEFT|Graphics.TOP);
		g.drawString("续攻击瓦解他们", 10*2, 120, Graphics.LEFT|Graphics.TOP);
		g.drawString("祝你们好运", 10*2, 140, Graphics.LEFT|Graphics.TOP);
		g.drawString("按5键继续", 240/2, 180, Graphics.HCENTER|Graphics.TOP);
	}

	/**
	 * Asks whether to deploy automatically (119) or manually (133). Automatic fills the board and
	 * goes to step 6 for review. Manual loads the unit portraits and arrows once and goes to step
	 * 5 with the selector back on the first option. Up and down only switch between the two
	 * values.
	 */
	public void drawDeployChoice(Graphics g){ 
			
		if (consumeKey((byte) 14) || consumeKey((byte) 5)) {
			if (menuCursorY == 119) {
				placeRandomPlayerShips();
				gameStep = 6;	
			}
			else if (menuCursorY == 133) {
				if ( unit1Image ==null) {
					unit1Image =loadImage("/unit01.png");
					unit2Image =loadImage("/unit02.png");
					unit3Image =loadImage("/unit03.png");
					unit4Image =loadImage("/unit04.png");
					leftArrow =loadImage("/pleft.png");
					rightArrow =loadImage("/pright.png");
				}
				gameStep = 5;	
				menuCursorY = 119;			 
			}
			clearKeys();
			return;
		}		
		if (consumeKey((byte) 11) && menuCursorY == 133)
		{menuCursorY = 119;clearKeys();}
		if (consumeKey((byte) 13) && menuCursorY == 119)
		{menuCursorY = 133;clearKeys();}		
		 		
		g.setColor(0);		
		g.fillRect(0, 95, 240, 60);
		g.setColor(6710886);
		g.fillRect(20, menuCursorY+2, 200,18); 		
		 
		g.setColor(0x00ffffff);
		g.drawString("布置阵地", 240/2, 100, Graphics.HCENTER|Graphics.TOP);
		g.drawString("自动", 240/2, 100+19, Graphics.HCENTER|Graphics.TOP);
		g.drawString("手动", 240/2, 100+22+13*1, Graphics.HCENTER|Graphics.TOP);		
		placementPanelShown = true;	
	}

	/**
	 * Review of an automatic layout: fire or 5 starts the battle with the camera and cursor reset,
	 * and 7 clears the board and draws a new random layout.
	 */
	public void drawPlacementHelp(Graphics g){ 
		if (consumeKey((byte) 14) || consumeKey((byte) 5)) {
			// Level 1 passes through the briefing at step 50 before the battle; later levels go
			// straight to step 10.
			gameStep = (levelnum == 1) ? (short) 50 : (short) 10;
			scrollX = 0; cursorY = 5; cursorX = 5;	clearKeys();
			return;
		}		
		if (consumeKey((byte) 7)) {
			resetPlayerBoard();
			placeRandomPlayerShips();
			clearKeys();
		}		
		g.drawImage(helpImage,240/2,9,Graphics.HCENTER|Graphics.VCENTER);
		g.setColor(0x00FFFFFF);
		g.drawString("5键确定/7键重置", 240/2, 2, Graphics.HCENTER|Graphics.TOP);			
	}	
 
	/**
	 * Reached when all ten units are placed or when key 1 cancels placement. With ten placed, the
	 * first option starts the battle and frees the placement images, and the second clears the
	 * board for a new manual layout. With fewer placed, the first option clears the board and the
	 * second returns to placement, keeping the units already down.
	 */
	public void drawPlacementConfirm(Graphics g){ 
			
		if (consumeKey((byte) 14) || consumeKey((byte) 5)) {
			if (menuCursorY == 119) {				 
				if (playerShipCount == 10) {  
					if ( unit1Image != null) { 
						unit1Image  = null;
						unit2Image  = null;
						unit3Image  = null;
						unit4Image  = null;
						leftArrow   = null;
						rightArrow  = null;
					}	
					gameStep = (levelnum == 1) ? (short) 50 : (short) 10;
					scrollX = 0; cursorY = 5; cursorX = 5;	
				}
				else {	resetPlayerBoard();
					resetShipCounts();
					shipSelected = false;   
					selectedUnitIndex = 0;
					gameStep = 5;	}
			}
			else if (menuCursorY == 133) {
				if (playerShipCount == 10) {
					resetPlayerBoard();
					resetShipCounts();
					shipSelected = false;   
					selectedUnitIndex = 0;
					gameStep = 5;
				}else gameStep = 5;
				menuCursorY = 119;			 
			}
			clearKeys();
			return;
		}		
		if (consumeKey((byte) 11) && menuCursorY == 133)
		{menuCursorY = 119;clearKeys(); return;	
		}
		if (consumeKey((byte) 13) && menuCursorY == 119)
		{menuCursorY = 133;clearKeys(); return;	
		}
		g.setColor(0);		
		g.fillRect(0, 95, 240, 60);
		g.setColor(6710886);
		g.fillRect(20, menuCursorY, 200,17); 
 
		g.setColor(0x00ffffff);
		if (playerShipCount == 10) {
			g.drawString("确定布阵吗？", 240/2, 100, Graphics.HCENTER|Graphics.TOP);
			g.drawString("是的", 240/2, 120, Graphics.HCENTER|Graphics.TOP);
			g.drawString("重新布阵", 240/2, 134, Graphics.HCENTER|Graphics.TOP);
		}
		else {
			g.drawString("重新布阵吗？", 240/2, 100, Graphics.HCENTER|Graphics.TOP);
			g.drawString("是的", 240/2, 120, Graphics.HCENTER|Graphics.TOP);
			g.drawString("不了", 240/2, 134, Graphics.HCENTER|Graphics.TOP);
		}			
	}	

	/**
	 * Left soft resumes the game, and right soft leaves for the menu with continue highlighted.
	 * Keys are cleared every frame, so no held key carries into the game on resume.
	 */
	private void drawPauseMenu(Graphics g) {
		if (consumeKey((byte) 18)) {
			setScreenState(MENU);
			menuIndex = 0x01;
		}
		else if (consumeKey((byte) 17)) {
			setScreenState(GAME);
		}
		clearKeys();
		g.setColor(0x00FFFFFF);
		g.fillRect(50, 60, 140, 25);
		g.fillRect(0, 301, 240, 1);
		g.setColor(0x00BBBBBB);
		g.fillRect(0, 302, 240, 18);
		g.setColor(0);
		if (GameUtil.animationPhase % 2 == 0)
			g.drawString("暂停", 240/2, 64, Graphics.HCENTER|Graphics.TOP);
		g.drawString("继续", 0, 319, Graphics.LEFT|Graphics.BOTTOM);
		g.drawString("退出", 240, 319, Graphics.RIGHT|Graphics.BOTTOM);
	}

	/**
	 * Draws the revealed player cells in two passes around the units, so cell underlays sit below
	 * the units and overlays above them. Cells are shifted by fieldColumns - boardColumns = 14
	 * columns onto the player board.
	 */
	public void drawPlayerBoard(Graphics g) {
		for (int i = 0; i < boardColumns; i++)
			for (int k = 0; k < boardRows; k++)
				if (playerCells[i][k].revealed)
					playerCells[i][k].drawUnder(g, fieldColumns - boardColumns + i, k);
		for (int i = 0; i < playerShips.length; i++)
			if (playerShips[i] != null)
				playerShips[i].draw(g);
		for (int i = 0; i < boardColumns; i++)
			for (int k = 0; k < boardRows; k++)
				if (playerCells[i][k].revealed)
					playerCells[i][k].drawOver(g, fieldColumns - boardColumns + i, k);
	}

	/**
	 * One frame of manual placement. Key 7 swaps the orientation, and the shape sets the footprint
	 * and type. The cursor is clamped so the unit fits, and movement and confirm are read unless
	 * placeShip is already running. Then every covered cell is tested for emptiness, and the
	 * footprint is drawn as an ok or blocked cursor; key 1 opens the confirmation dialog.
	 */
	public void drawPlacementCursor(Graphics g) {
		// 7键旋转
		if (consumeKey((byte) 7)) {
			if (shapeIndex == 2)
				shapeIndex = 3;
			else if (shapeIndex == 3)
				shapeIndex = 2;
			else if (shapeIndex == 4)
				shapeIndex = 5;
			else if (shapeIndex == 5)
				shapeIndex = 4;
			clearKeys();
		}
		switch (shapeIndex) {
		case 1:
			shipTypeIndex = 3;
			shipExtraHeight = 0;
			shipExtraWidth = 0;
			shipHeight = 1;
			shipWidth = 1;
			break;
		case 2:
			shipTypeIndex = 2;
			shipExtraWidth = 1;
			shipWidth = 2;
			shipExtraHeight = 0;
			shipHeight = 1;
			break;
		case 3:
			shipTypeIndex = 2;
			shipExtraHeight = 1;
			shipHeight = 2;
			shipExtraWidth = 0;
			shipWidth = 1;
			break;
		case 4:
			shipTypeIndex = 1;
			shipExtraWidth = 2;
			shipWidth = 3;
			shipExtraHeight = 0;
			shipHeight = 1;
			break;
		case 5:
			shipTypeIndex = 1;
			shipExtraHeight = 2;
			shipHeight = 3;
			shipExtraWidth = 0;
			shipWidth = 1;
			break;
		case 6:
			shipTypeIndex = 0;
			shipExtraHeight = 1;
			shipExtraWidth = 1;
			shipHeight = 2;
			shipWidth = 2;
			break;
		}
		// The clamp keeps the whole footprint on the board, which matters after rotation changes
		// the extent under a fixed cursor. For example, shape 4 reaches 2 cells along the first
		// index, so cursorX is limited to 10 - 2 - 1 = 7 and the unit covers cells 7, 8 and 9.
		if (cursorY > boardRows - shipExtraHeight - 1)
			cursorY = (short) (boardRows - shipExtraHeight - 1);
		if (cursorX > boardColumns - shipExtraWidth - 1)
			cursorX = (short) (boardColumns - shipExtraWidth - 1);
		if (shipPlacing) {
			placeShip();
		}
		else {
			if (consumeKey((byte) 11)) {
				if (cursorY > 0)
					cursorY--;
			}
			else if (consumeKey((byte) 13) && cursorY < boardRows - shipExtraHeight - 1) {
				cursorY++;
			}
			if (consumeKey((byte) 10)) {
				if (cursorX > 0)
					cursorX--;
			}
			else if (consumeKey((byte) 12) && cursorX < boardColumns - shipExtraWidth - 1) {
				cursorX++;
			}
			if (consumeKey((byte) 14) || consumeKey((byte) 5)) {
				if (placeable)
					shipPlacing = true;
				clearKeys();
			}
			if (consumeKey((byte) 1)) {
				gameStep = 7;
				clearKeys();
			}
		}
		switch (shapeIndex) {
		case 1:
			if (!playerCells[cursorX][cursorY].empty)
				placeable = false;
			else
				placeable = true;
			break;
		case 2:
			if (playerCells[cursorX][cursorY].empty && playerCells[cursorX + 1][cursorY].empty)
				placeable = true;
			else
				placeable = false;
			break;
		case 3:
			if (playerCells[cursorX][cursorY].empty && playerCells[cursorX][cursorY + 1].empty)
				placeable = true;
			else
				placeable = false;
			break;
		case 4:
			if (playerCells[cursorX][cursorY].empty && playerCells[cursorX + 1][cursorY].empty
					&& playerCells[cursorX + 2][cursorY].empty)
				placeable = true;
			else
				placeable = false;
			break;
		case 5:
			if (playerCells[cursorX][cursorY].empty && playerCells[cursorX][cursorY + 1].empty
					&& playerCells[cursorX][cursorY + 2].empty)
				placeable = true;
			else
				placeable = false;
			break;
		case 6:
			if (playerCells[cursorX][cursorY].empty && playerCells[cursorX + 1][cursorY].empty
					&& playerCells[cursorX][cursorY + 1].empty && playerCells[cursorX + 1][cursorY + 1].empty)
				placeable = true;
			else
				placeable = false;
			break;
		}
		// The clip covers the footprint at 16 pixels per cell, and the image is nudged left by the
		// frame phase, 0 to 3 pixels, to animate it.
		g.setClip((cursorX << 4) + playerBoardLeft - scrollX, (cursorY << 4) + boardTop, 16 * shipWidth, 16 * shipHeight);
		if (placeable)
			g.drawImage(cursorOk, (cursorX << 4) + playerBoardLeft - scrollX - GameUtil.animationPhase, (cursorY << 4) + boardTop, 0);
		else
			g.drawImage(cursorBlocked, (cursorX << 4) + playerBoardLeft - scrollX - GameUtil.animationPhase, (cursorY << 4) + boardTop, 0);
		// y -30 reaches the screen top because drawBackground shifted the origin 30 pixels down.
		g.setClip(0, -30, 240, 320);
		g.drawImage(helpImage, 240/2, 200, Graphics.HCENTER|Graphics.VCENTER);
		g.setColor(0x00FFFFFF);
		g.drawString("1键取消/7键旋转", 240/2, 190, Graphics.HCENTER|Graphics.TOP);
	}

	/**
	 * Placement animation driven by frameCounter. Frame 1 creates the unit at the cursor, spends
	 * one from its type count and adds it to playerShips. Frame 5 opens the confirmation when all
	 * ten are placed, and otherwise returns to unit selection, stepping selectedUnitIndex forward
	 * (wrapping at 4) up to three times to reach a type with units left.
	 */
	public void placeShip() {
		frameCounter++;
		switch (frameCounter) {
		case 1:
			playerShips[playerShipCount] = new Fortress(shapeIndex, cursorX, cursorY);
			shipCounts[shipTypeIndex]--;
			playerShipCount++;
			break;
		case 5:
			shipPlacing = false;
			if (playerShipCount == 10) {
				for (int i = 0; i < storyLines.length; i++)
					if (storyLines[i] != "")
						storyLines[i] = "";
				gameStep = 7;
			}
			else {
				shipSelected = false;
				// 跳到还有剩余数量的兵种
				if (shipCounts[selectedUnitIndex] == 0)
					selectedUnitIndex = ++selectedUnitIndex % 4;
				// Example: after the only shape 6 unit is placed from index 0, that count is 0, so
				// the index moves to 1, whose count is still 2, and stays there.
				if (shipCounts[selectedUnitIndex] == 0)
					selectedUnitIndex = ++selectedUnitIndex % 4;
				if (shipCounts[selectedUnitIndex] == 0)
					selectedUnitIndex = ++selectedUnitIndex % 4;
				else
					selectedUnitIndex %= 4;
			}
			frameCounter = 0;
			break;
		}
	}
 
	/**
	 * Unit picker shown before placement. Left and right step through types 0 to 3 without
	 * wrapping, and fire or 5 picks the type if any remain, putting the cursor at 4,4. The panel
	 * shows the name, the cell count and the number remaining.
	 */
	public void drawShipSelection(Graphics g){ 

		if (consumeKey((byte) 10)) {
		if (selectedUnitIndex  >0) {
			selectedUnitIndex--;			 
		}
		}
		else if (consumeKey((byte) 12)) {
			if (selectedUnitIndex<3) {
				selectedUnitIndex++;
			}
		}		
		if ((consumeKey((byte) 14) || consumeKey((byte) 5))
				&& shipCounts[selectedUnitIndex] > 0) {			
					cursorY = 4;cursorX = 4;
				shipSelected=true;
		}		
		clearKeys();
	 
		switch (selectedUnitIndex) {
		case 0:
			currentUnitImage = unit4Image;
			shapeIndex = 6;			
			break;
		case 1:
			currentUnitImage = unit3Image;
			shapeIndex = 4;		
			break;
		case 2:
			currentUnitImage = unit2Image;
			shapeIndex = 2;			
			break;
		case 3:
			currentUnitImage = unit1Image;
			shapeIndex = 1;			 
			break;
		} 
		 
	g.setColor(0);		
	g.fillRect(0, 40, 240, 60);
	g.drawImage(currentUnitImage,20,45,0);
 
	int textX=90;
	int textY=45;
	g.setColor(0x00ffffff);
	g.drawString(GameUtil.getLabel(GameUtil.unitLabels[selectedUnitIndex]), textX, textY,Graphics.LEFT|Graphics.TOP);
	textY+=17;
	// 4 - index is the number of cells the unit covers: 4 for the square, then 3, 2 and 1.
	g.drawString("区域:"+(4-selectedUnitIndex), textX, textY,Graphics.LEFT|Graphics.TOP);
	textY+=17;
	g.drawString("数量:"+shipCounts[selectedUnitIndex],textX, textY,Graphics.LEFT|Graphics.TOP);
	
	if (selectedUnitIndex>0)
	g.drawImage(leftArrow,10,70,Graphics.HCENTER|Graphics.VCENTER);
 
	if (selectedUnitIndex<3)
	g.drawImage(rightArrow,240-10,70 ,Graphics.HCENTER|Graphics.VCENTER);	
	}

	/**
	 * Per-frame battle logic. From the fifth player turn on, levels 1 to 3 switch once to the air
	 * strike step. The side whose turn it is advances its firing sequence, and the shake runs for
	 * both sides.
	 */
	public void updateBattle() { 	
		if (turnCount > 3 && playerTurn 
		 		&& airStrikeCharges > 0x00 && levelnum<4) {
			gameStep = 15;
		   airStrikeCharges--;
		}
		if (playerTurn) 
			updateFiring();		
		else
			updateShellAnimation();
		updateScreenShake();
	}

	/**
	 * While a shot is in flight, frames 1 to 6 show the firing effect, frame 12 resolves the shot
	 * and frame 22 ends the turn; otherwise aiming input runs. finishTurn keeps playerTurn after a
	 * hit, so a hit lets the player aim again.
	 */
	public void updateFiring(){ 
		if (firingInProgress == true) { 
			frameCounter++;
			switch (frameCounter) {
			case 1:
				effectImage = playerFireImage;
				explosionShown = true;
				effectFrame = 0x00;
				break;
			case 7:
				explosionShown = false;
				break;
			case 12:				
				fireShot();
				break;		
			case 22:
				finishTurn();
				frameCounter = 0;				 
				firingInProgress=false;
				hitFlash = false;
				break;
			}			
		}
		else 
			updateAimingInput();
	}

	/**
	 * Draws the hit effects still playing on both boards, with the player board shifted by 14
	 * columns.
	 */
	public void drawCellMarks(Graphics g) {
		for (int i = 0; i < boardColumns; i++) {
			for (int k = 0; k < boardRows; k++) {
				if (enemyCells[i][k].effectPlaying)
					enemyCells[i][k].drawEffect(g, i, k);
				if (playerCells[i][k].effectPlaying)
					playerCells[i][k].drawEffect(g, fieldColumns - boardColumns + i, k);
			}
		}
	}

	public void drawBlastEffect(Graphics g){ 
		g.setClip(0, 100, 240, 49);
		g.drawImage(effectImage, 0, 100, 0); 
	}

	/**
	 * Draws the consecutive-hit count beside the last target cell, rising as frameCounter grows,
	 * with x kept between 24 and 140. Each digit is cut from a sheet by an 11 x 14 clip, with the
	 * sheet shifted right by digit x 11 to line that digit up with the clip. Example: hitCount 12
	 * draws 2 in the right slot and 1 in the slot 11 pixels to its left.
	 */
	public void drawHitCounter(Graphics g){ 
		int drawX; 
		int drawY;
		if (playerTurn) {
			drawX = (cursorX << 0x04) + boardLeft - scrollX;
			drawY = (cursorY << 0x04) + boardTop - frameCounter + 8;			
		}
		else {
			drawX = (aimX << 0x04) + boardLeft;
			drawY = (aimY << 0x04) + boardTop - frameCounter + 10;			
		}		
	 
		if (drawX > 140)
			drawX = 140;
		if (drawX < 24)
			drawX = 24;
		  
		g.drawImage(chargeGauge, drawX+1, drawY, Graphics.LEFT|Graphics.VCENTER);
		 
		g.setClip(drawX - 12, drawY-7, 11, 14);
		g.drawImage(digitSheet, drawX - 1 + hitCount % 10 * 11, drawY, Graphics.RIGHT|Graphics.VCENTER);
		if (hitCount >= 10) {
			g.setClip(drawX - 23, drawY-7, 11, 14);
			g.drawImage(digitSheet, drawX - 12 + hitCount / 10 * 11, drawY, Graphics.RIGHT|Graphics.VCENTER);
		}
	}

	/**
	 * Enemy turn timeline: frames 3 to 8 show the enemy firing effect, frame 14 picks and resolves
	 * a shot, and frame 24 ends the turn.
	 */
	public void updateShellAnimation(){ 
		frameCounter++;
		switch (frameCounter) {
		case 3:
			effectImage = fireBackgroundImage;
			explosionShown = true;
			effectFrame = 0x00;
			break;
		case 9:
			explosionShown = false;
			break;
		case 14:
			chooseEnemyShot();
			break;
		case 24:
			finishTurn();
			frameCounter = 0;		 
			hitFlash = false;
			break;
		}
	}

	/**
	 * Ends the level when either side has no units left. Otherwise a miss resets the hit streak
	 * and passes the turn, moving the camera to the board the next shooter aims at and counting a
	 * round when control returns to the player. After a hit, the same side fires again.
	 */
	public void finishTurn(){ 
		if (playerShipCount == 0 || enemyShipCount == 0 ) {
			gameStep = 20;
			return;			
		}
		if (hitThisTurn ==false) {
		hitCount = 0;
		if (playerTurn) {
			playerTurn = false;
			scrollX = 224;
		}
		else {
			playerTurn = true;
			scrollX = 0;
			turnCount++;
		}
		}
	}

	/**
	 * Player aiming: the direction keys move the cursor, 7 toggles the grid, and the camera
	 * scrolls to keep the cursor within the ten visible columns.
	 */
	public void updateAimingInput(){
		if (consumeKey((byte) 11)) {
			if (cursorY > 0)
				cursorY--;
		}
		else 		if (consumeKey((byte) 13) && cursorY < fieldRows - 1) {
				cursorY++;
		}

		if (consumeKey((byte) 10)) {
			if (cursorX > 0)
				cursorX--;
		}
		else 		if (consumeKey((byte) 12) && cursorX < fieldColumns - 1) {
				cursorX++;
		}

		if (consumeKey((byte) 14) || consumeKey((byte) 5)) {
			// A shot is started only on an unrevealed enemy cell; on a revealed cell or past the
			// enemy board the press is still consumed.
			if (cursorX < boardColumns && !(enemyCells[cursorX][cursorY].revealed) )  {
			 	firingInProgress = true;			 
			}
			clearKeys();			
		}
		    if (consumeKey((byte) 7)) {
			if (showGrid == true )
					showGrid = false;
				else
					showGrid = true;
				clearKeys();
			}
		
		if (playerTurn) {
			// Keeps the cursor within columns scrollX >> 4 to that plus 9. Example: with scrollX 0
			// and cursorX 10, 10 - 0 >= 10, so scrollX = (10 - 10 + 1) << 4 = 16, because the
			// shift binds last.
			if (cursorX - (scrollX >> 0x04) < 0) {
				scrollX = cursorX << 0x04;
			}
			else if (cursorX - (scrollX >> 0x04) >= 10) {
				scrollX = cursorX - 10 + 0x01 << 0x04;
			}
		}
	}

	/**
	 * Resolves the player's shot at the cursor: it reveals and marks the cell and starts its
	 * effect. For every enemy unit whose rectangle contains the cell (col to col + width - 1 along
	 * the first index, row to row + height - 1 along the second), it calls takeHit, starts the shake
	 * and counts a hit.
	 */
	public void fireShot(){
		hitThisTurn = false;
		if (!(enemyCells[cursorX][cursorY].revealed) ) {
 			enemyCells[cursorX][cursorY].revealed = true;
 			enemyCells[cursorX][cursorY].marked = true;
 			enemyCells[cursorX][cursorY].effectPlaying = true;

			for (int i = 0;i < enemyShips.length;i++) {
				if (cursorX >= enemyShips[i].col && cursorX <= enemyShips[i].col + enemyShips[i].width - 0x01 && cursorY >= enemyShips[i].row && cursorY <= enemyShips[i].row + enemyShips[i].height - 0x01 ) {
 					enemyShips[i].takeHit();					 
 					shellStep = 0x00;
					shellActive = true;
 					hitThisTurn = true;
 					hitCount++;
					hitFlash  = true ; 
				}
			}				
		}		
	}

	/**
	 * Four-frame vertical shake of the scenery, with offsets 2, 0 and 1, then 0 before it stops.
	 */
	public void updateScreenShake() {
		if (shellActive) {
			switch (shellStep++) {
			case 0:
				scrollY = 2;
				break;
			case 1:
				scrollY = 0;
				break;
			case 2:
				scrollY = 1;
				break;
			case 3:
				scrollY = 0;
				shellStep = 0;
				shellActive = false;
				break;
			}
		}
	}

	/**
	 * A random shot is used until a hit locks a target; after that, huntMode picks the routine.
	 */
	public void chooseEnemyShot() {
		if (targetLocked) {
			switch (huntMode) {
			case 1:
				enemyHuntShot();
				break;
			case 2:
				enemyFollowShot();
				break;
			case 3:
				enemyBacktrackShot();
				break;
			}
		}
		else if (!targetLocked) {
			enemyRandomShot();
		}
	}

	/**
	 * Draws random cells until one is unrevealed, reveals it and checks each player unit. A hit
	 * locks the target, remembers the cell as the hunt start and moves to huntMode 1.
	 */
	public void enemyRandomShot() {
		hitThisTurn = false;
		searchDone = false;
		while (!searchDone) {
			// The two coordinates are drawn independently, each reduced modulo the board size.
			aimX = GameUtil.nextRandom() % boardColumns;
			aimY = GameUtil.nextRandom() % boardRows;
			if (!playerCells[aimX][aimY].revealed) {
				playerCells[aimX][aimY].revealed = true;
				playerCells[aimX][aimY].marked = true;
				playerCells[aimX][aimY].effectPlaying = true;
				searchDone = true;
				for (int i = 0; i < playerShips.length; i++) {
					if (aimX >= playerShips[i].col && aimX <= playerShips[i].col + playerShips[i].width - 1
							&& aimY >= playerShips[i].row && aimY <= playerShips[i].row + playerShips[i].height - 1) {
						targetLocked = true;
						huntMode = 1;
						huntStartX = aimX;
						huntStartY = aimY;
						playerShips[i].takeHit();
						shellActive = true;
						hitThisTurn = true;
						hitCount++;
						hitFlash = true;
					}
				}
			}
		}
	}

	/**
	 * Probes one neighbour of the first hit. Each pass picks a random direction and moves the aim
	 * there if that neighbour exists and is unrevealed; otherwise the aim stays on the revealed
	 * start cell and the loop retries. A hit records the direction and cell and switches to
	 * huntMode 2. Example: start 4,4 with direction 1 aims at 5,4.
	 */
	public void enemyHuntShot() {
		hitThisTurn = false;
		searchDone = false;
		aimX = huntStartX;
		aimY = huntStartY;
		while (!searchDone) {
			lastDirection = (byte) (GameUtil.nextRandom() % 4);
			switch (lastDirection) {
			case 0:
				if (huntStartY != 0 && !playerCells[aimX][aimY - 1].revealed)
					aimY = huntStartY - 1;
				break;
			case 1:
				if (huntStartX != boardColumns - 1 && !playerCells[aimX + 1][aimY].revealed)
					aimX = huntStartX + 1;
				break;
			case 2:
				if (huntStartY != boardRows - 1 && !playerCells[aimX][aimY + 1].revealed)
					aimY = huntStartY + 1;
				break;
			case 3:
				if (huntStartX != 0 && !playerCells[aimX - 1][aimY].revealed)
					aimX = huntStartX - 1;
				break;
			}
			if (!playerCells[aimX][aimY].revealed) {
				playerCells[aimX][aimY].revealed = true;
				playerCells[aimX][aimY].marked = true;
				playerCells[aimX][aimY].effectPlaying = true;
				hunting = false;
				for (int i = 0; i < playerShips.length; i++) {
					if (aimX >= playerShips[i].col && aimX <= playerShips[i].col + playerShips[i].width - 1
							&& aimY >= playerShips[i].row && aimY <= playerShips[i].row + playerShips[i].height - 1) {
						huntMode = 2;
						huntDirection = lastDirection;
						huntX = aimX;
						huntY = aimY;
						playerShips[i].takeHit();
						shellActive = true;
						hitThisTurn = true;
						hitCount++;
						hitFlash = true;
					}
				}
				searchDone = true;
			}
		}
	}

	/**
	 * Extends along the line found by enemyHuntShot, always measuring from huntX, huntY. A blocked
	 * step changes huntDirection and the loop retries, and a hit moves to huntMode 3. Example:
	 * hits at 4,4 and then 5,4 (direction 1) give a next aim of 6,4. If 6,4 is already revealed,
	 * the direction becomes 3 and the aim becomes 3,4, on the far side of the first hit.
	 */
	public void enemyFollowShot() {
		hitThisTurn = false;
		searchDone = false;
		aimX = huntX;
		aimY = huntY;
		while (!searchDone) {
			// Same direction as the probe that found the line: it steps one cell past huntX, huntY
			// and reverses when blocked.
			if (huntDirection == lastDirection) {
				switch (lastDirection) {
				case 0:
					if (huntY != 0 && !playerCells[aimX][aimY - 1].revealed) {
						aimY = huntY - 1;
						break;
					}
					huntDirection = 2;
					break;
				case 1:
					if (huntX != boardColumns - 1 && !playerCells[aimX + 1][aimY].revealed) {
						aimX = huntX + 1;
						break;
					}
					huntDirection = 3;
					break;
				case 2:
					if (huntY != boardRows - 1 && !playerCells[aimX][aimY + 1].revealed) {
						aimY = huntY + 1;
						break;
					}
					huntDirection = 0;
					break;
				case 3:
					if (huntX != 0 && !playerCells[aimX - 1][aimY].revealed) {
						aimX = huntX - 1;
						break;
					}
					huntDirection = 1;
					break;
				}
			}
			else if (huntDirection == (lastDirection + 2) % 4) {
				switch (huntDirection) {
				case 0:
					if (huntY > 1 && !playerCells[aimX][aimY - 2].revealed) {
						aimY = huntY - 2;
						break;
					}
					huntDirection = 1;
					break;
				case 1:
					if (huntX < boardColumns - 2 && !playerCells[aimX + 2][aimY].revealed) {
						aimX = huntX + 2;
						break;
					}
					huntDirection = 2;
					break;
				case 2:
					if (huntY < boardRows - 2 && !playerCells[aimX][aimY + 2].revealed) {
						aimY = huntY + 2;
						break;
					}
					huntDirection = 3;
					break;
				case 3:
					if (huntX > 1 && !playerCells[aimX - 2][aimY].revealed) {
						aimX = huntX - 2;
						break;
					}
					huntDirection = 0;
					break;
				}
			}
			else {
				switch (huntDirection) {
				case 0:
					if (huntY != 0 && !playerCells[aimX][aimY - 1].revealed) {
						aimY = huntY - 1;
						break;
					}
					huntDirection = 2;
					break;
				case 1:
					if (huntX != boardColumns - 1 && !playerCells[aimX + 1][aimY].revealed) {
						aimX = huntX + 1;
						break;
					}
					huntDirection = 3;
					break;
				case 2:
					if (huntY != boardRows - 1 && !playerCells[aimX][aimY + 1].revealed) {
						aimY = huntY + 1;
						break;
					}
					huntDirection = 0;
					break;
				case 3:
					if (huntX != 0 && !playerCells[aimX - 1][aimY].revealed) {
						aimX = huntX - 1;
						break;
					}
					huntDirection = 1;
					break;
				}
			}
			if (!playerCells[aimX][aimY].revealed) {
				playerCells[aimX][aimY].revealed = true;
				playerCells[aimX][aimY].marked = true;
				playerCells[aimX][aimY].effectPlaying = true;
				for (int i = 0; i < playerShips.length; i++) {
					if (aimX >= playerShips[i].col && aimX <= playerShips[i].col + playerShips[i].width - 1
							&& aimY >= playerShips[i].row && aimY <= playerShips[i].row + playerShips[i].height - 1) {
						huntMode = 3;
						playerShips[i].takeHit();
						shellActive = true;
						hitThisTurn = true;
						hitCount++;
						hitFlash = true;
					}
				}
				searchDone = true;
			}
		}
	}

	/**
	 * Fires at the neighbour of the first hit in huntDirection, recomputed on each pass from
	 * huntStartX, huntStartY.
	 */
	public void enemyBacktrackShot() {
		hitThisTurn = false;
		searchDone = false;
		while (!searchDone) {
			switch (huntDirection) {
			case 0:
				aimX = huntStartX;
				aimY = huntStartY - 1;
				break;
			case 1:
				aimX = huntStartX + 1;
				aimY = huntStartY;
				break;
			case 2:
				aimX = huntStartX;
				aimY = huntStartY + 1;
				break;
			case 3:
				aimX = huntStartX - 1;
				aimY = huntStartY;
				break;
			}
			if (!playerCells[aimX][aimY].revealed) {
				playerCells[aimX][aimY].revealed = true;
				playerCells[aimX][aimY].marked = true;
				playerCells[aimX][aimY].effectPlaying = true;
				for (int i = 0; i < playerShips.length; i++) {
					if (aimX >= playerShips[i].col && aimX <= playerShips[i].col + playerShips[i].width - 1
							&& aimY >= playerShips[i].row && aimY <= playerShips[i].row + playerShips[i].height - 1) {
						playerShips[i].takeHit();
						shellActive = true;
						hitThisTurn = true;
						hitCount++;
						hitFlash = true;
					}
				}
				searchDone = true;
			}
		}
	}

 	/**
 	 * Draws the aiming cursor. Over an unrevealed enemy cell it adds a 23 x 23
 	 * animation, whose frame is picked by shifting a vertical strip up 23 pixels per frame phase
 	 * inside a matching clip.
 	 */
 	public void  drawAimingCursor(Graphics g){ 
		g.drawImage(cursorCenter, (cursorX << 0x04) + boardLeft - scrollX - 1,
				(cursorY << 0x04) + boardTop - 1, 0);
		if (cursorX < boardColumns && !(enemyCells[cursorX][cursorY].revealed) ) {
			g.setClip((cursorX << 0x04) + boardLeft - scrollX - 3,
					(cursorY << 0x04) + boardTop - 3, 0x17, 0x17);
			g.drawImage(cursorFree, (cursorX << 0x04) + boardLeft - scrollX - 3,
				(cursorY << 0x04) + boardTop - 3-(GameUtil.animationPhase)*0x17, 0);
		}	
	}

	/**
	 * Shifts the origin 30 pixels down for the drawing that follows, then draws the level's
	 * scenery scrolled by scrollX and, if enabled, the grid overlay for both boards. The tiles
	 * span 22 x 22 = 484 pixels and the trees 3 x 176 = 528, enough to cover the camera at 224
	 * plus a 240-pixel view.
	 */
	public void drawBackground(Graphics g) {
		g.setColor(0x00FFFFFF);
		g.translate(0, 30);
		switch (levelnum) {
		case 1:
			for (byte i = 0; i < 22; i++)
				for (byte k = 0; k < 10; k++)
					g.drawImage(groundTile, -scrollX + i * 22, scrollY + k * 22, 0);
			for (byte i = 0; i < 3; i++)
				g.drawImage(treeBackground, -scrollX + i * 176, scrollY, 0);
			break;
		case 2:
		case 4:
			g.setColor(6723891);
			g.fillRect(0, 0, 240, 320);
			for (byte i = 0; i < 3; i++)
				g.drawImage(treeBackground, -scrollX + i * 176, scrollY, 0);
			break;
		case 3:
		case 5:
			for (byte i = 0; i < 22; i++)
				for (byte k = 0; k < 10; k++)
					g.drawImage(groundTile, -scrollX + i * 22, scrollY + k * 22, 0);
			for (byte i = 0; i < 3; i++)
				g.drawImage(treeBackground, -scrollX + i * 176, scrollY, 0);
			break;
		}
		if (showGrid) {
			g.drawImage(matrixImage, boardLeft - scrollX, boardTop + scrollY, 0);
			// The second grid goes over the player board at playerBoardLeft.
			g.drawImage(matrixImage, playerBoardLeft - scrollX, boardTop + scrollY, 0);
		}
	}

	/**
	 * Draws the foreground trees near the bottom and the top tree strip, both scrolled with the
	 * boards. The clip is given in the shifted coordinates from drawBackground, so -30 is the
	 * screen top.
	 */
	public void drawForeground(Graphics g) {
		g.setClip(0, 0, 240, 320);
		for (byte i = 0; i < 3; i++)
			g.drawImage(treeForeground, -scrollX + i * 176, scrollY + 320 - 106, 0);
		g.setClip(0, -30, 240, 320);
		g.drawImage(treeBackImage, -scrollX, -30, 0);
	}

	/**
	 * Draws the enemy cells and units in the same three layers as drawPlayerBoard, without a
	 * column offset, so this board sits at boardLeft.
	 */
	public void drawEnemyBoard(Graphics g) {
		for (int i = 0; i < boardColumns; i++)
			for (int k = 0; k < boardRows; k++)
				if (enemyCells[i][k].revealed)
					enemyCells[i][k].drawUnder(g, i, k);
		for (int i = 0; i < enemyShips.length; i++)
			enemyShips[i].draw(g);
		for (int i = 0; i < boardColumns; i++)
			for (int k = 0; k < boardRows; k++)
				if (enemyCells[i][k].revealed)
					enemyCells[i][k].drawOver(g, i, k);
	}

	// 空袭：呼叫支援、选定目标后以十字形向外扩散轰炸
	public void runAirStrike() {
		// Air strike timeline keyed on frameCounter. Frame 1 opens the request banner, 30 closes
		// it and opens the report banner, 60 closes that one, and 65 hands over to target
		// selection, where the timeline pauses. Frame 80 launches the plane along the target's
		// row, 90 hits the target cell, and the even frames from 92 to 108 reach one cell further
		// out on each arm of a cross within the 10 x 10 board. Frame 120 ends the turn.
		updateScreenShake();
		switch (++frameCounter) {
		case 1:
			airSupportActive = true;
			break;
		case 30:
			airSupportClosing = true;
			bombingActive = true;
			break;
		case 60:
			bombingClosing = true;
			break;
		case 65:
			aimingMode = true;
			break;
		case 80:
			planeX = 240;
			// The plane starts at the right edge, 50 pixels above the target row, and disappears
			// after 21 frames of 15 pixels, once it is left of -60.
			planeY = boardTop - 50 + (selectedY << 4);
			planeVisible = true;
			break;
		case 90:
			shellActive = true;
			// The effect replays even on a cell revealed earlier, but takeHit runs only for a cell
			// revealed now, so an earlier hit is not counted again.
			enemyCells[selectedX][selectedY].effectPlaying = true;
			if (!enemyCells[selectedX][selectedY].revealed) {
				enemyCells[selectedX][selectedY].revealed = true;
				enemyCells[selectedX][selectedY].marked = true;
				for (byte i = 0; i < enemyShips.length; i++) {
					if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
							&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
						enemyShips[i].takeHit();
					}
				}
			}
			blastRadius++;
			break;
		case 92:
			shellActive = true;
			// Each arm is checked against 0 and 9 before indexing, and takeHit runs for every enemy
			// unit covering a newly revealed cell.
			if (selectedX - blastRadius >= 0) {
				enemyCells[selectedX - blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX - blastRadius][selectedY].revealed) {
					enemyCells[selectedX - blastRadius][selectedY].revealed = true;
					enemyCells[selectedX - blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX - blastRadius >= enemyShips[i].col && selectedX - blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedX + blastRadius <= 9) {
				enemyCells[selectedX + blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX + blastRadius][selectedY].revealed) {
					enemyCells[selectedX + blastRadius][selectedY].revealed = true;
					enemyCells[selectedX + blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX + blastRadius >= enemyShips[i].col && selectedX + blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY - blastRadius >= 0) {
				enemyCells[selectedX][selectedY - blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY - blastRadius].revealed) {
					enemyCells[selectedX][selectedY - blastRadius].revealed = true;
					enemyCells[selectedX][selectedY - blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY - blastRadius >= enemyShips[i].row && selectedY - blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY + blastRadius <= 9) {
				enemyCells[selectedX][selectedY + blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY + blastRadius].revealed) {
					enemyCells[selectedX][selectedY + blastRadius].revealed = true;
					enemyCells[selectedX][selectedY + blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY + blastRadius >= enemyShips[i].row && selectedY + blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			blastRadius++;
			break;
		case 94:
			shellActive = true;
			if (selectedX - blastRadius >= 0) {
				enemyCells[selectedX - blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX - blastRadius][selectedY].revealed) {
					enemyCells[selectedX - blastRadius][selectedY].revealed = true;
					enemyCells[selectedX - blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX - blastRadius >= enemyShips[i].col && selectedX - blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedX + blastRadius <= 9) {
				enemyCells[selectedX + blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX + blastRadius][selectedY].revealed) {
					enemyCells[selectedX + blastRadius][selectedY].revealed = true;
					enemyCells[selectedX + blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX + blastRadius >= enemyShips[i].col && selectedX + blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY - blastRadius >= 0) {
				enemyCells[selectedX][selectedY - blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY - blastRadius].revealed) {
					enemyCells[selectedX][selectedY - blastRadius].revealed = true;
					enemyCells[selectedX][selectedY - blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY - blastRadius >= enemyShips[i].row && selectedY - blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY + blastRadius <= 9) {
				enemyCells[selectedX][selectedY + blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY + blastRadius].revealed) {
					enemyCells[selectedX][selectedY + blastRadius].revealed = true;
					enemyCells[selectedX][selectedY + blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY + blastRadius >= enemyShips[i].row && selectedY + blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			blastRadius++;
			break;
		case 96:
			shellActive = true;
			if (selectedX - blastRadius >= 0) {
				enemyCells[selectedX - blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX - blastRadius][selectedY].revealed) {
					enemyCells[selectedX - blastRadius][selectedY].revealed = true;
					enemyCells[selectedX - blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX - blastRadius >= enemyShips[i].col && selectedX - blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedX + blastRadius <= 9) {
				enemyCells[selectedX + blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX + blastRadius][selectedY].revealed) {
					enemyCells[selectedX + blastRadius][selectedY].revealed = true;
					enemyCells[selectedX + blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX + blastRadius >= enemyShips[i].col && selectedX + blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY - blastRadius >= 0) {
				enemyCells[selectedX][selectedY - blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY - blastRadius].revealed) {
					enemyCells[selectedX][selectedY - blastRadius].revealed = true;
					enemyCells[selectedX][selectedY - blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY - blastRadius >= enemyShips[i].row && selectedY - blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY + blastRadius <= 9) {
				enemyCells[selectedX][selectedY + blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY + blastRadius].revealed) {
					enemyCells[selectedX][selectedY + blastRadius].revealed = true;
					enemyCells[selectedX][selectedY + blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY + blastRadius >= enemyShips[i].row && selectedY + blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			// Frame 96 hits at radius 3 and, falling into the frame 98 code, at radius 4 as well.
			// Frame 98 then hits at 5 and frames 102 to 108 at 6 to 9, so together the arms can
			// reach every cell in the target's row and column.
			blastRadius++;
			// falls through
		case 98:
			shellActive = true;
			if (selectedX - blastRadius >= 0) {
				enemyCells[selectedX - blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX - blastRadius][selectedY].revealed) {
					enemyCells[selectedX - blastRadius][selectedY].revealed = true;
					enemyCells[selectedX - blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX - blastRadius >= enemyShips[i].col && selectedX - blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedX + blastRadius <= 9) {
				enemyCells[selectedX + blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX + blastRadius][selectedY].revealed) {
					enemyCells[selectedX + blastRadius][selectedY].revealed = true;
					enemyCells[selectedX + blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX + blastRadius >= enemyShips[i].col && selectedX + blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY - blastRadius >= 0) {
				enemyCells[selectedX][selectedY - blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY - blastRadius].revealed) {
					enemyCells[selectedX][selectedY - blastRadius].revealed = true;
					enemyCells[selectedX][selectedY - blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY - blastRadius >= enemyShips[i].row && selectedY - blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY + blastRadius <= 9) {
				enemyCells[selectedX][selectedY + blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY + blastRadius].revealed) {
					enemyCells[selectedX][selectedY + blastRadius].revealed = true;
					enemyCells[selectedX][selectedY + blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY + blastRadius >= enemyShips[i].row && selectedY + blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			blastRadius++;
			break;
		case 102:
			shellActive = true;
			if (selectedX - blastRadius >= 0) {
				enemyCells[selectedX - blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX - blastRadius][selectedY].revealed) {
					enemyCells[selectedX - blastRadius][selectedY].revealed = true;
					enemyCells[selectedX - blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX - blastRadius >= enemyShips[i].col && selectedX - blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedX + blastRadius <= 9) {
				enemyCells[selectedX + blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX + blastRadius][selectedY].revealed) {
					enemyCells[selectedX + blastRadius][selectedY].revealed = true;
					enemyCells[selectedX + blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX + blastRadius >= enemyShips[i].col && selectedX + blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY - blastRadius >= 0) {
				enemyCells[selectedX][selectedY - blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY - blastRadius].revealed) {
					enemyCells[selectedX][selectedY - blastRadius].revealed = true;
					enemyCells[selectedX][selectedY - blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY - blastRadius >= enemyShips[i].row && selectedY - blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY + blastRadius <= 9) {
				enemyCells[selectedX][selectedY + blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY + blastRadius].revealed) {
					enemyCells[selectedX][selectedY + blastRadius].revealed = true;
					enemyCells[selectedX][selectedY + blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY + blastRadius >= enemyShips[i].row && selectedY + blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			blastRadius++;
			break;
		case 104:
			shellActive = true;
			if (selectedX - blastRadius >= 0) {
				enemyCells[selectedX - blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX - blastRadius][selectedY].revealed) {
					enemyCells[selectedX - blastRadius][selectedY].revealed = true;
					enemyCells[selectedX - blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX - blastRadius >= enemyShips[i].col && selectedX - blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedX + blastRadius <= 9) {
				enemyCells[selectedX + blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX + blastRadius][selectedY].revealed) {
					enemyCells[selectedX + blastRadius][selectedY].revealed = true;
					enemyCells[selectedX + blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX + blastRadius >= enemyShips[i].col && selectedX + blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY - blastRadius >= 0) {
				enemyCells[selectedX][selectedY - blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY - blastRadius].revealed) {
					enemyCells[selectedX][selectedY - blastRadius].revealed = true;
					enemyCells[selectedX][selectedY - blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY - blastRadius >= enemyShips[i].row && selectedY - blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY + blastRadius <= 9) {
				enemyCells[selectedX][selectedY + blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY + blastRadius].revealed) {
					enemyCells[selectedX][selectedY + blastRadius].revealed = true;
					enemyCells[selectedX][selectedY + blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY + blastRadius >= enemyShips[i].row && selectedY + blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			blastRadius++;
			break;
		case 106:
			shellActive = true;
			if (selectedX - blastRadius >= 0) {
				enemyCells[selectedX - blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX - blastRadius][selectedY].revealed) {
					enemyCells[selectedX - blastRadius][selectedY].revealed = true;
					enemyCells[selectedX - blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX - blastRadius >= enemyShips[i].col && selectedX - blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedX + blastRadius <= 9) {
				enemyCells[selectedX + blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX + blastRadius][selectedY].revealed) {
					enemyCells[selectedX + blastRadius][selectedY].revealed = true;
					enemyCells[selectedX + blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX + blastRadius >= enemyShips[i].col && selectedX + blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY - blastRadius >= 0) {
				enemyCells[selectedX][selectedY - blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY - blastRadius].revealed) {
					enemyCells[selectedX][selectedY - blastRadius].revealed = true;
					enemyCells[selectedX][selectedY - blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY - blastRadius >= enemyShips[i].row && selectedY - blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY + blastRadius <= 9) {
				enemyCells[selectedX][selectedY + blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY + blastRadius].revealed) {
					enemyCells[selectedX][selectedY + blastRadius].revealed = true;
					enemyCells[selectedX][selectedY + blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY + blastRadius >= enemyShips[i].row && selectedY + blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			blastRadius++;
			break;
		case 108:
			shellActive = true;
			if (selectedX - blastRadius >= 0) {
				enemyCells[selectedX - blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX - blastRadius][selectedY].revealed) {
					enemyCells[selectedX - blastRadius][selectedY].revealed = true;
					enemyCells[selectedX - blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX - blastRadius >= enemyShips[i].col && selectedX - blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedX + blastRadius <= 9) {
				enemyCells[selectedX + blastRadius][selectedY].effectPlaying = true;
				if (!enemyCells[selectedX + blastRadius][selectedY].revealed) {
					enemyCells[selectedX + blastRadius][selectedY].revealed = true;
					enemyCells[selectedX + blastRadius][selectedY].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX + blastRadius >= enemyShips[i].col && selectedX + blastRadius <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY >= enemyShips[i].row && selectedY <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY - blastRadius >= 0) {
				enemyCells[selectedX][selectedY - blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY - blastRadius].revealed) {
					enemyCells[selectedX][selectedY - blastRadius].revealed = true;
					enemyCells[selectedX][selectedY - blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY - blastRadius >= enemyShips[i].row && selectedY - blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			if (selectedY + blastRadius <= 9) {
				enemyCells[selectedX][selectedY + blastRadius].effectPlaying = true;
				if (!enemyCells[selectedX][selectedY + blastRadius].revealed) {
					enemyCells[selectedX][selectedY + blastRadius].revealed = true;
					enemyCells[selectedX][selectedY + blastRadius].marked = true;
					for (byte i = 0; i < enemyShips.length; i++) {
						if (selectedX >= enemyShips[i].col && selectedX <= enemyShips[i].col + enemyShips[i].width - 1
								&& selectedY + blastRadius >= enemyShips[i].row && selectedY + blastRadius <= enemyShips[i].row + enemyShips[i].height - 1) {
							enemyShips[i].takeHit();
						}
					}
				}
			}
			// Reset so the next air strike starts again from the centre.
			blastRadius = 0;
			break;
		case 120:
			finishTurn();
			frameCounter = 0;
			aimingMode = false;
			// finishTurn may already have set gameStep 20; this check decides again from the unit
			// counts.
			if (playerShipCount != 0 && enemyShipCount != 0) {
				gameStep = 10;
				break;
			}
			gameStep = 20;
			break;
		}
	}

	/**
	 * Moves the air strike marker within the enemy board, where the first index runs up to
	 * boardColumns - 1. Fire or 5 stores the cell and resumes the timeline, and 7 toggles the grid.
	 */
	public void updateTargetSelection(){ 
		// The aiming cursor may stand past the enemy board when the strike begins; the marker
		// then starts on the board's last column.
		if (cursorX > boardColumns - 1)
			cursorX = (short) (boardColumns - 1);
		if (consumeKey((byte) 11)) {
			if (cursorY > 0)
				cursorY--;
		}
		else 		if (consumeKey((byte) 13) && cursorY < fieldRows - 1) {
				cursorY++;
		}

		if (consumeKey((byte) 10)) {
			if (cursorX > 0)
				cursorX--;
		}
		else if (consumeKey((byte) 12) && cursorX < boardColumns - 1) {
				cursorX++;
		}

		if (consumeKey((byte) 14) || consumeKey((byte) 5)) {			
			selectedX = cursorX;
			selectedY = cursorY;
			aimingMode = false;			
			clearKeys();			
		}
		
		if (consumeKey((byte) 7)) {
			if (showGrid == true )
					showGrid = false;
				else
					showGrid = true;
				clearKeys();			 
			}
	}

	/**
	 * Same strip animation as the aiming cursor, using the bomb image, after which the full clip
	 * is restored.
	 */
	public void drawTargetMarker(Graphics g){ 		
		g.setClip((cursorX <<0x04)+ boardLeft - scrollX - 3,(cursorY <<0x04)+boardTop - 3, 0x17
						, 0x17);
		g.drawImage(cursorBomb,(cursorX <<0x04)+ boardLeft - scrollX - 3,(cursorY <<0x04)+boardTop - 3-(0x17)*(GameUtil.animationPhase), 0);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Slides the top speech bubble in by 6 pixels per frame for six frames plus 2 more, 38 in all,
	 * then shows the text. When closing, it slides back 6 pixels per frame and switches itself off
	 * at 0 or below. Example of closing: 38, 32 and so on down to 2, then -4, which is reset to 0.
	 */
	public void drawAirSupportBanner(Graphics g){ 	
		if (airSupportClosing) {			
			if (airSupportOffset <= 0) {
				airSupportOffset = 0x00;
				airSupportActive = false;
				airSupportClosing = false;
			}
			else {
				airSupportOffset -= 6;
				airSupportStep = 0x00;
			}
		}
		else if (airSupportStep < 0x06) {		 
			airSupportStep++;
			airSupportOffset += 6;			 
		}
		else if (airSupportStep < 0x07) {			 
			airSupportStep++;
			airSupportOffset += 0x02;			 
		}
	 
		g.drawImage(talkBubble, 0, airSupportOffset-38,0);
		g.drawImage(commanderImage1, 3,airSupportOffset-35,0);
		if (airSupportStep >= 0x07) 
			g.drawString("请求空中支援!",40,5,Graphics.LEFT|Graphics.TOP);
	}

	/**
	 * Same slide as drawAirSupportBanner, for the bottom bubble, placed at 320 - offset - 50.
	 */
	public void drawBombingBanner(Graphics g){ 
		if (bombingClosing) {			
			if (bombingOffset <= 0)  {
				bombingOffset = 0x00;
				bombingActive = false;
				bombingClosing = false;
			}
			else {
				bombingOffset -=6;
				bombingStep = 0x00;
			}			
		}
		else if (bombingStep < 0x06) {
			bombingStep++;
			bombingOffset += 6;
		}
		else if (bombingStep < 0x07) {
			bombingStep++;
			bombingOffset += 0x02;
		}
		 
		g.drawImage(talkBubble, 0, 320-bombingOffset-17-33,0);
		g.drawImage(commanderImage2, 3,320-bombingOffset+3 -17-33,0);
		if (bombingStep >= 0x07) 
			g.drawString("报告目标位置!",40,240,Graphics.LEFT|Graphics.TOP);
	}

	/**
	 * Moves the plane 15 pixels left per frame and hides it once it is left of -60.
	 */
	public void drawPlaneFlyby(Graphics g){ 		 
		planeX -= 0x0f;
		g.drawImage(planeImage, planeX, planeY, 0);
		if (planeX < -60)
			planeVisible = false;
	}

 	/**
 	 * Shows the defeat or victory image for 40 frames, loading it on first use. Afterwards a
 	 * defeat returns to the menu with the new-game entry selected and continue disabled, while a
 	 * victory advances the level, sets it up and opens its story. frameCounter is not reset here;
 	 * initLevel resets it when the next level or game starts.
 	 */
 	public void drawGameEnd(Graphics g) {		
		if (++frameCounter < 40) {
			
			if (playerShipCount == 0){
				if ( failureImage ==null) {
					failureImage =loadImage("/gamefailed.png");
				}
				g.drawImage(failureImage, 120, 160,Graphics.HCENTER | Graphics.VCENTER);
			}			
			else {
				if ( successImage ==null) {
					successImage =loadImage("/gameacc.png");
				}
				g.drawImage(successImage, 120, 160,Graphics.HCENTER | Graphics.VCENTER);
			}				
		}		 
		else {		 
			if (playerShipCount ==0) {
 	            setScreenState(MENU);
 	            menuIndex = 0x00;
 	            continueEnabled = false;	
			}
			else {
				levelnum++;
				initLevel();
				gameStep = 0;				
			}		
		}			 
	}

	/**
	 * GameUtil.score is reset for the new game; handleNameEntry later stores it in the rank
	 * table.
	 */
	private void startNewGame() {	 
		GameUtil.score = 0;	
		initLevel();
	}

	/**
	 * Resets what a level needs: a new enemy layout, an empty player board, full unit counts,
	 * board geometry, camera, and turn and strike state. Story images are loaded only after a
	 * previous story released them. Scenery depends on the level: ground tiles on 1, 3 and 5, a
	 * second tile set on 3 and 5, none on 2 and 4.
	 */
	private void initLevel() {
		storyStep = 0;
		// The enemy slots are emptied before placeRandomEnemyShips refills them from index 0.
		clearEnemyShips();
		placeRandomEnemyShips();
		resetPlayerBoard();
		resetShipCounts();
		
		fieldColumns = 24;
		fieldRows = 10;
		boardColumns = 10;
		boardRows = 10;
		cursorX = 5;
		cursorY = 5;
		scrollX = 0;
		scrollY = 0;
		boardLeft = 8;
		playerBoardLeft = boardLeft + (fieldColumns - boardColumns << 4);
		playerBoardTop = 24;
		boardTop = 24;
		frameCounter = 0;
		airSupportStep = 0;
		bombingStep = 0;
		turnCount = 0;
		airStrikeCharges = 0x01;
		hitCount = 0x00;		
		hitFlash = false;
		airSupportActive = false;
		bombingActive = false;
		airSupportClosing = false;
		bombingClosing = false;
		aimingMode = false;
		shipSelected = false;
		shipPlacing = false;		
		spareFlag = false;
		spareCounter = 1;
		showGrid = true;
		playerTurn = true;
		explosionShown = false;
		hitThisTurn = false;
		firingInProgress = false;
		// The enemy's lock belongs to the old board; kept, it would hunt around a stale cell.
		targetLocked = false;
		huntMode = 0;
			
		if (mapImage ==null) {
			mapImage =loadImage("/map.png"); 
			pointerImage =loadImage("/point.png"); 
			pointer2Image  =loadImage("/point2.png");
			pulseMarker  =loadImage("/pcon.png"); 
			treeBackImage =loadImage("/treefgback.png");
		}
		switch(levelnum) {
		case 1:			
			groundTile = loadImage("/ground.png");
			treeBackground =loadImage("/treebg.png");
			treeForeground =loadImage("/treefg.png");
			break;	
		case 2:
		case 4:
			groundTile = null;
			treeBackground =null;
			treeForeground =null;
			treeBackground =loadImage("/treebg.png");
			treeForeground =loadImage("/treefg.png");
			break;
		case 3:
		case 5:
			groundTile = null;
			treeBackground =null;
			treeForeground =null;
			groundTile = loadImage("/ground2.png");   
			treeBackground =loadImage("/treebg.png");
			treeForeground =loadImage("/treefg.png");
			break;
	}				 
	}

	/**
	 * Loads one resource group for the given loadStage. Each group first checks whether its first
	 * image is null, so a second new game skips files already in memory. Stage 10 loads nothing,
	 * and stage 12 sets gameStep 0 and asks drawLoadBar to start.
	 */
	private void loadStages() {	 
	 	switch (loadStage) {	 
	 		case 0: 
	 		if (matrixImage == null) {				 
	 			matrixImage = loadImage("/matrix.png");				 
	 			helpImage = loadImage("/help.png"); 			
		 }
	 		break;
			case 1:
				if (playerTank1 == null) {					 
				playerTank1 = loadImage("/ptank41.png");				
				playerTank2H = loadImage("/ptank42h.png");				
				playerTank2V = loadImage("/ptank42v.png");				
 				playerTank3H = loadImage("/ptank43h.png");				
 				playerTank3V = loadImage("/ptank43v.png");				
 				playerTank4 = loadImage("/ptank44.png");				 
		 }
	 		break;
			case 2:
				if (enemyTank1 == null) {					 
				enemyTank1 = loadImage("/tank51.png");				
				enemyTank2H = loadImage("/tank52h.png");				
				enemyTank2V = loadImage("/tank52v.png");				
 				enemyTank3H = loadImage("/tank53h.png");				
 				enemyTank3V = loadImage("/tank53v.png");				
 				enemyTank4 = loadImage("/tank54.png");				 
		 }
	 		break;
			case 3:
				if (damagedTank1 == null) {					 
				damagedTank1 = loadImage("/ptank51.png");				
				damagedTank2H = loadImage("/ptank52h.png");				
				damagedTank2V = loadImage("/ptank52v.png");				
 				damagedTank3H = loadImage("/ptank53h.png");				
 				damagedTank3V = loadImage("/ptank53v.png");				
 				damagedTank4 = loadImage("/ptank54.png");				 
		 }
	 		break;
			case 4:
				if (hitGroundImage == null) {					 
					hitGroundImage = loadImage("/hitground.png");								 
		 }
	 		break;	
			case 5:
				if (cursorCenter == null) {					 
					cursorCenter = loadImage("/sel.png");				 
					cursorBlocked = loadImage("/seln.png"); 
					cursorOk = loadImage("/sely.png");				
					cursorFree = loadImage("/sela.png");
					cursorCancel = loadImage("/selx.png");
					cursorBomb = loadImage("/selb.png");				
		 }
	 		break;
			case 6:
				if (playerFireImage == null) {					 
					playerFireImage = loadImage("/ptankfire.png");
					 fireBackgroundImage = loadImage("/fireback.png");
			 }
	 		break;				
			case 7:				 
				if (craterImages[0] == null) {					 
					for (byte i = 0x00; i < craterImages.length; i++)					 
						craterImages[i] = loadImage("/crater0"+(i+1)+".png");
				} 				 
	 		break;	
			case 8:				 
				if (fireBackgroundAltImage == null) {						 
					 fireBackgroundAltImage = loadImage("/fireback01.png"); 
					 fireImage = loadImage("/fire.png");
					 bombImage = loadImage("/bomb.png");
					 brushImage = loadImage("/brush.png");
				 } 		
	 		break;	
			case 9:				 
				if (talkBubble == null) {						 
					talkBubble = loadImage("/talk.png");
					commanderImage1 = loadImage("/ren01.png");
					commanderImage2 = loadImage("/ren02.png");
					planeImage = loadImage("/plane.png");
				 }	
	 		break;		 
			case 11:
				if (digitSheet == null) {						 
					digitSheet = loadImage("/num.png");
					chargeGauge = loadImage("/batter.png");
				 }				 
	 			break;
	 		case 12:
				gameStep = 0;
				startRequested = true;	 
				break;
		} 
	}

	public void resetShipCounts() {
		shipCounts[0] = 0x01;
		shipCounts[0x01] = 0x02;
		shipCounts[0x02] = 0x03;
		shipCounts[0x03] = 0x04;
	} 

	/**
	 * Replaces every player cell with a fresh Tile and empties all unit slots, so both manual and
	 * automatic placement start from a clear board.
	 */
	public void resetPlayerBoard() {
		for (int i = 0;i < boardColumns;i++) 
			for (int k = 0;k < boardRows;k++) 
				playerCells[i][k] = new Tile();
		 
		for (int i = 0;i < playerShips.length;i++) 
			playerShips[i] = null;
		 
		playerShipCount = 0;
	}

	public void clearEnemyShips() { 
		for (int i = 0;i < playerShips.length;i++) 
			enemyShips[i] = null;		
		enemyShipCount = 0;
	}

	/**
	 * Places one 2 x 2 unit, two three-cell, three two-cell and four single-cell units at random.
	 * It retries until the chosen origin is empty, along with the following cells for the line
	 * units. The origin range keeps each unit on the board; for example, a three-cell unit along
	 * the first index uses r from 0 to 7. The first unit goes to slot playerShipCount and each
	 * later one to ++playerShipCount, so after ten units the count is 9 and the final increment
	 * makes it 10.
	 */
	public void placeRandomPlayerShips(){ 
		int placed1 = 0;
		int placed2 = 0;
		int placed3 = 0;
		int placed4 = 0;
		int r;
		int c;
		while (placed4 < 1) {
			r = GameUtil.nextRandom() % (boardColumns - 1);
			c = GameUtil.nextRandom() % (boardRows - 1);
			if (playerCells[r][c].empty) {
				playerCells[r][c].variant = 6;				
				playerShips[playerShipCount]
						= new Fortress((short) 6, r, c );
				placed4++;
			}
		}
		while (placed3 < 2) {
			if (GameUtil.nextRandom() % 2 == 0) {				
				r = GameUtil.nextRandom() % (boardColumns - 2);
				c = GameUtil.nextRandom() % boardRows;
				if (playerCells[r][c].empty && playerCells[r + 1][c].empty && playerCells[r + 2][c].empty ) {
					playerCells[r][c].variant = 4;					 
					playerShips[++playerShipCount]
							= new Fortress((short) 4, r, c );
					placed3++;
				}
			}
			else  {				
				r = GameUtil.nextRandom() % boardColumns;
				c = GameUtil.nextRandom() % (boardRows - 2);
				if (playerCells[r][c].empty && playerCells[r][c + 1].empty && playerCells[r][c + 2].empty) {
					playerCells[r][c].variant = 5;					
					playerShips[++playerShipCount]
							= new Fortress((short) 5, r, c);
					placed3++;
				}
			}
		}
		while (placed2 < 3) {
			if (GameUtil.nextRandom() % 2 == 0) {				
				r = GameUtil.nextRandom() % (boardColumns - 1);
				c = GameUtil.nextRandom() % boardRows;
				if (playerCells[r][c].empty && playerCells[r + 1][c].empty) {
					playerCells[r][c].variant = 2;					
					playerShips[++playerShipCount]
							= new Fortress((short) 2, r, c );
					placed2++;
				}
			}
			else {				
				r = GameUtil.nextRandom() % boardColumns;
				c = GameUtil.nextRandom() % (boardRows - 1);
				if (playerCells[r][c].empty && playerCells[r][c + 1].empty ) {
					playerCells[r][c].variant = 3;					
					playerShips[++playerShipCount]
							= new Fortress((short) 3, r, c);
					placed2++;
				}
			}
		}
		while (placed1 < 4) {			
			r = GameUtil.nextRandom() % boardColumns;
			c = GameUtil.nextRandom() % boardRows;
			if (playerCells[r][c].empty) {
				playerCells[r][c].variant = 1;				
				playerShips[++playerShipCount]
						= new Fortress((short) 1, r, c);
				placed1++;
			}
		}
		playerShipCount++;
	}

	/**
	 * Same procedure for the enemy side, after building a fresh enemyCells grid; enemyShipCount
	 * ends at 10.
	 */
	public void placeRandomEnemyShips(){
		int placed1 = 0;
		int placed2 = 0;
		int placed3 = 0;
		int placed4 = 0;
		int r;
		int c;
		for (int i = 0;i < boardColumns;i++) 
			for (int k = 0;k < boardRows;k++) 
				enemyCells[i][k] = new Tile();
			
		while (placed4 < 1) {
			r = GameUtil.nextRandom() % (boardColumns - 1);
			c = GameUtil.nextRandom() % (boardRows - 1);
			if (enemyCells[r][c].empty) {
				enemyCells[r][c].variant = 6;				 
				enemyShips[enemyShipCount]
						= new Bunker((short) 6, r, c);
				placed4++;
			}
		}
		while (placed3 < 2) {
			if (GameUtil.nextRandom() % 2 == 0) {				
				r = GameUtil.nextRandom() % (boardColumns - 2);
				c = GameUtil.nextRandom() % boardRows;
				if (enemyCells[r][c].empty && enemyCells[r + 1][c].empty && enemyCells[r + 2][c].empty) {
					enemyCells[r][c].variant = 4;					 
					enemyShips[++enemyShipCount]
							= new Bunker((short) 4, r, c );
					placed3++;
				}
			}
			else {				
				r = GameUtil.nextRandom() % boardColumns;
				c = GameUtil.nextRandom() % (boardRows - 2);
				if (enemyCells[r][c].empty && enemyCells[r][c + 1].empty  && enemyCells[r][c + 2].empty ) {
					enemyCells[r][c].variant = 5; 					 
					enemyShips[++enemyShipCount]
							= new Bunker((short) 5, r, c );
					placed3++;
				}
			}
		}
		while (placed2 < 3) {
			if (GameUtil.nextRandom() % 2 == 0) {				
				r = GameUtil.nextRandom() % (boardColumns - 1);
				c = GameUtil.nextRandom() % boardRows;
				if (enemyCells[r][c].empty && enemyCells[r + 1][c].empty ) {
					enemyCells[r][c].variant = 2; 					 
					enemyShips[++enemyShipCount]
							= new Bunker((short) 2, r, c );
					placed2++;
				}
			}
			else {				
				r = GameUtil.nextRandom() % boardColumns;
				c = GameUtil.nextRandom() % (boardRows - 1);
				if (enemyCells[r][c].empty && enemyCells[r][c + 1].empty ) {
					enemyCells[r][c].variant = 3;					 
					enemyShips[++enemyShipCount]
							= new Bunker((short) 3, r, c);
					placed2++;
				}
			}
		}
		while ( placed1< 4) {			
			r = GameUtil.nextRandom() % boardColumns;
			c = GameUtil.nextRandom() % boardRows;
			if (enemyCells[r][c].empty ) {
				enemyCells[r][c].variant = 1;
				enemyShips[++enemyShipCount]
						= new Bunker((short) 1, r, c);
				placed1++;
			}
		}
		enemyShipCount++;
	}

	/**
	 * Sound setting dialog. Left picks the first option (on, 119) and right the second (off, 133),
	 * changing GameUtil.soundEnabled at once. Left soft or fire keeps the choice, right soft
	 * restores the value from before the dialog, and both return to the menu.
	 */
	public void drawConfirmDialog(Graphics g) {		
		
		if (consumeKey((byte) 17) || consumeKey((byte) 14) ) {	                
			setScreenState(MENU);	
			clearKeys();						
			return;
		}
		if ( consumeKey((byte) 18) ) {	
 			GameUtil.soundEnabled = soundWasOn;
			 setScreenState(MENU);
			 clearKeys();
			 return;
		}		 
		 
		g.setColor(0x00000000); 
		g.fillRect(0,0, 240, 320); 
		
		if (consumeKey((byte) 10) && menuCursorY == 133)
		{GameUtil.soundEnabled = true;menuCursorY = 119;clearKeys();}
		if (consumeKey((byte) 12) && menuCursorY == 119)
		{GameUtil.soundEnabled = false;menuCursorY = 133;clearKeys();}
		
		g.setColor(1389596);
		g.fillRect(0,80-6, 240, 60);
		g.setColor(268369920);
		
		// Here menuCursorY is the highlight's x, so the box sits at 118 or 132, behind the option
		// labels centred at 123 and 140.
		g.fillRect(menuCursorY-1, 98, 18,19); 
		g.setColor(0x00FFFFFF);
		g.drawString(GameUtil.getLabel(GameUtil.menuEntries[2]), 240/2, 79,	Graphics.HCENTER | Graphics.TOP);
		   		 
		g.drawString(GameUtil.getLabel(17), 120-30, 98+1,	Graphics.HCENTER | Graphics.TOP);
		g.drawString(GameUtil.getLabel(25), 120+3, 98+1,	Graphics.HCENTER | Graphics.TOP);
		g.drawString(GameUtil.getLabel(26), 120+20, 98+1,	Graphics.HCENTER | Graphics.TOP);

		g.setColor(0);
		g.fillRect(0, 304, 240, 16);
		g.setColor(0x00ffffff);
		g.drawString("确定", 0+2,320-5, Graphics.LEFT|Graphics.BOTTOM);
		g.drawString("取消", 240-2,320-5, Graphics.RIGHT|Graphics.BOTTOM);			
	}

	/**
	 * Reads five name and score pairs from the record named "rank" into the first five slots. With
	 * no record the defaults stay, and a read error keeps whatever was read before it.
	 */
	protected void loadRanks() {
		byte[] b = GameUtil.accessRecord(true, null, "rank");
		if ( b != null ) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(b);
				DataInputStream dis = new DataInputStream(bais);
					
				for ( int i = 0; i < 0x05; i++ )	{
					rankNames[i] = dis.readUTF();
					rankScores[i] = dis.readInt();
				}		
				bais.close();
				dis.close();
		   } catch (Exception e) { }
		 }		 
	}

	/**
	 * Sorts all six slots by score, highest first, and writes the top five back in the format
	 * loadRanks reads. Example: stored 1000, 800, 600, 400, 200 plus a new 500 in the sixth slot
	 * sort to 1000, 800, 600, 500, 400, 200, and 200 is not saved.
	 */
	protected void saveRanks() {
		sortRanks(0, rankNames.length - 1);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
					
			for (int i = 0; i < 0x05; i++) {
				dos.writeUTF(rankNames[i]);
				dos.writeInt(rankScores[i]);
			}
			GameUtil.accessRecord( false, baos.toByteArray(), "rank" );
			
			dos.close();
			baos.close();			
		 }
		catch ( Exception e ) { }
	}
	
	/**
	 * Shows the five stored entries 25 pixels apart; either soft key or fire returns to the menu.
	 */
	protected void drawRankTable(Graphics g) {
		 
		if (consumeKey((byte) 18) || consumeKey((byte) 17) || consumeKey((byte) 14)) {			 
			setScreenState(MENU);
			clearKeys();
			return;
		}	
		
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0x00FFFFFF);		 
		 	
		g.drawString(GameUtil.getLabel(3),240/2, 10, Graphics.HCENTER|Graphics.TOP);		 

				for (int i = 0; i < 0x05; i++) {			
					g.drawString((i+1)+"" ,10, 60+i*0x19, Graphics.LEFT|Graphics.TOP);
					g.drawString(rankNames[i],40, 60+i*0x19, Graphics.LEFT|Graphics.TOP);
					g.drawString(rankScores[i]+ "", 230, 60+i*0x19,Graphics.RIGHT|Graphics.TOP);
				}
	}
	
	// 按分数从高到低快速排序
	private void sortRanks(int from, int to) {
		// Partitions around the score at from: i moves right past higher scores and j moves left
		// past lower ones, out-of-place pairs are swapped, and then each side is sorted
		// recursively. Names are swapped along with their scores, so each pair stays together.
		int i = from, j = to;
		int center = rankScores[i];
		 
		while (i < j) {			
			while (rankScores[i] > center) i++;			 
			while (rankScores[j] < center) j--;					 
			
			if (i <= j) {
				// swap score
				int swap = rankScores[i];				
				rankScores[i] = rankScores[j];				
				rankScores[j] = swap;
				// swap name
				String swapName = rankNames[i];				 
				rankNames[i] = rankNames[j];				 
				rankNames[j] = swapName;
				i++;				
				j--;
			}
		}
		if (j > from)
			sortRanks(from, j);
		if (i < to)
			sortRanks(i, to);		 
	}
	
	/**
	 * Draws the three name slots, the one being edited blinking, and a 7-column keyboard. Key i
	 * sits at x 15 + (i % 7) x 22 and y 50 + (i / 7) x 30, so key 9, 'J', is at 59, 80. The
	 * selected key is drawn white.
	 */
	protected void drawNameEntry(Graphics g) {
 		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(255, 157, 17);		 
		g.drawString(GameUtil.getLabel(21), 15, 15,Graphics.LEFT|Graphics.TOP);
		for (int i = 0; i < 3; i ++)		 
		if (i != nameCursor || GameUtil.animationPhase % 2 == 0)	
	 				g.drawChar(nameChars[i], 100 + i * 15, 15,Graphics.LEFT|Graphics.TOP);
		 
		for (int i = 0; i < 28; i++) {	 
		if (i == keyboardCursor)	g.setColor(0x00ffffff);
			switch (i) {
			case 0x1a:
				g.drawChar('_', 15 + i % 0x07 * 0x16, 50 +  i / 0x07 * 30,Graphics.LEFT|Graphics.TOP);
				break;
			case 0x1b:
				g.drawString(GameUtil.getLabel(23), 9 + i % 0x07 * 0x16, 50 + i / 0x07 * 30,Graphics.LEFT|Graphics.TOP);
				break;
			default:
				g.drawChar((char)(65 + i), 15 + i % 7 * 0x16, 50 +  i / 0x07 * 30,Graphics.LEFT|Graphics.TOP);
		 		break;
			}
	 		if (i == keyboardCursor)	 g.setColor(255, 157, 17);		 
		}
	 		 
		g.setColor(0x00FFFF00);
		g.drawString(GameUtil.getLabel(22), 10, 315,Graphics.LEFT|Graphics.BOTTOM);		 
		g.drawString(GameUtil.getLabel(19), 230,315,Graphics.RIGHT|Graphics.BOTTOM);		 
	}
	
	/**
	 * Called from keyPressed. Left soft, centre or 5 applies the selected key: a letter or '_'
	 * fills the current slot and advances, stopping at the third slot, and the back key moves one
	 * slot left. Right soft stores the name with GameUtil.score in the sixth
	 * slot, saves and shows the table. The arrows move across the 28-key grid with wrap-around;
	 * for example, up from key 3 gives -4, which wraps to 24.
	 */
	protected void handleNameEntry() {
		if (consumeKey((byte) 17)	|| consumeKey((byte) 19) 	|| consumeKey((byte) 5) ) {	 
	 	        switch (keyboardCursor) {
			case 0x1a:
				nameChars[nameCursor] = '_';				 							
				if (nameCursor < 0x02)  nameCursor++;			 				
		 		break; 	 
			case 0x1b:				 				
				if (nameCursor > 0x00) 
					nameCursor--; 						
		 		break;
			default:
		 		nameChars[nameCursor] = (char)(keyboardCursor + 'A');				
				if (nameCursor < 0x02) { nameCursor++; 						
		 		}	  		 
		 		break; 				
			}
	 	}
	 	else if (consumeKey((byte) 18)) {		 		
	 		setScreenState(RANK);					
	 		rankNames[rankNames.length - 1] = String.valueOf(nameChars);					
	 		rankScores[rankScores.length - 1] = GameUtil.score;
	 		saveRanks();						
	 		nameChars = null;
	 	}
	 	else if (consumeKey((byte) 10)) {		 		
	 		keyboardCursor--;						
	 		if (keyboardCursor < 0x00)				 
	 			keyboardCursor = 0x1B;				 
	 	}
	 	else if (consumeKey((byte) 12)) {				
	 		keyboardCursor++;						
	 		if (keyboardCursor >= 0x1c)				 
	 			keyboardCursor = 0x00;				 
	 	}
	 	else if (consumeKey((byte) 11)) {				
	 		keyboardCursor -= 0x07;						
	 		if (keyboardCursor < 0x00)				 
	 			keyboardCursor += 0x1c;				 
	 	}
	 	else if (consumeKey((byte) 13)) {				
	 		keyboardCursor += 0x07;						
	 		if (keyboardCursor >= 0x1c)				 
	 			keyboardCursor -= 0x1C;				 
	 	}

	 	clearKeys();
	}

	/**
	 * Creates and prefetches the MIDI player for the battle music from /fight.mid, set to play again
	 * from the start whenever it ends. If creating the player fails, bgmPlayer stays null and no
	 * music plays.
	 */
	protected void loadMusic() {
		java.io.InputStream stream = null;
		try {
			stream = getClass().getResourceAsStream("/fight.mid");
			bgmPlayer = Manager.createPlayer(stream, "audio/midi");
			bgmPlayer.realize();
			bgmPlayer.prefetch();
			bgmPlayer.setLoopCount(-1);
			stream.close(); 
			stream = null;
		} 
		catch (Exception e) {
			System.out.println("sound create fail");
			try {
				if (stream != null)
					stream.close();
			}
			catch (Exception ex) { }
		}
	}
	
	public void startMusic() {
		if (bgmPlayer == null)  return;

		if (bgmPlayer.getState() != Player.STARTED) {
			try  {	bgmPlayer.start(); }
			catch (MediaException  e) {	}	
		}
	}
	
	/**
	 * Stops and rewinds to the start, so the next startMusic plays from the beginning.
	 */
	public void stopMusic() {
		if (bgmPlayer == null)  return;
		
		if (bgmPlayer.getState() == Player.STARTED) {
			try {
				bgmPlayer.stop();				 
				bgmPlayer.setMediaTime(0);
			}
			catch (MediaException  e) {	}
		}
	}	
	
	/**
	 * Returns null instead of throwing when the image cannot be created.
	 */
	public static final Image loadImage(String fileName) {
		Image img = null;
		try { img = Image.createImage(fileName);	}
		catch (Exception ex)  { }
		return img;
	}
	 
	/**
	 * Screen states used by setScreenState and paint. The start-up path runs LOADING, SPLASH,
	 * MENU, then READY for resource loading, and into GAME.
	 */
	public static final byte READY = 0x01;
	 
	public static final byte LOADING = 0x02;
	 
	public static final byte MENU = 0x03;
	 
	public static final byte GAME = 0x04;
	 
	public static final byte RECORDS = 0x05;
	 
	public static final byte STORY = 0x06;
	 
	public static final byte CONFIRM = 0x07;
	 
	public static final byte ABOUT = 0x08;
	 
	public static final byte RANK = 0x09;
	 
	public static final byte NAME = 0x0A;
	 
	public static final byte PAUSE = 0x0B;
	 
	public static final byte SPLASH = 0x0C;
}
