/*
 * Builds physics bodies for the ground shapes of a Tiled map. generateObjects walks the layer
 * named objects, and for each object whose type property is ground it has MapBodyManager create
 * the body. It then stores the body on a new Ground and links the body's user data back to it.
 * Objects with no type or another type are skipped.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.MapBodyManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Ground {
	public static final String userData = "Ground";
	Body body;

	public void setBody(Body body) {
		this.body = body;
	}

	public Body getBody() {

		return body;
	}

	public static List<Ground> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager)

	{
		List<Ground> grounds = new ArrayList<Ground>();

		MapLayer layer = tiledMap.getLayers().get("objects");

		MapObjects objects = layer.getObjects();

		Iterator<MapObject> objectIt = objects.iterator();
		while (objectIt.hasNext()) {
			MapObject obj = objectIt.next();
			String type = (String) obj.getProperties().get("type");
			if (type != null) {
				if (type.equals("ground")) {
					Ground ground = new Ground();

					Body new_body = mapBodyManager.createPhysicsForObject(world, obj, false);
					float x = (Float) obj.getProperties().get("x");
					float y = (Float) obj.getProperties().get("y");
					float width = (Float) obj.getProperties().get("width");
					float height = (Float) obj.getProperties().get("height");
					float angle = obj.getProperties().get("rotation", 0f, Float.class);

					// User data points back to this Ground so code holding only the body can reach
					// it.
					new_body.setUserData(ground);
					ground.setBody(new_body);
					grounds.add(ground);

				}
			}

		}

		return grounds;
	}

}
