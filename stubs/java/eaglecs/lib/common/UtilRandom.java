package eaglecs.lib.common;

import java.util.Random;

/**
 * Stand-in for the maker's library (not served by any registry): random numbers and indexes.
 */
public class UtilRandom {
    private static final Random RANDOM = new Random();

    /** A whole number from min to max, both included. */
    public static int random(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** An index from min to max other than except; the range must hold another value. */
    public static int getRandomIndex(int except, int min, int max) {
        int rs;
        do {
            rs = random(min, max);
        } while (rs == except);
        return rs;
    }

    /** An index from min to max other than both excepted ones. */
    public static int getRandomIndex(int except1, int except2, int min, int max) {
        int rs;
        do {
            rs = random(min, max);
        } while (rs == except1 || rs == except2);
        return rs;
    }
}
