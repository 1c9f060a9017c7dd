/*
 * Static helpers and state shared across the game. It holds the sound flag, the fire animation
 * frame that Tile reads, the score and a table of menu and dialog texts. Its helpers load images,
 * draw non-negative random numbers and read or replace a single record in a named RMS store.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameUtil {

	public static boolean soundEnabled;
	public static byte animationPhase;	
	public static int score;
	
    public static final short[] menuEntries = {0, 1, 4, 2, 5, 7};
    public static final short[] cannonTypes = {9, 10, 11, 12};
    public static final short[] mineTypes = {17, 28};
    public static final short[] unitLabels = {31, 32, 33, 34};
    
	private static String[] menuLabels = {
	  "新的战役", "返回战场", "帮助信息", "英雄榜", "游戏设置", "关于", "",
	  "退出游戏", 
	  "关于信息\n示例发行方提供\n示例工作室出品\n客服方式\n10000000000\nsupport@mail.example", 
      "帮助信息\n\n方向键或数字键2、4、6、8控制移动\n确认键或数字键5：确认或开火\n数字7键：旋转\n\n", 
      "使用规则", "操作方法", "客服信息", "", "", "", "", 
      "音效", "读取", "确认", "取消", 
      "请输入姓名：", 
      "选择", "取消", "", 
      "开", "关", "", "", "", "", "自走炮", "大口加农", "导弹架", "火箭炮", ""
    };
	
	private static Random random = new Random();
	
	/**
	 * Indexes menuLabels directly. An index outside the table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String getLabel(int index) {
	  return menuLabels[index];
	}
	
	/**
	 * Returns null when the image cannot be created, so callers get null rather than an exception.
	 */
	public static final Image loadImage(String fileName) {
	  Image image = null;
	  try {
	    image = Image.createImage(fileName);
	  } catch (Exception e) {
	    // Ignore
	  }
	  return image;
	}
	
	// 返回非负随机整数
	public static int nextRandom() {
	  // Shifting left one bit, then unsigned right one bit, clears the sign bit. For example, -1
	  // becomes 0xFFFFFFFE and then 0x7FFFFFFF, so the result always lies in 0..Integer.MAX_VALUE.
	  return random.nextInt() << 1 >>> 1;
	}
	
	// 记录读写方法
	public static final byte[] accessRecord(boolean read, byte[] data, String recordName) {
		byte[] recordData = null;

		if (data == null && !read) {
			return null;
		}

		if (!read) {
			try {
				RecordStore.deleteRecordStore(recordName);
			} catch (Exception e) {
				// Ignore
			}
		}

		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(recordName, true);
			if (rs.getNumRecords() == 0) {
				if (!read) {
					rs.addRecord(data, 0, data.length);
				}
			} else {
				if (read) {
					recordData = rs.getRecord(1);
				} else {
					rs.setRecord(1, data, 0, data.length);
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			// The failure is ignored, but a store left open is closed.
			try {
				if (rs != null)
					rs.closeRecordStore();
			} catch (Exception ex) {
			}
		}

		return recordData;
	}

}
