/*
 * Image widget drawn from a menu atlas region that can own a dropdown of other MapItems.
 * addDropItem scales and hides each child. toggleDropDown either stacks the children below a point
 * and shows them, or hides them all. setDropDown sets every child's visibility without moving it,
 * and isDropDownVisible records the state last applied.
 */
package com.zalvevik.mapStore;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

public class MapItem extends Image
{
    public List<MapItem> dropItems = new ArrayList<MapItem>();
    public boolean isDropDownVisible = false;
    public int Name;
    public MapItem(String name, int i)
    {
        super(AssetLoader.menu_atlas.findRegion(name));
        // The actor name is the number as text, while Name keeps the same number as an int.
        setName(i + "");
        Name = i;
        setWidth(50);
        setHeight(50);
        setVisible(true);
    }

    public void toggleDropDown(float x, float y)
    {
        if (!isDropDownVisible) {

            int pix  = 1;
            for(MapItem i : dropItems)
            {
                // The nth child goes 25*n below y at the same x: with y = 200, the first lands at
                // 175 and the second at 150.
                i.setPosition(x, y - (pix++)*25);
                i.setVisible(true);
            }

            isDropDownVisible = true;
        }
        else
        {
            for(MapItem i : dropItems)
            {
                i.setVisible(false);
            }

            isDropDownVisible = false;
        }

    }

    public void setDropDown(boolean visible)
    {
        for(MapItem i : dropItems)
        {
            i.setVisible(visible);
        }
        isDropDownVisible = visible;
    }

    public void addDropItem(MapItem widget)
    {
        dropItems.add(widget);
        widget.setScale(Constants.SCALE);
        widget.setVisible(false);
    }
}
