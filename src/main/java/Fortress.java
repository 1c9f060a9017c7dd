/*
 * Places one player unit on BattleCanvas.playerCells, using the same cell marking, hit counting
 * and reveal rules as the enemy side. Destroying a unit also clears BattleCanvas.targetLocked and
 * huntMode and lowers playerShipCount. Unlike the enemy unit, it is always drawn: the intact
 * sprite while it has hits left, the damaged one after. The board's tiles and the images must
 * exist before construction.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 我方单位: 1*1 2*1 1*2 3*1 1*3 2*2
 */
public class Fortress {
  
  public Image intactImage;
  public Image destroyedImage;
  
  /**
   * Hits left. It reaches 0 only through takeHit and never goes below 0.
   */
  public int cellsLeft;
  
  public int col, row;
  public int width, height;
  /**
   * Pixel shifts subtracted in draw to align a sprite larger than its cells with its top-left
   * cell.
   */
  public int offsetX, offsetY;
  
  public short type;
  
  public Fortress(short type, int col, int row) {
    this.type = type;
    this.col = col;
    this.row = row;
    // An unhandled type leaves width and height at 0, so cellsLeft starts at 0 and draw shows the
    // damaged image at once.
    switch (type) {
      case 1:
        intactImage = BattleCanvas.playerTank1;
        destroyedImage = BattleCanvas.damagedTank1;
        width = height = 1;
        offsetX = 7;
        offsetY = 3;
        break;
      case 2:
        intactImage = BattleCanvas.playerTank2H;
        destroyedImage = BattleCanvas.damagedTank2H;
        width = 2;
        height = 1;
        offsetX = 0;
        offsetY = 13;
        break;
      case 3:
        intactImage = BattleCanvas.playerTank2V;
        destroyedImage = BattleCanvas.damagedTank2V;
        width = 1;
        height = 2;
        offsetX = 5;
        offsetY = 1;
        break;
      case 4:
        intactImage = BattleCanvas.playerTank3H;
        destroyedImage = BattleCanvas.damagedTank3H;
        width = 3;
        height = 1;
        offsetX = 0;
        offsetY = 12;
        break;
      case 5:
        intactImage = BattleCanvas.playerTank3V;
        destroyedImage = BattleCanvas.damagedTank3V;
        width = 1;
        height = 3;
        offsetX = 2;
        offsetY = 1;
        break;
      case 6:
        intactImage = BattleCanvas.playerTank4;
        destroyedImage = BattleCanvas.damagedTank4;
        width = height = 2;
        offsetX = 2;
        offsetY = 1;
        break;
    }
    // One hit per covered cell, so a 2x2 unit takes 4 hits and a 3x1 unit 3.
    cellsLeft = width * height;
    
    // Unguarded indexing: the placement must keep all covered cells inside the board.
    for (int x = this.col; x < this.col + width; x++) {
      for (int y = this.row; y < this.row + height; y++) {
        BattleCanvas.playerCells[x][y].occupied = true;
        BattleCanvas.playerCells[x][y].empty = false;
      }
    }
    // For a 1x3 unit at (0,0), x runs -1..1 and y -1..3. The bounds check keeps x 0..1 and y 0..3
    // (if the board has at least 4 rows), and the three occupied cells are skipped.
    for (int x = this.col - 1; x <= this.col + width; x++) {
      for (int y = this.row - 1; y <= this.row + height; y++) {
        // The grid is indexed [col][row]: x runs over boardColumns and y over boardRows.
        if (x <= BattleCanvas.boardColumns-1 && x >= 0 && y <= BattleCanvas.boardRows-1 && y >= 0) {
          if (!BattleCanvas.playerCells[x][y].occupied) {
            BattleCanvas.playerCells[x][y].adjacent = true;
            BattleCanvas.playerCells[x][y].empty = false;
          }
        }
      }
    }
  }
  
  /**
   * Calls made once cellsLeft is 0 do nothing, so the targeting reset and the ship count decrement
   * happen once per unit.
   */
  public void takeHit() {
    // Counts one more hit cell
    if (cellsLeft > 1) {
      cellsLeft--;
    } else if (cellsLeft == 1) {
      cellsLeft--;
      // Clears the targeting state so the next search starts fresh once this unit is destroyed.
      BattleCanvas.targetLocked = false;
      BattleCanvas.huntMode = 0;
      // 显示邻近单元格
      for (int x = col - 1; x <= col + width; x++) {
        for (int y = row - 1; y <= row + height; y++) {
          if (x <= BattleCanvas.boardColumns-1 && x >= 0 && y <= BattleCanvas.boardRows-1 && y >= 0) {
            if (BattleCanvas.playerCells[x][y].adjacent) {
              BattleCanvas.playerCells[x][y].revealed = true;
            }
            if (BattleCanvas.playerCells[x][y].occupied) {
              BattleCanvas.playerCells[x][y].damaged = true;
            }
          }
        }
      }
      // 更新单位计数
      BattleCanvas.playerShipCount--;
    }
  }
  
  /**
   * Both branches use the same position formula on the player board. Only the image changes once
   * cellsLeft hits 0.
   */
  public void draw(Graphics g) {
    if (cellsLeft == 0) {
      g.drawImage(destroyedImage, (col << 4) + BattleCanvas.playerBoardLeft - BattleCanvas.scrollX - offsetX, (row << 4) + BattleCanvas.playerBoardTop + BattleCanvas.scrollY - offsetY, Graphics.TOP | Graphics.LEFT);
    } else {
      g.drawImage(intactImage, (col << 4) + BattleCanvas.playerBoardLeft - BattleCanvas.scrollX - offsetX, (row << 4) + BattleCanvas.playerBoardTop + BattleCanvas.scrollY - offsetY, Graphics.TOP | Graphics.LEFT);
    }
  }
}
