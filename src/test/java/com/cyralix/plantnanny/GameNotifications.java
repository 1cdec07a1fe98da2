package com.cyralix.plantnanny;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** What Java told the game: the lines "game: <type> <data>" that the game stand-in prints. */
public final class GameNotifications {
    private static final PrintStream console = System.out;
    private static ByteArrayOutputStream printed;

    private GameNotifications() {
    }

    /** Starts recording afresh; what is printed still reaches the console. */
    public static void record() {
        printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true) {
            @Override
            public void println(String line) {
                super.println(line);
                console.println(line);
            }
        });
    }

    /** The types posted since {@link #record()}, in order. */
    public static List<String> types() {
        List<String> types = new ArrayList<>();
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith("game: ")) {
                types.add(line.split(" ")[1]);
            }
        }
        return types;
    }
}
