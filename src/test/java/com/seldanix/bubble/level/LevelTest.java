/*
 * Tests how levels are saved, imported and loaded. A level is written as a protobuf file and read
 * back. A level is packed into a hex text and then imported into local storage, where paths that
 * leave the storage folder and data that is not a level are turned away. Remote levels from a JSON
 * dictionary replace bundled ones of the same number, a level is read from the txt format, and
 * boss numbers are checked. Each test starts a new device, and the DoodleHelper key store comes
 * from that device's game.
 */
package com.seldanix.bubble.level;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.LevelInfo.ColorType;
import com.seldanix.bubble.ad.DoodleHelper;
import com.seldanix.bubble.device.Device;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.util.PythonDict;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Robolectric runner is needed because Device.start builds the Android launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    private DoodleHelper helper;

    @Before
    public void startTheGame() {
        // A new device for each test gives that test its own launcher and its own game helper, so
        // keys that one test stores are read back only through this helper.
        helper = Device.start().game().getDoodleHelper();
    }

    /** saveLevel writes into the working directory: the file is read back and removed. */
    @Test
    public void saveLevelWritesTheLevelAsProtobuf() throws Exception {
        Level level = Level.loadLevel(2, helper);
        // The number is changed so that saveLevel writes to Level987654 and cannot overwrite the
        // file of a real level.
        level.setLevelNum(987654);
        File file = new File("Level987654");
        try {
            Level.saveLevel(level);
            LevelInfo.Level saved;
            try (InputStream in = new FileInputStream(file)) {
                saved = LevelInfo.Level.parseFrom(in);
            }
            assertEquals(level.getBubbles().size(), saved.getBubbleCount());
            Bubble first = level.getBubbles().getFirst();
            assertEquals(first.getColor(), saved.getBubble(0).getColorType());
            assertEquals(first.getH(), saved.getBubble(0).getH());
            assertEquals(first.getL(), saved.getBubble(0).getL());
            // The colour list must come back in the same order, because assertEquals compares the
            // two lists element by element.
            assertEquals(level.getAllColor(), saved.getAllColorTypeList());
        } finally {
            // Deleting in finally clears the working directory even when an assertion above fails.
            file.delete();
        }
    }

    @Test
    public void levelStringSavesIntoLocalStorageOnly() throws Exception {
        LevelInfo.Level level = LevelInfo.Level.newBuilder()
                .addBubble(LevelInfo.Bubble.newBuilder().setColorType(ColorType.ICE).setH(1).setL(2).setWoodNum(3))
                .addAllColorType(ColorType.GREEN).build();
        // The text must be the given prefix, then "levelinfo", then upper-case hex; levelToString
        // also writes that same text to fileString.txt in local storage.
        String text = Level.levelToString(level, "7,b");
        assertTrue(text, text.matches("7,blevelinfo[0-9A-F]+"));
        assertEquals(text, Gdx.files.local("fileString.txt").readString("UTF-8"));

        // The level number is taken from before the comma (7). The level is written to Level7, the
        // whole prefix "7,b" is stored under key "7", and "local" is stored under "7version".
        Level.stringSaveLevel(text, helper);
        File base = new File(Gdx.files.getLocalStoragePath());
        try (InputStream in = new FileInputStream(new File(base, "Level7"))) {
            assertEquals(level, LevelInfo.Level.parseFrom(in));
        }
        assertEquals("7,b", helper.syncGetString("7", "none"));
        assertEquals("local", helper.syncGetString("7version", "none"));

        // LevelDir must exist so that the path resolves. For example, Level + "Dir/../../escaped"
        // gives LevelDir/../../escaped, which points one folder above the local storage.
        assertTrue(new File(base, "LevelDir").mkdir());
        // substring(3) drops "7,b", so the same valid data is given the name "Dir/../../escaped".
        Level.stringSaveLevel("Dir/../../escaped" + text.substring(3), helper);
        assertFalse(new File(base.getParentFile(), "escaped").exists());
        assertEquals("none", helper.syncGetString("Dir/../../escaped", "none"));

        // The hex and gzip wrapping are valid, but the single byte inside does not parse as a
        // Level, so neither a file nor a key may appear.
        String notALevel = "8levelinfo" + Level.ByteConvertUtil.bytesToHexString(Level.gZip(new byte[]{(byte) 0xFF}));
        Level.stringSaveLevel(notALevel, helper);
        assertFalse(new File(base, "Level8").exists());
        assertEquals("none", helper.syncGetString("8", "none"));
    }

    @Test
    public void remotelyGivenLevelsAreStoredAndLoadFirst() {
        Level.saveDdnaLevel(new Json().fromJson(PythonDict.class, "{levelTestB3:{l:3,bubble:[\"010004\",\"110105\"],a:[1]},"
                + "levelTestA4:{l:4,bubble:[\"000000\"],a:[0]},levelTestB5:{l:5,bubble:[\"020000\"],a:[2]}}"));
        // Saving level 3 a second time must not add it to the list again, and the levels from the
        // first call stay in the list.
        Level.saveDdnaLevel(new Json().fromJson(PythonDict.class, "{levelTestB3:{l:3,bubble:[\"010004\",\"110105\"],a:[1]}}"));
        // Only 3 and 5 are recorded, in that order; the level-4 entry from the first call is not.
        assertEquals(Arrays.asList(3, 5), BubbleGame.getGame().getCustomData().getDdnaLevelNum());
        assertTrue(Level.isDdnaLevel(3) && Level.isDdnaLevel(5));
        assertFalse(Level.isDdnaLevel(4));

        Level level = Level.loadLevel(3, helper);
        assertEquals(2, level.getBubbles().size());
        assertEquals(ColorType.PURPLE, level.getBubbles().get(0).getColor());
        assertEquals(ColorType.ICE, level.getBubbles().get(1).getColor());
        assertEquals(1, level.getBubbles().get(1).getWoodNum());
        assertEquals(List.of(ColorType.PURPLE), level.getAllColor());
        // Level 4 was not recorded as remote, so the bundled version loads, and it has more
        // bubbles than the single one sent remotely.
        assertTrue("the bundled level 4 stays", Level.loadLevel(4, helper).getBubbles().size() > 1);
    }

    @Test
    public void jpLevelReadsTheTxtFormat() {
        // Rows are separated by CRLF. Rows starting with c, s and i come first, then a header row
        // holding the bubble count and the ball count (4 and 25), then one row for each bubble.
        Level level = loadJp(900, "c,1,2\r\ns,100,200,300\r\ni,0,1,0\r\n4,25\r\n"
                + "0,0,1,0\r\n1,0,2,1\r\n2,0,99,4\r\n3,1,2,20\r\n");
        assertEquals(25, level.getBallNum());
        assertArrayEquals(new int[]{100, 200, 300}, level.getStarMark());
        assertEquals(List.of(ColorType.GREEN, ColorType.PURPLE), level.getAllColor());
        assertEquals(2, level.getReadyBalls().size());
        assertTrue(List.of(3, 1).containsAll(level.getReadyBalls()));
        List<Bubble> bubbles = level.getBubbles();
        assertEquals(4, bubbles.size());
        assertEquals(ColorType.GREEN, bubbles.get(0).getColor());
        assertEquals(ColorType.WOOD, bubbles.get(1).getColor());
        assertEquals(ColorType.RANDOMCOLOR, bubbles.get(2).getColor());
        assertTrue(bubbles.get(2).isChangeColor());
        assertEquals(ColorType.PURPLE, bubbles.get(3).getColor());
        assertEquals(1, bubbles.get(3).getGhostType());
        assertEquals(1, bubbles.get(3).getH());
        assertEquals(3, bubbles.get(3).getL());
        assertEquals(2, bubbles.get(0).getWoodNum());

        // With a star row that does not parse ("s,x"), all three marks stay zero, yet the ball
        // count and the bubble row are still read.
        Level badStars = loadJp(901, "c,1\r\ns,x\r\ni\r\n1,9\r\n0,0,1,0\r\n");
        assertEquals(9, badStars.getBallNum());
        assertArrayEquals(new int[3], badStars.getStarMark());
        assertEquals(1, badStars.getBubbles().size());

        // A header that does not parse leaves the ball count at 0 and skips the bubble row that
        // follows it.
        Level badHeader = loadJp(902, "c,1\r\ns,1,2,3\r\ni\r\nbad\r\n0,0,1,0\r\n");
        assertEquals(0, badHeader.getBallNum());
        assertTrue(badHeader.getBubbles().isEmpty());
    }

    @Test
    public void bossLevelsComeFromTheBossColumn() {
        assertTrue(Level.isBoss(40) && Level.isBoss(80) && Level.isBoss(600));
        // Each boss number is checked next to its neighbours, so a lookup that is off by one fails
        // here.
        assertFalse(Level.isBoss(1) || Level.isBoss(39) || Level.isBoss(41));
    }

    /** Reads N.txt, written to local storage, through a Gdx.files whose internal files are the local ones. */
    private Level loadJp(int number, String text) {
        // Gdx.files is static, so the real instance is kept here to be put back afterwards.
        Files files = Gdx.files;
        // Passing false overwrites any earlier N.txt for the same number.
        Gdx.files.local(number + ".txt").writeString(text, false, "UTF-8");
        // The proxy sends internal(path) to local(path) and passes every other Files method
        // through unchanged to the real instance.
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class},
                (proxy, method, args) -> method.getName().equals("internal")
                        ? files.local((String) args[0]) : method.invoke(files, args));
        try {
            return Level.loadJpLevel(number, helper);
        } finally {
            // Restoring in finally stops a load that throws from leaving the proxy in place for
            // later tests.
            Gdx.files = files;
        }
    }
}
