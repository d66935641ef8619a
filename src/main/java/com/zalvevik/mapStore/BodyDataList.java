/*
 * Holder for a public list of Float arrays that starts empty.
 */
package com.zalvevik.mapStore;

import java.util.ArrayList;
import java.util.List;

public class BodyDataList
{
    public List<Float[]> list  = new ArrayList<Float[]>();

	public BodyDataList()
    {
    }
}
