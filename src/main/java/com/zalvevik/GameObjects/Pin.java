/*
 * Builds pin game objects from the map's "objects" layer and reacts when a pin is activated.
 * generateObjects takes each map object whose "type" is "pin", rotates it by its "degree"
 * property, gets a body for it from the MapBodyManager, and links body and pin both ways through
 * user data. setAction only raises a flag. The next update call then swaps in the red sprite,
 * keeping the rotation, pushes the body down, and clears the flag.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Pin extends GameObject
{

    public static final String userData = "Pin";
    Body body;
    /**
     * Set by setAction and cleared by the next update, so several activations between two updates
     * give a single push.
     */
    boolean isActivated = false;

    public Pin()
    {
        super(new Sprite(AssetLoader.menu_atlas.findRegion("pin")));
    }

    public void setBody(Body body)
    {
        this.body = body;
        this.body.setUserData(this);
    }

    @Override
    public void update(World world, float deltaTime)
    {
        if (isActivated)
        {
            Sprite s = new Sprite(AssetLoader.menu_atlas.findRegion("red_pin"));
            s.setRotation(this.getRotation());
            this.set(s);
            // A downward force on the centre that also wakes the body. Clearing the flag on the
            // next line stops it from being applied again on later frames.
            body.applyForceToCenter(new Vector2(0, -200), true);
            isActivated = false;
        }
    }

    public static List<Pin> generateObjects(World world, TiledMap map, MapBodyManager manager)
    {
        List<Pin> list = new ArrayList<>();

        MapLayer layer = map.getLayers().get("objects");
        MapObjects obj = layer.getObjects();
        Iterator<MapObject> it = obj.iterator();
        while (it.hasNext())
        {
            MapObject next = it.next();
            String type = (String) next.getProperties().get("type");
            // Map objects without a "type" property are skipped before any parsing.
            if (type == null) continue;

            float deg = 0;
            try
            {
                // A missing or unparsable "degree" leaves the rotation at 0, because every
                // exception here is swallowed.
                deg = Float.parseFloat((String) next.getProperties().get("degree"));
            } catch (Exception ignored)
            {
            }
            if (type.equals("pin"))
            {
                Pin pin = new Pin();
                pin.setRotation(deg);

                Body b = manager.createPhysicsForObject(world, next, false);
                b.setUserData(pin);
                pin.setBody(b);
                list.add(pin);
            }
        }

        return list;
    }

    @Override
    public Body getBody()
    {
        return body;
    }

    @Override
    public void setAction()
    {
        isActivated = true;
    }
}
