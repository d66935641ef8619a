package com.zalvevik.models;

public class LevelData
{
    /**
     * -1 is the value when no time is given.
     */
    public int time = -1;
    // board cells
    public int[][] d;
    // column count
    public int c;
    // row count
    public int r;
    public LevelData()
    {
        time = -1;
    }

    public LevelData(int time)
    {
        this.time = time;
    }
}
