/*
 * Holds a list of LevelData entries that starts empty.
 */
package com.zalvevik.models;

import java.util.ArrayList;

public class LevelsList
{
    public ArrayList<LevelData> levels= new ArrayList<LevelData>();
    public LevelsList()
    {
    }

}
