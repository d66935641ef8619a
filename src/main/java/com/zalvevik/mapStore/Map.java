/*
 * Wraps a list of Data records that starts empty.
 */
package com.zalvevik.mapStore;

import java.util.ArrayList;
import java.util.List;

public class Map {
    public List<Data> maps = new ArrayList<Data>();
}
