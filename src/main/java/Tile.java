/*
 * Holds the state of one board cell and draws its layers for a given column and row. The
 * constructor gives the cell random terrain: types 0 to 2 get a crater image and pixel offset, and
 * types 3 to 7, five chances in eight, get none. drawUnder paints ground and crater on revealed
 * empty cells. drawOver paints looping fire or a one-time brush animation on revealed occupied
 * cells. drawEffect plays a six-frame bomb animation while effectPlaying is set.
 * BattleCanvas.craterImages must be loaded before a Tile is built.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tile {
  
  public boolean revealed, marked, damaged, effectPlaying;
  /**
   * empty starts true and is cleared when a unit covers the cell or its surrounding ring reaches
   * it.
   */
  public boolean occupied, adjacent, empty;
  
  public byte variant;
  public byte terrainType;
  public Image terrainImage;
  public byte offsetX, offsetY;
  public byte effectFrame = 0;
  public byte damageFrame = 0;
  
  public Tile() {
    revealed = marked = damaged = effectPlaying = false;
    occupied = adjacent = false;
    empty = true;
    variant = 0;
    // nextRandom is never negative, so % 8 always gives 0..7 and the switch covers every case.
    terrainType = (byte)(GameUtil.nextRandom() % 8);
    switch(terrainType) {
      case 3: case 4: case 5: case 6: case 7:
        terrainImage = null;
        break;
      case 0:
        offsetX = -3;
        offsetY = 2;
        terrainImage = BattleCanvas.craterImages[terrainType];
        break;
      case 1:
        offsetX = -1;
        offsetY = 3;
        terrainImage = BattleCanvas.craterImages[terrainType];
        break;
      case 2:
        offsetX = -2;
        offsetY = 4;
        terrainImage = BattleCanvas.craterImages[terrainType];
        break;
    }
  }
  
  public void drawUnder(Graphics g, int x, int y) {
    // Skips columns whose pixel x lies outside (-20, 240). For example, x=3 with boardLeft 0 and
    // scrollX 100 gives 48-100=-52, so nothing is drawn. Rows are not tested.
    if ((x << 4) + BattleCanvas.boardLeft - BattleCanvas.scrollX > -20 &&
        (x << 4) + BattleCanvas.boardLeft - BattleCanvas.scrollX < 240) {
      // Only revealed cells without a unit draw here. The ground image needs showGrid, and the
      // crater also needs marked.
      if (revealed && !occupied) {
        if (BattleCanvas.showGrid) {
          g.drawImage(BattleCanvas.hitGroundImage, (x << 4) + BattleCanvas.boardLeft - BattleCanvas.scrollX, (y << 4) + BattleCanvas.boardTop + BattleCanvas.scrollY, Graphics.TOP | Graphics.LEFT);
        }
        if (marked && terrainImage != null) {
          g.drawImage(terrainImage, (x << 4) + BattleCanvas.boardLeft - BattleCanvas.scrollX + offsetX, (y << 4) + BattleCanvas.boardTop + BattleCanvas.scrollY + offsetY, Graphics.TOP | Graphics.LEFT);
        }
      }
    }
  }
  
  public void drawOver(Graphics g, int x, int y) {
    if ((x << 4) + BattleCanvas.boardLeft - BattleCanvas.scrollX > -20 &&
        (x << 4) + BattleCanvas.boardLeft - BattleCanvas.scrollX < 240) {
      if (revealed && occupied) {
        if (!damaged) {
          // Clips to one 16x16 cell and shifts the strip up by animationPhase*16 to show that frame
          // of the fire image.
          g.setClip((x << 4) + BattleCanvas.boardLeft - BattleCanvas.scrollX, (y << 4) + BattleCanvas.boardTop + BattleCanvas.scrollY, 16, 16);
          g.drawImage(BattleCanvas.fireImage, (x << 4) + BattleCanvas.boardLeft - BattleCanvas.scrollX, (y << 4) + BattleCanvas.boardTop + BattleCanvas.scrollY - GameUtil.animationPhase * 16, Graphics.TOP | Graphics.LEFT);
        } else {
          // The brush strip has seven 48-px frames. The frame advances once per draw call and
          // stops after the seventh, so afterwards a damaged cell shows nothing here. The 44x48
          // clip starts 20 px left of the cell and 32 px above it.
          if (damageFrame < 7) {
            g.setClip((x << 4) + BattleCanvas.boardLeft - BattleCanvas.scrollX - 20, (y << 4) + BattleCanvas.boardTop + BattleCanvas.scrollY - 32, 44, 48);
            g.drawImage(BattleCanvas.brushImage, (x << 4) + BattleCanvas.boardLeft - BattleCanvas.scrollX - 20, (y << 4) + BattleCanvas.boardTop + BattleCanvas.scrollY - 32 - damageFrame * 48, Graphics.TOP | Graphics.LEFT);
            damageFrame++;
          }
        }
        // Restores the full 240x320 clip so drawing after this is not cut to the cell.
        g.setClip(0, 0, 240, 320);
      }
    }
  }
  
  public void drawEffect(Graphics g, int x, int y) {
    if (effectPlaying) {
      // Six 23-px bomb frames advance one per call. The seventh call clears effectPlaying, so the
      // effect must be started again by setting it.
      if (effectFrame < 6) {
        g.setClip((x << 4) + BattleCanvas.boardLeft - BattleCanvas.scrollX - 4, (y << 4) + BattleCanvas.boardTop + BattleCanvas.scrollY - 10, 24, 23);
        g.drawImage(BattleCanvas.bombImage, (x << 4) + BattleCanvas.boardLeft - BattleCanvas.scrollX - 4, (y << 4) + BattleCanvas.boardTop + BattleCanvas.scrollY - 10 - effectFrame * 23, Graphics.TOP | Graphics.LEFT);
        effectFrame++;
      } else {
        effectPlaying = false;
      }
      g.setClip(0, 0, 240, 320);
    }
  }
}
