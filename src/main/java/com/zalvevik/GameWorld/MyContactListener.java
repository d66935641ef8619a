/*
 * Routes Box2D contact events to game objects. When a contact begins, both fixture orders are
 * checked. A released GameObject is marked touched, and a GameObject touching a Ground body gets
 * setAction, which for a Pin turns it red and pushes it down. End, pre-solve and post-solve events
 * change nothing.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.zalvevik.GameObjects.Ground;
import com.zalvevik.superclasses.GameObject;

public class MyContactListener implements ContactListener
{
    GameWorld world;

    public MyContactListener(GameWorld myworld)
    {
        world = myworld;
    }

    @Override
    public void beginContact(Contact contact)
    {
        Fixture fA = contact.getFixtureA();
        Fixture fB = contact.getFixtureB();

        // Both orders are always tried because Box2D gives no fixed order: a released object
        // touching Ground is marked touched whichever fixture Ground is.
        beginContact(fA, fB);
        beginContact(fB, fA);
    }

    /**
     * Returns whether fB's object was activated by Ground on fA. Both callers ignore the result.
     */
    private boolean beginContact(Fixture fA, Fixture fB)
    {
        // Becomes true only when a GameObject touches Ground.
        boolean isAnchorFixture = false;

        if (fA.getBody().getUserData() instanceof GameObject)
        {
            if (!fA.isSensor() && !fB.isSensor())
            {
                if (((GameObject) fA.getBody().getUserData()).touchCount < 3)
                {
                }
            }
            // Only released objects are marked, so contacts made before release leave the flag as
            // it was.
            if (((GameObject) fA.getBody().getUserData()).isReleased)
                ((GameObject) fA.getBody().getUserData()).setTouched(true);
        }

        if (fB.getBody().getUserData() instanceof GameObject)
        {
            // Ground is tested only on the first fixture. The swapped call from beginContact
            // covers the other order.
            if (fA.getBody().getUserData() instanceof Ground)
            {
                ((GameObject) fB.getBody().getUserData()).setAction();
                isAnchorFixture = true;
            }
        }

        return isAnchorFixture;
    }

    @Override
    public void endContact(Contact contact)
    {
        Fixture fa = contact.getFixtureA();
        Fixture fb = contact.getFixtureB();
        // Called in both orders, as for beginContact, though the per-fixture handler does nothing.
        endContact(fa, fb);
        endContact(fb, fa);
    }

    private void endContact(Fixture fA, Fixture fB)
    {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold)
    {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse)
    {

    }


}
