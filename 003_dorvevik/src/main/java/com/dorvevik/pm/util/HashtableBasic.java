/*
 * Base for hash tables that grow by rehashing into a prime-sized bucket array, with helpers that
 * find such sizes by trial division.
 */
package com.dorvevik.pm.util;

public abstract class HashtableBasic
{
    public abstract void clear();

    /**
     * Steps upward from start until isPrime holds; for example, doubling 101 gives 202, and the
     * search ends at 211.
     */
    static int getNextPrime(int start)
    {
        int num = start;
        while (!isPrime(num))
        {
            ++num;
        }
        return num;
    }

    public abstract boolean isEmpty();

    static boolean isPrime(final int in_num)
    {
        int max = (int) Math.sqrt(in_num);
        for (int i = 2; i <= max; ++i)
        {
            final int r = in_num % i;
            if (r == 0)
            {
                return false;
            }
        }
        return true;
    }

    abstract void rehash();

    public abstract int size();

}
