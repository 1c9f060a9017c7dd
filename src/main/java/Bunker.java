/*
 * Places one enemy unit of one of six shapes on BattleCanvas.enemyCells and tracks hits on it
 * until it is destroyed. The constructor marks the covered cells occupied and the one-cell ring
 * around them adjacent. takeHit counts hits down from the cell count. The call that reaches zero
 * reveals the ring, flags the unit's cells damaged and lowers BattleCanvas.enemyShipCount. The
 * grid's tiles and BattleCanvas's images must exist before a Bunker is built.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 敌方单位: 1*1 2*1 1*2 3*1 1*3 2*2
 */
public class Bunker {
  
  public Image intactImage;
  public Image destroyedImage;
  
  /**
   * Hits still needed to destroy the unit. It starts at width*height, reaches 0 on destruction,
   * and takeHit never takes it below 0.
   */
  public int cellsLeft;
  
  public int col, row;
  public int width, height;
  /**
   * Pixel shifts subtracted from the cell origin in draw, so a sprite larger than its cells lines
   * up with them.
   */
  public int offsetX, offsetY;
  
  public short type;
  
  public Bunker(short type, int col, int row) {
    this.type = type;
    this.col = col;
    this.row = row;
    // Only types 1 to 6 are handled. Any other type leaves width and height at 0, so cellsLeft is
    // 0 and no cell is marked occupied.
    switch (type) {
      case 1:
        intactImage = BattleCanvas.enemyIntactTank1;
        destroyedImage = BattleCanvas.enemyTank1;
        width = height = 1;
        offsetX = 5;
        offsetY = 3;
        break;
      case 2:
        intactImage = BattleCanvas.enemyIntactTank2H;
        destroyedImage = BattleCanvas.enemyTank2H;
        width = 2;
        height = 1;
        offsetX = 3;
        offsetY = 13;
        break;
      case 3:
        intactImage = BattleCanvas.enemyIntactTank2V;
        destroyedImage = BattleCanvas.enemyTank2V;
        width = 1;
        height = 2;
        offsetX = 3;
        offsetY = 1;
        break;
      case 4:
        intactImage = BattleCanvas.enemyIntactTank3H;
        destroyedImage = BattleCanvas.enemyTank3H;
        width = 3;
        height = 1;
        offsetX = 3;
        offsetY = 12;
        break;
      case 5:
        intactImage = BattleCanvas.enemyIntactTank3V;
        destroyedImage = BattleCanvas.enemyTank3V;
        width = 1;
        height = 3;
        offsetX = 3;
        offsetY = 1;
        break;
      case 6:
        intactImage = BattleCanvas.enemyIntactTank4;
        destroyedImage = BattleCanvas.enemyTank4;
        width = height = 2;
        offsetX = 4;
        offsetY = 1;
        break;
    }
    cellsLeft = width * height;
    
    // No bounds check here: the caller must keep every covered cell on the board, or the array
    // access throws.
    for (int x = this.col; x < this.col + width; x++) {
      for (int y = this.row; y < this.row + height; y++) {
        BattleCanvas.enemyCells[x][y].occupied = true;
        BattleCanvas.enemyCells[x][y].empty = false;
      }
    }
    // Scans the unit's box grown by one cell on each side. For a 2x1 unit at (3,5) that is x 2..5
    // and y 4..6, twelve cells, two of them the unit's own. The inner check drops cells past the
    // board edges.
    for (int x = this.col - 1; x <= this.col + width; x++) {
      for (int y = this.row - 1; y <= this.row + height; y++) {
        if (x <= BattleCanvas.boardColumns-1 && x >= 0 && y <= BattleCanvas.boardRows-1 && y >= 0) {
          if (!BattleCanvas.enemyCells[x][y].occupied) {
            BattleCanvas.enemyCells[x][y].adjacent = true;
            BattleCanvas.enemyCells[x][y].empty = false;
          }
        }
      }
    }
  }
  
  /**
   * Only the call that takes cellsLeft from 1 to 0 destroys the unit. Later calls change nothing,
   * so enemyShipCount drops once per unit.
   */
  public void takeHit() {
    // Counts one more hit cell
    if (cellsLeft > 1) {
      cellsLeft--;
    } else if (cellsLeft == 1) {
      cellsLeft--;
      // 显示邻近单元格
      for (int x = col - 1; x <= col + width; x++) {
        for (int y = row - 1; y <= row + height; y++) {
          if (x <= BattleCanvas.boardColumns-1 && x >= 0 && y <= BattleCanvas.boardRows-1 && y >= 0) {
            if (BattleCanvas.enemyCells[x][y].adjacent) {
              BattleCanvas.enemyCells[x][y].revealed = true;
            }
            if (BattleCanvas.enemyCells[x][y].occupied) {
              BattleCanvas.enemyCells[x][y].damaged = true;
            }
          }
        }
      }
      // 更新单位计数
      BattleCanvas.enemyShipCount--;
    }
  }
  
  public void draw(Graphics g) {
    // Only the destroyed state is drawn; intactImage is never shown.
    if (cellsLeft == 0) {
      // col << 4 is col*16 because cells are 16 px. Horizontal scroll is subtracted while vertical
      // scroll is added. For example, col 2 draws at 32 + boardLeft - scrollX - offsetX.
      g.drawImage(destroyedImage, (col << 4) + BattleCanvas.boardLeft - BattleCanvas.scrollX - offsetX, (row << 4) + BattleCanvas.boardTop + BattleCanvas.scrollY - offsetY, Graphics.TOP | Graphics.LEFT);
    }
  }
}
