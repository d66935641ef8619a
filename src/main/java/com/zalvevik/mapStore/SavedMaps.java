/*
 * Holds a list of level strings that starts empty.
 */
package com.zalvevik.mapStore;

import java.util.ArrayList;
import java.util.List;

public class SavedMaps
{
    public List<String> levels = new ArrayList<String>();
    public SavedMaps()
    {

    }
}
