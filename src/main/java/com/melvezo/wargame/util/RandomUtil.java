package com.melvezo.wargame.util;

import java.util.Random;

public class RandomUtil {
    private static final Random random = new Random();

    /**
     * A random int from min to max, both included.
     */
    public static int getRandom(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
