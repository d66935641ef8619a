/*
 * Keeps one global undo history of line edits, where each Step records a Line and whether it was
 * created or removed. undoStep takes the newest entry and reverses it, and an empty history does
 * nothing. clearAll also calls Line.clear.
 */
package com.zalvevik.GameObjects;

import java.util.ArrayList;
import java.util.List;

public class Step
{

    public static List<Step> steps = new ArrayList<Step>();
    boolean isLineCreated = true;
    Line line;

    public Step(Line l, boolean isLineCreated)
    {
        this.line = l;
        this.isLineCreated = isLineCreated;
    }

    public static void undoStep()
    {
        if (steps.size() > 0)
        {
            Step last = steps.get(steps.size() - 1);

            // A created line is destroyed and a removed line is recreated, then the entry is
            // dropped.
            if (last.isLineCreated)
            {
                last.line.destroyLine();
            } else
            {
                last.line.createLine();
            }

            steps.remove(last);
        }
    }

    public static void add(Line line, boolean isCreated)
    {
        steps.add(new Step(line, isCreated));
    }

    public static void clearAll()
    {
        steps.clear();
        Line.clear();
    }
}
