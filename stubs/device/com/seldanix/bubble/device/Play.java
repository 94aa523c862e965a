package com.seldanix.bubble.device;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Play the game on the stand-in device from standard input, one command a line, in stage coordinates
 * (720x1280, y up): tap X Y | drag X1 Y1 X2 Y2 | back | wait N (frames, 60 a second) | leave | comeback | quit.
 * The screen is printed at the start and after each command; the game runs on between commands.
 * Started by main through JUnit, since Robolectric needs its runner.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    private static final String USAGE = "commands: tap X Y | drag X1 Y1 X2 Y2 | back | wait N | leave | comeback | quit";
    /** frames played after a command before the screen is printed, so that its animations end */
    private static final int SETTLE = 40;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Play.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; )
                    lines.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();

        Device device = Device.start();
        device.runUntil(() -> !device.loading(), 60 * 60);
        device.frames(SETTLE);
        System.out.println(USAGE);
        System.out.print(device.describe());
        while (true) {
            String line = lines.poll();
            if (line == null) {
                device.frame();
                continue;
            }
            String[] w = line.trim().split("\\s+");
            float[] n = new float[w.length - 1];
            try {
                for (int i = 1; i < w.length; i++)
                    n[i - 1] = Float.parseFloat(w[i]);
            } catch (NumberFormatException e) {
                n = null;
            }
            String command = w[0] + "/" + (n == null ? -1 : n.length);
            switch (command) {
                case "tap/2":
                    device.tap(n[0], n[1]);
                    break;
                case "drag/4":
                    device.drag(n[0], n[1], n[2], n[3]);
                    break;
                case "back/0":
                    device.back();
                    break;
                case "wait/1":
                    device.frames((int) n[0]);
                    break;
                case "leave/0":
                    device.leave();
                    break;
                case "comeback/0":
                    device.comeBack();
                    break;
                case "quit/0":
                    return;
                default:
                    System.out.println(USAGE);
                    continue;
            }
            if (!w[0].equals("wait") && !w[0].equals("leave"))
                device.frames(SETTLE);
            System.out.print("> " + line.trim() + "\n" + device.describe());
        }
    }
}
