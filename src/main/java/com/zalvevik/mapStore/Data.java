/*
 * Holds the fields of one stored map record, with several counters preset to zero, and derives a
 * difficulty percentage from its try and win counts.
 */
package com.zalvevik.mapStore;

public class Data {
    public String user_id = "lax";
    public String fbid = "";
    public String map_id = "";
    public String data = "";
    public int wins;
    public int all_wins;
    public int plays;
    public int tries;
    public int won = 0;
    public int likes;
    public int dislikes;
    public int ratings;
    public int liked = 0;
    public int disliked = 0;
    public float average_rating;
    public int rating = 0;
    public int p = 0;
    public String fb_name;

    /**
     * Returns the truncated percent of tries not won: all_wins 30 over tries 120 gives 100 - 25 =
     * 75; zero tries returns 0 instead of dividing.
     */
    public int getDifficulty()
    {
        if(tries == 0)
            return 0;

        int diff = (int) (100 - ((all_wins/(float)tries)*100));

        return diff;
    }
}
