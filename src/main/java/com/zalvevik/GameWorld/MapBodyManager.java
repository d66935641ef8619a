/*
 * Converts one Tiled map object per call into a Box2D body with a single fixture, dividing every
 * pixel value by 100 to get meters. The object's "type" property picks the body type. Rectangles,
 * circles and ellipses place the body at their centre and build the shape around it. Polygons and
 * polylines leave the body at the origin and carry world-space vertices in the shape itself,
 * converted by toMeters.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.CircleMapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Turns Tiled map objects into Box2D bodies, static for "ground" objects and dynamic for the others
 * (pins are pushed by forces); map pixels are divided by 100 as everywhere else in the game.
 */
public class MapBodyManager {

    private static final float PIXELS_PER_METER = 100f;

    public MapBodyManager() {
    }

    /**
     * Builds a body with one fixture in the object's shape; an ellipse becomes a circle as
     * wide as the ellipse. isSensor makes the fixture detect contacts without colliding.
     */
    public Body createPhysicsForObject(World world, MapObject object, boolean isSensor) {
        BodyDef bodyDef = new BodyDef();
        // equals is called on the literal, so a missing property (null) gives DynamicBody instead
        // of throwing; only the exact string "ground" makes a static body.
        bodyDef.type = "ground".equals(object.getProperties().get("type")) ? BodyDef.BodyType.StaticBody
                : BodyDef.BodyType.DynamicBody;
        Shape shape;

        if (object instanceof RectangleMapObject) {
            Rectangle rectangle = ((RectangleMapObject) object).getRectangle();
            PolygonShape box = new PolygonShape();
            // setAsBox takes half extents and centres the box on the body, so the position is
            // moved to the rectangle's centre: a 200x50 rectangle at (100, 300) gives half extents
            // 1 x 0.25 m at position (2, 3.25).
            box.setAsBox(rectangle.width / 2 / PIXELS_PER_METER, rectangle.height / 2 / PIXELS_PER_METER);
            bodyDef.position.set((rectangle.x + rectangle.width / 2) / PIXELS_PER_METER,
                    (rectangle.y + rectangle.height / 2) / PIXELS_PER_METER);
            shape = box;
        } else if (object instanceof PolygonMapObject) {
            PolygonShape polygon = new PolygonShape();
            // getTransformedVertices already includes the object's position, so the body stays at
            // (0, 0) and the vertices themselves are in world meters.
            polygon.set(toMeters(((PolygonMapObject) object).getPolygon().getTransformedVertices()));
            shape = polygon;
        } else if (object instanceof PolylineMapObject) {
            ChainShape chain = new ChainShape();
            chain.createChain(toMeters(((PolylineMapObject) object).getPolyline().getTransformedVertices()));
            shape = chain;
        } else if (object instanceof CircleMapObject) {
            Circle circle = ((CircleMapObject) object).getCircle();
            CircleShape circleShape = new CircleShape();
            circleShape.setRadius(circle.radius / PIXELS_PER_METER);
            // The circle's x and y are used directly as the centre, unlike the ellipse below,
            // whose x and y are shifted by half its size.
            bodyDef.position.set(circle.x / PIXELS_PER_METER, circle.y / PIXELS_PER_METER);
            shape = circleShape;
        } else if (object instanceof EllipseMapObject) {
            Ellipse ellipse = ((EllipseMapObject) object).getEllipse();
            CircleShape circleShape = new CircleShape();
            // Only the width sets the radius: a 100x40 ellipse becomes a 0.5 m circle at its
            // bounding-box centre, and its height is used only for placing it.
            circleShape.setRadius(ellipse.width / 2 / PIXELS_PER_METER);
            bodyDef.position.set((ellipse.x + ellipse.width / 2) / PIXELS_PER_METER,
                    (ellipse.y + ellipse.height / 2) / PIXELS_PER_METER);
            shape = circleShape;
        } else {
            // Any other MapObject subclass throws before createBody, so the world gets no body for
            // it.
            throw new GdxRuntimeException("Unsupported map object: " + object.getClass().getName());
        }

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = isSensor;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture.
        shape.dispose();
        return body;
    }

    private float[] toMeters(float[] vertices) {
        float[] meters = new float[vertices.length];
        for (int i = 0; i < vertices.length; i++)
            meters[i] = vertices[i] / PIXELS_PER_METER;
        return meters;
    }
}
