/*
 * Plain record of one level package's settings and progress counters, each preset to a default
 * value; p holds board size labels from 4x4 through 8x8.
 */
package com.zalvevik.models;

public class PackageData {
    public String id = "1";
    public String name = "Regular Package";
    public String details = "4x4 to 7x7 boards";
    public boolean isLocked = true;
    public int total = 150;
    public int solved = 3;
    public int current = 4;
    public boolean eye = true;
    public boolean breakLines = true;
    public boolean closedLevels = false;
    public int difficulty = 1;
    public int value = 10;
    public String[] p ={"4x4","5x5","6x6","7x7","8x8"};
}
