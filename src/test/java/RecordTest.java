/*
 * Writes a five-entry table of names and scores through GameUtil.accessRecord, reads it back,
 * replaces it with a shorter record, then loads it into the game's rank arrays.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class RecordTest extends GameTestSupport {

	@Test
	public void rankRecordIsWrittenReadBackAndLoaded() throws Exception {
		assertNull("no record yet", GameUtil.accessRecord(true, null, "rank"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < 5; i++) {
			out.writeUTF("P" + i);
			out.writeInt(900 - i * 100);
		}
		byte[] table = bytes.toByteArray();
		// A write returns null, and a read returns the stored bytes.
		assertNull(GameUtil.accessRecord(false, table, "rank"));
		assertArrayEquals(table, GameUtil.accessRecord(true, null, "rank"));

		byte[] shorter = {1, 2, 3};
		GameUtil.accessRecord(false, shorter, "rank");
		assertArrayEquals("a write replaces the record", shorter, GameUtil.accessRecord(true, null, "rank"));

		GameUtil.accessRecord(false, table, "rank");
		game.loadRanks();
		assertEquals("P0", game.rankNames[0]);
		assertEquals(500, game.rankScores[4]);
		// Only five entries are written, so the sixth slot keeps its value.
		assertEquals("the sixth slot stays", "Ted", game.rankNames[5]);
	}
}
