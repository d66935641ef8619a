/*
 * Holds a list of PackageData entries that starts empty.
 */
package com.zalvevik.models;

import java.util.ArrayList;
import java.util.List;

public class Packages {
    public List<PackageData> packages = new ArrayList<PackageData>();
}
