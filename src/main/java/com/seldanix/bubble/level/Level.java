/*
 * Holds one level's bubble layout, color set, three star thresholds, shot count and preset shot
 * colors, with static helpers that build levels from files and save them. loadLevel takes
 * thresholds, shot count and preset shots from the levels.csv row, then reads bubbles and colors
 * from a JSON file, preferring a locally downloaded ddna copy over the bundled one. loadJpLevel
 * instead parses a comma-separated text file. saveLevel and stringSaveLevel write the protobuf
 * LevelInfo.Level form, and stringSaveLevel accepts the hex, gzip text that levelToString
 * produces. gameMode is read once when the class loads and picks the data folder; bossLevelNum is
 * filled lazily on the first isBoss call.
 */
package com.seldanix.bubble.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.ad.DoodleHelper;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.util.PythonArray;
import com.seldanix.bubble.util.PythonDict;
import com.seldanix.bubble.util.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Level {
	private LinkedList<Bubble> bubbles;
	private ArrayList<LevelInfo.ColorType> allColor;
	/**
	 * Three score thresholds, read 1-based through getStarMark(int).
	 */
	private int[] starMark;   
	public int getBallNum() {
		return ballNum;
	}

	private int levelNum;
	private final int ballNum;
	/**
	 * Color numbers of the shots queued before play begins, filled from the CSV row or, in
	 * loadJpLevel, chosen at random.
	 */
	private final LinkedList<Integer> readyBalls;
	/**
	 * Read during class initialization, so BubbleGame.getGame() must return a game before Level is
	 * first touched; later mode changes are not seen here.
	 */
	static int gameMode = BubbleGame.getGame().getMode();
	static String[] levelCsvLines;
	/**
	 * Stays null until loadBossLevels runs, which isBoss uses as its cue to load.
	 */
	static ArrayList<Integer> bossLevelNum;

	/**
	 * Stores the given lists and array by reference, so later changes by the caller show through
	 * the getters.
	 */
	public Level(int levelNum, int ballNum, int[] starMark,LinkedList<Integer> readyBalls, LinkedList<Bubble> bubbles,
			ArrayList<LevelInfo.ColorType> allColor) {
		this.bubbles = bubbles;
		this.levelNum = levelNum;
		this.allColor = allColor;
		this.starMark = starMark;
		this.ballNum = ballNum;
		this.readyBalls = readyBalls;
	}
	

	public ArrayList<LevelInfo.ColorType> getAllColor() {
		return allColor;
	}

	public void setAllColor(ArrayList<LevelInfo.ColorType> allColor) {
		this.allColor = allColor;
	}

	public int getLevelNum() {
		return levelNum;
	}

	public void setLevelNum(int levelNum) {
		this.levelNum = levelNum;
	}

	public LinkedList<Integer> getReadyBalls() {
		return readyBalls;
	}

	public int[] getStarMark() {
		return starMark;
	}

	public LinkedList<Bubble> getBubbles() {
		return bubbles;
	}

	public void setBubbles(LinkedList<Bubble> bubbles) {
		this.bubbles = bubbles;
	}

	/**
	 * The star is 1-based, so only 1 to 3 are valid.
	 */
	public int getStarMark(int star) {
		return starMark[star-1];
	}

	public void setStarMark(int[] starMark) {
		this.starMark = starMark;
	}

	// 存储关卡
	public static void saveLevel(Level level) {
			// Only bubbles and the color list go into the protobuf; star marks, shot count and
			// preset shots are not written.
			LevelInfo.Level.Builder builder = LevelInfo.Level.newBuilder();
			for (Bubble bubble : level.getBubbles()) {

				LevelInfo.Bubble.Builder builder2 = LevelInfo.Bubble.newBuilder();
				builder2.setColorType(bubble.getColor());
				builder2.setH(bubble.getH());
				builder2.setL(bubble.getL());
				builder2.setIsChangeColor(bubble.isChangeColor());
				builder2.setIsSubOrAdd(bubble.getIsSubOrAdd());
				builder2.setGhostType(bubble.getGhostType());
				builder2.setWoodNum(bubble.getWoodNum());
				builder2.setIsHoleShow(bubble.isHoleShow());
				builder.addBubble(builder2.build());
			}
			for (int i = 0; i < level.getAllColor().size(); i++) {
				builder.addAllColorType(level.getAllColor().get(i));
			}
			OutputStream output = null;
			try {
				// The file name is "Level" plus the number, relative to the process working
				// directory, and an existing file is overwritten.
				output = new BufferedOutputStream(new FileOutputStream(new File("Level" + level.getLevelNum())));
				builder.build().writeTo(output);
				output.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
					}
				}
			}
	}

	/**
	 * Each key starting with "levelTestB" holds one level whose "l" entry arrives as a Long from
	 * the parser; its number, "bubble" codes and "a" colors are copied into a JSON file under
	 * ddnaLevel, which loadLevel then reads ahead of the bundled file.
	 */
	public static void saveDdnaLevel(PythonDict data) {
		for (String key:data.keys()) {
			if (key.startsWith("levelTestB")) {
				PythonDict ddnaLevel = (PythonDict) data.get(key);
				int l = ((Long) ddnaLevel.get("l")).intValue();
				JSONObject dData = new JSONObject();
				dData.put("l",l);
				dData.put("bubble",ddnaLevel.get("bubble"));
				dData.put("a",ddnaLevel.get("a"));
				String dJson = dData.toString();
				FileHandle levelFile = Gdx.files.local("ddnaLevel\\Level"+l+".json");
				levelFile.writeString(dJson, false);
				saveDdnaLevelArray(l);
			}
		}
	}

	/**
	 * Appends the level number to the stored list and writes it back as numbers each followed by a
	 * comma, e.g. [3,8] plus 12 gives "3,8,12,". A number already in the list is not written
	 * again, and an empty store is started with the bare number.
	 */
	public static void saveDdnaLevelArray(int l) {
		ArrayList<Integer> ddnaLevelArray = BubbleGame.getGame().getCustomData().getDdnaLevelNum();
		if (ddnaLevelArray != null) {
			if (!ddnaLevelArray.contains(l)) {
				StringBuilder ddnaLevelString = new StringBuilder();
				ddnaLevelArray.add(l);
				for (int i = 0; i < ddnaLevelArray.size(); i++) {
					ddnaLevelString.append(ddnaLevelArray.get(i)).append(",");
				}
				BubbleGame.getGame().getCustomData().setDdnaLevelNum(ddnaLevelString.toString());
			}
		} else {
			BubbleGame.getGame().getCustomData().setDdnaLevelNum(String.valueOf(l));

		}
	}

	public static boolean isDdnaLevel(int levelNum) {
		ArrayList<Integer> ddnaLevelArray = BubbleGame.getGame().getCustomData().getDdnaLevelNum();
		if (ddnaLevelArray != null) {
			return ddnaLevelArray.contains(levelNum);
		}
		return false;
	}

	/**
	 * mDoodleHelper is not used here.
	 */
	public static Level loadLevel(int levelNum, DoodleHelper mDoodleHelper) {
		String folder = "";
		if (gameMode == 1) {
			folder = "customDatab\\";
		} else {
			folder = "customData\\";
		}
		// If the mode's folder lacks this level's JSON, the level is read from customData instead.
		if (!Gdx.files.internal(folder + "Level" + levelNum + ".json").exists()) {
			folder = "customData" + "\\";
		}
		int[] starMarks = new int[3];
		LinkedList<Integer> newReadyBalls = new LinkedList<Integer>();
		// Reads the CSV on every call and fills starMarks and newReadyBalls in place, returning
		// the shot count.
		int ballNum = loadStarMark(loadLevelCsv(), levelNum, starMarks, newReadyBalls);
		FileHandle mFileHandle;
		if (Gdx.files.local("ddnaLevel\\Level"+levelNum+".json").exists()) {
			mFileHandle = Gdx.files.local("ddnaLevel\\Level"+levelNum+".json");
		} else {
			mFileHandle = Gdx.files.internal(folder + "Level" + levelNum + ".json");
		}
		System.out.println("DDNa loadDir="+mFileHandle);
		LinkedList<Bubble> bubbles = new LinkedList<Bubble>();
		ArrayList<LevelInfo.ColorType> allColor = new ArrayList<LevelInfo.ColorType>();
		String jsonString = mFileHandle.readString();
		System.out.println("DDNa load jsonString="+jsonString);
		PythonDict data = new Json().fromJson(PythonDict.class, jsonString);
		PythonArray ballList = (PythonArray) data.get("bubble");
		// Example: code "120305" gives C=12, H=3, L=5, which decodeBubbleCode turns into an ICE
		// bubble with wood number 2. Each code needs at least six characters for the substrings to
		// work.
		for (int i=0; i<ballList.size(); i++) {
			// each code is two digits each of type, row and column
			String ballCode = ballList.get(i).toString();
			int C = Integer.parseInt(ballCode.substring(0,2));
			int H = Integer.parseInt(ballCode.substring(2,4));
			int L = Integer.parseInt(ballCode.substring(4,6));
			bubbles.add(decodeBubbleCode(C,H,L));
		}
		PythonArray colorList = (PythonArray) data.get("a");
		for (int i = 0; i < colorList.size(); i++) {
			int item = ((Long) colorList.get(i)).intValue();
			allColor.add(LevelInfo.ColorType.forNumber(item));
		}
		// Replaces the first CSV threshold with a score derived from the bubbles, so only the
		// second and third thresholds come from the CSV.
		calcLevelMark(bubbles, starMarks);
		return new Level(levelNum, ballNum, starMarks, newReadyBalls, bubbles, allColor);
	}

	/**
	 * Codes up to 10 are plain color numbers. 11 to 13 are ICE with wood number C%10, and 14 and
	 * 15 are INTERVALHOLE, shown only for 15. Above 15, the tens digit picks the modifier and the
	 * ones digit the color: 2x sets sub/add 1 and 3x sets 2, 4x sets ghost 1 and 5x sets 2, 6x
	 * sets dye. 16 to 19 and 70 and up fall to the default branch and become color-changing, so 23
	 * gives color 3 with sub/add 1.
	 */
	public static Bubble decodeBubbleCode(int C, int H, int L) {
		Bubble mBubble = null;
		if (C<=10) {
			mBubble = new Bubble(H,L,LevelInfo.ColorType.forNumber(C));
		} else if (C<=13) {
			mBubble = new Bubble(H,L,LevelInfo.ColorType.ICE);
			mBubble.setWoodNum(C%10);
		} else if(C<=15) {
			mBubble = new Bubble(H,L,LevelInfo.ColorType.INTERVALHOLE);
			mBubble.setHoleShow(!(C==14));
		} else {
			switch (C/10) {
				case 2:
				case 3:
					mBubble = new Bubble(H,L,LevelInfo.ColorType.forNumber(C%10));
					mBubble.setIsSubOrAdd((C/10==2)?1:2);
					break;
				case 4:
				case 5:
					mBubble = new Bubble(H,L,LevelInfo.ColorType.forNumber(C%10));
					mBubble.setGhostType((C/10==4)?1:2);
					break;
				case 6:
					mBubble = new Bubble(H,L,LevelInfo.ColorType.forNumber(C%10));
					mBubble.setDye(true);
					break;
				default:
					mBubble = new Bubble(H,L,LevelInfo.ColorType.forNumber(C%10));
					mBubble.setChangeColor(true);
					break;
			}
		}
		return mBubble;
	}

	/**
	 * Windows line endings are folded to "\n" first, so no trailing "\r" stays on a field.
	 */
	public static String[] loadLevelCsv() {
		String folder = "";
		if (gameMode == 1) {
			folder = "customDatab\\";
		} else {
			folder = "customData\\";
		}
		FileHandle mFileHandle = Gdx.files.internal(folder + "levels.csv");
		String levelList = mFileHandle.readString("UTF-8");
		levelList = levelList.replace("\r\n", "\n");
		return levelList.split("\n");
	}

	public static Level loadJpLevel(int levelNum, DoodleHelper mDoodleHelper) {
		// maps the file's color indices to ColorType numbers
		int colorIndexToNumber[] = {0, 3, 1, 4, 5, 2, 6};
		int[] starMarks = new int[3];
		LinkedList<Integer> newReadyBalls = new LinkedList<Integer>();
		ArrayList<LevelInfo.ColorType> allColor = new ArrayList<LevelInfo.ColorType>();
		FileHandle mFileHandle = Gdx.files.internal(levelNum + ".txt");
		String bubbleStr = mFileHandle.readString("UTF-8");
		// Lines must end in "\r\n". With only "\n" there is a single element and the header parse
		// fails.
		String bubblesArray[] = bubbleStr.split("\r\n");
		LinkedList<Bubble> bubbles = new LinkedList<Bubble>();
		int ballNum = 0;
		int bubbleNum = 0;
		try {
			bubbleNum = Integer.parseInt(bubblesArray[3].split(",")[0]);
			ballNum = Integer.parseInt(bubblesArray[3].split(",")[1]);
			try {
				starMarks[0] = Integer.parseInt(bubblesArray[1].split(",")[1]);
				starMarks[1] = Integer.parseInt(bubblesArray[1].split(",")[2]);
				starMarks[2] = Integer.parseInt(bubblesArray[1].split(",")[3]);
				String imageArr[] = bubblesArray[2].split(",");
				String colorArr[] = bubblesArray[0].split(",");
				for (int i = 1; i < colorArr.length; i++) {
					// Field 0 is skipped. An index such as 1 maps through the table to color
					// number 3.
					allColor.add(LevelInfo.ColorType.forNumber(colorIndexToNumber[Integer.parseInt(colorArr[i])]));
				}
				for (int i = 1; i < imageArr.length; i++) {
					// Each 0 in the image line queues one shot whose color is drawn at random from
					// allColor, which must therefore already be filled.
					if (Integer.parseInt(imageArr[i]) == 0) {
						newReadyBalls
								.add((allColor.get(MathUtils.random(allColor.size() - 1)).getNumber()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 4; i < bubbleNum + 4; i++) {
			// Fields are column, row, color index and type, in that order.
			String bubbleInfo[] = bubblesArray[i].split(",");
			int H = Integer.parseInt(bubbleInfo[1]);
			int L = Integer.parseInt(bubbleInfo[0]);
			int color = Integer.parseInt(bubbleInfo[2]);
			int type = Integer.parseInt(bubbleInfo[3]);
			Bubble mBubble = new Bubble(H, L);
			mBubble.setChangeColor(false);
			mBubble.setGhostType(0);
			mBubble.setHoleShow(false);
			mBubble.setIsSubOrAdd(0);
			mBubble.setHoleShow(false);
			mBubble.setWoodNum(0);
			bubbles.add(mBubble);
			boolean isColorable = true;
			// Any color index above 6, including 99, becomes RANDOMCOLOR and blocks the later
			// mapping that would otherwise index past the table.
			if (color > 6 && color != 99) {
				mBubble.setColor(LevelInfo.ColorType.RANDOMCOLOR);
				isColorable = false;
			} else if (color == 99) {
				mBubble.setColor(LevelInfo.ColorType.RANDOMCOLOR);
				isColorable = false;
			}
			// Types 1, 2, 3 and 9 set a fixed kind whatever the color. Type 4 is color-changing,
			// 20 and 21 set ghost 1 and 2, and 61 and 60 set sub/add 1 and 2. Any other type only
			// takes the mapped color.
			if (type == 1) {
				mBubble.setColor(LevelInfo.ColorType.WOOD);
			} else if (type == 2) {
				mBubble.setColor(LevelInfo.ColorType.CRYSTAL);
			} else if (type == 3) {
				mBubble.setColor(LevelInfo.ColorType.HOLE);
			} else if (type == 4) {
				mBubble.setChangeColor(true);
				if (isColorable) {
					mBubble.setColor(LevelInfo.ColorType.forNumber(colorIndexToNumber[color]));
				}
			} else if (type == 20 || type == 21) {
				if (isColorable) {
					mBubble.setColor(LevelInfo.ColorType.forNumber(colorIndexToNumber[color]));
				}
				mBubble.setGhostType((type == 20) ? 1 : 2);
			} else if (type == 61) {
				if (isColorable) {
					mBubble.setColor(LevelInfo.ColorType.forNumber(colorIndexToNumber[color]));
				}
				mBubble.setIsSubOrAdd(1);
			} else if (type == 60) {
				if (isColorable) {
					mBubble.setColor(LevelInfo.ColorType.forNumber(colorIndexToNumber[color]));
				}
				mBubble.setIsSubOrAdd(2);
			} else if (type == 9) {
				mBubble.setColor(LevelInfo.ColorType.CLOUD);
			} else {
				if (isColorable) {
					mBubble.setColor(LevelInfo.ColorType.forNumber(colorIndexToNumber[color]));
				}
			}
			// Runs after the type switch, so every bubble from this format ends with wood number 2
			// and its hole hidden.
			mBubble.setHoleShow(false);
			mBubble.setWoodNum(2);

		}
		return new Level(levelNum, ballNum, starMarks, newReadyBalls, bubbles, allColor);
	}

	/**
	 * Overwrites starMarks[0] with a score of 10 per bubble whose color number is below 6 and 20
	 * for any other color. Bubbles with no color add nothing, so numbers 1, 2 and 7 give 40.
	 */
	static void calcLevelMark(LinkedList<Bubble> bubbles, int[] starMarks) {
		int mark = 0;
		for (Bubble bubble : bubbles) {

			LevelInfo.ColorType type = (bubble.getColor());
			if (type != null) {
				if (type.getNumber() < 6) {
					mark = (mark + 10);
				} else {
					mark = (mark + 20);
				}
			}
		}
		starMarks[0] = mark;
	}

	static int loadStarMark(String[] levelCsv, int levelNum, int[] starMarks, LinkedList<Integer> newReadyBalls) {
		// The level number indexes the CSV line directly. Past the end, 0 is returned and starMarks
		// stays all zeros.
		if (levelNum >= levelCsv.length) {
			return 0;
		}
		return dealLevelInfoStr(levelCsv[levelNum], starMarks, newReadyBalls);
	}

	/**
	 * Field 0 is the level number and field 1 the boss flag, both read by loadBossLevels. Fields 2
	 * to 4 are thresholds, 5 the shot count, 6 the preset-shot count, and the colors follow from
	 * field 7. For "12,0,100,200,300,30,2,1,4" this gives thresholds 100/200/300, 30 shots and
	 * preset shots [1,4].
	 */
	static int dealLevelInfoStr(String levelsInfoStr, int[] starMarks, LinkedList<Integer> newReadyBalls) {
		int ballNum = 0;
		String levelInfo[] = levelsInfoStr.split(",");
		starMarks[0] = Integer.parseInt(levelInfo[2]);
		starMarks[1] = Integer.parseInt(levelInfo[3]);
		starMarks[2] = Integer.parseInt(levelInfo[4]);
		// 这关开始时每个泡泡的颜色
		ballNum = Integer.parseInt(levelInfo[5]);
		int newReadyBallNum = Integer.parseInt(levelInfo[6]);
		for (int j = 0; j < newReadyBallNum; j++) {
			newReadyBalls.add(Integer.valueOf(levelInfo[7 + j]));
		}
		return ballNum;
	}
		
	
	/**
	 * Produces versionName, then "levelinfo", then uppercase hex of the gzipped protobuf. A copy
	 * is also written to fileString.txt in local storage.
	 */
	static String levelToString(LevelInfo.Level level, String versionName) {
		String fileString = versionName+"levelinfo";
		fileString = fileString + ByteConvertUtil.bytesToHexString(gZip(level.toByteArray()));
		Gdx.files.local("fileString.txt").writeString(fileString, false, "UTF-8");
		return fileString;
	}
	
	/**
	 * Splits on "levelinfo": the part before it is a comma list whose first entry names the file
	 * "Level"+entry and the stored key, and the part after is the hex payload. The whole prefix is
	 * stored under that key, and the key plus "version" gets the current "ddnaVersionName" value,
	 * or "local" when none is stored.
	 */
	public static void stringSaveLevel(String levelString, DoodleHelper mDoodleHelper) {
		String[] levelDataStrArr = levelString.split("levelinfo");
		String[] versionArray = levelDataStrArr[0].split(",");
		String base = Gdx.files.getLocalStoragePath();
		String path = base+"Level"+versionArray[0];
		File file = new File(path);
		try {
			// Skips the write when the resolved target does not sit under local storage, e.g. a
			// first entry of "../x".
			if (!isInsideFolder(base, file)) {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		try {
			LevelInfo.Level.parseFrom(unGZip(ByteConvertUtil.hexToByteArray(levelDataStrArr[1]))).writeTo(bos);
			bos.flush();
			mDoodleHelper.syncPutString(versionArray[0], levelDataStrArr[0]);
			mDoodleHelper.syncPutString(versionArray[0] + "version", mDoodleHelper.syncGetString("ddnaVersionName", "local"));
		} catch (IOException | RuntimeException e) {
			// On a write error or a payload that is not gzip, the partial file is removed and its
			// key is cleared, so no half-written level stays registered.
			if (file.exists()) {
				mDoodleHelper.syncPutString(versionArray[0], null);
				file.delete();
			}
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The separator is
	 * added to the base so that a sibling such as "/data2" does not match "/data".
	 */
	private static boolean isInsideFolder(String base, File file) throws IOException {
		String basePath = new File(base == null || base.isEmpty() ? "." : base).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * Reads in 1 KB chunks until end of stream. Any error, such as input that is not gzip, is
	 * printed and null is returned.
	 */
	public static byte[] unGZip(byte[] data) {
		byte[] b = null;

		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		try (GZIPInputStream gzip = new GZIPInputStream(bis)) {
			byte[] buf = new byte[1024];
			int num = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((num = gzip.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, num);
			}
			b = baos.toByteArray();
			baos.flush();
			baos.close();
			gzip.close();
			bis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return b;
	}

	/**
	 * finish() writes the gzip trailer before the buffer is read; on any exception null is
	 * returned.
	 */
	public static byte[] gZip(byte[] data) {
		byte[] b = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			gzip.finish();
			gzip.close();
			b = bos.toByteArray();
			bos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return b;
	}

	public static void loadBossLevels() {
		// Rebuilds the list from scratch and caches the CSV lines. Row 0 is skipped, and a row is
		// a boss level when field 1 is 1, its field 0 giving the number.
		bossLevelNum = new ArrayList<>();
		levelCsvLines = loadLevelCsv();
		for (int levelNum = 1; levelNum < levelCsvLines.length; levelNum++) {
			String levelInfo[] = levelCsvLines[levelNum].split(",");
			if (Integer.parseInt(levelInfo[1])==1) {
				bossLevelNum.add(Integer.parseInt(levelInfo[0]));
			}
		}
	}

	public static boolean isBoss(int levelNum) {
		if (bossLevelNum==null) {
			loadBossLevels();
		}
		for (int i = 0; i < bossLevelNum.size(); i++) {
			if (levelNum == bossLevelNum.get(i)){
				return true;
			}
		}
		return false;
	}

	public static class ByteConvertUtil {
		/**
		 * Each byte is masked to 0 to 255 and padded to two digits, so -1 gives "FF" and 5 gives
		 * "05".
		 */
		public static String bytesToHexString(byte[] src) {
			StringBuilder stringBuilder = new StringBuilder(src.length);
			for (byte aSrc : src) {
				String hex = Integer.toHexString(aSrc & 0xFF);
				if (hex.length() < 2) {
					stringBuilder.append(0);
				}
				stringBuilder.append(hex.toUpperCase());
			}
			return stringBuilder.toString();
		}
		public static byte[] hexToByteArray(String inHex) {
			int hexlen = inHex.length();
			byte[] result;
			// An odd-length string gets a leading "0", so "ABC" becomes "0ABC" and yields bytes
			// 0x0A and 0xBC.
			if (hexlen % 2 == 1) {
				//奇数
				hexlen++;
				result = new byte[hexlen / 2];
				inHex = "0" + inHex;
			} else {
				//偶数
				result = new byte[hexlen / 2];
			}
			int j = 0;
			for (int i = 0; i < hexlen; i += 2) {
				result[j] = (byte) Integer.parseInt(inHex.substring(i, i + 2), 16);
				j++;
			}
			return result;
		}
	}
}
