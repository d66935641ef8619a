/*
 * Keeps the game's settings, progress, records and account data in one shared libGDX Preferences
 * object, with every member static. The prefs field must be assigned before any method runs. Each
 * setter writes one key and flushes at once, so every change persists on its own. Getters supply a
 * default when a key is absent. Several savers compare against the stored value first, so records
 * only improve. Per-level and per-package keys are built by appending ids to fixed prefixes, and
 * setLoggedIn ties local saving to cloud calls made through Constants.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Preferences;
import com.zalvevik.models.PackageData;

import java.io.IOException;
import java.io.StringReader;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class PrefsLoader {
	/**
	 * Every getter and setter dereferences this, so it must be set before the first call.
	 */
	public static Preferences prefs;
	public static boolean isLoggedIn;
	public static String profile_url="";
	public static String fbid,token;
	/**
	 * Epoch milliseconds; the static block gives it the class-load time until initialize replaces
	 * it with the stored value.
	 */
	public static long skipTime;	
	
	static {
		skipTime = System.currentTimeMillis();
	}
	/**
	 * Call after prefs and isLoggedIn are set: it rebuilds the profile picture address from the
	 * stored user id and loads skipTime.
	 */
	public static void initialize()
	{
		if(isLoggedIn){
			profile_url = "https://graph.facebook.com/"+getFBId()+"/picture?type=square";
		}
		skipTime = getSkipTime();
	}
	/**
	 * On first use this creates a random number from 0 to 21314323 as text and persists it, so
	 * later calls return the same value.
	 */
	public static String getPayLoad()
	{
		String fetched = prefs.getString("pdata", "");
		if(fetched.length() == 0)
		{
			fetched= new SecureRandom().nextInt(21314324)+"";
			savePayLoad(fetched );
		}
		return fetched;
	}
	public static void savePayLoad(String load)
	{

		prefs.putString("pdata", load);
		prefs.flush();
	}
	
	public static void saveMapsList(String load)
	{

		prefs.putString("mapsList", load);
		prefs.flush();
	}
	public static String getMapsList()
	{

		// Returns null, not an empty string, when no list was saved.
		return prefs.getString("mapsList", null);
		
	}
	public static void setSound(boolean on)
	{
		prefs.putBoolean("sound", on);
		prefs.flush();
	}
	public static void setZoom(boolean on)
	{
		prefs.putBoolean("zoom", on);
		prefs.flush();
	}
	
	public static void setSkipTime()
	{		
		// The in-memory copy and the stored key are updated together so both agree.
		skipTime =  System.currentTimeMillis();
		prefs.putLong("skipTime", skipTime);
		prefs.flush();
	}
	
	public static long getSkipTime()
	{
		// A missing key reads as -1, which stores the current time; the second read then finds
		// that value, so its default is only a fallback.
		if(prefs.getLong("skipTime", -1) == -1)setSkipTime();
		return prefs.getLong("skipTime", System.currentTimeMillis());
	}
	public static boolean getMusic()
	{
		return prefs.getBoolean("music", true);
	}
	public static boolean getSound()
	{
		return prefs.getBoolean("sound", true);
	}
	public static boolean getZoom()
	{
		return prefs.getBoolean("zoom", true);
	}
	public static void setMusic(boolean on)
	{
		prefs.putBoolean("music", on);
		prefs.flush();
	}
	public static void setMapsWon(int x)
	{
		prefs.putInteger("maps_won",x );
		prefs.flush();
	}
	public static int getMapsWon()
	{
		return prefs.getInteger("maps_won",0 );
	}
	public static void addTotalBoards()
	{
		// Read-then-write increment; an absent counter counts as 0, so the first call stores 1.
		prefs.putInteger("totalBoards", getTotalBoardsSolved()+1);
		prefs.flush();
	}
	
	public static int getTotalBoardsSolved()
	{
		return prefs.getInteger("totalBoards", 0);
	}
	public static String getTime(String level)
	{
		// A level with no recorded time is formatted as 0 through Constants.getTime.
		float time = prefs.getFloat("runtime"+level, 0f);
		return Constants.getTime(time);
	}
	public static void saveReplay(String level,String jsondata)
	{
		prefs.putString("replay"+level, jsondata);
		prefs.flush();
	}
	
	public static HashMap<Float, Integer> getReplay(String level)
	{
		// a level with no saved replay reads as an empty one
		String str = prefs.getString("replay"+level,"{}");
		Properties props = new Properties();
		try {
			// Strips the surrounding braces of a map's text form and turns each ", " into a
			// newline so Properties reads one key=value per line, e.g. {1.5=3, 2.0=7} gives 1.5→3
			// and 2.0→7.
			props.load(new StringReader(str.substring(1, str.length() - 1).replace(", ", "\n")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		HashMap<Float, Integer> replay = new HashMap<Float, Integer>();		
		for ( Map.Entry<Object, Object> e : props.entrySet() )
		{
		    // A key that is not a float or a value that is not an int makes this throw
		    // NumberFormatException.
		    replay.put(Float.parseFloat((String)e.getKey()), Integer.parseInt((String)e.getValue()));
		}
		return replay;		
	}
	
	
	public static void saveRunTime(String level, float runTime)
	{
		// Only a faster run is kept: an unset level reads as 9999, so any shorter first run is
		// stored, while 12.0 against a stored 10.5 is dropped.
		if(runTime < getRunTime(level) )
		{
			prefs.putFloat("runtime"+level, runTime);
			prefs.flush();
		}
	}
	
	public static float getRunTime(String level)
	{
		return prefs.getFloat("runtime"+level, 9999f);
	}
	public static int getLevelStars(String currentLevel) {
		// -1 marks a level never rated, so any rating of 0 or more beats it.
		return prefs.getInteger("stars"+currentLevel, -1);
	}
	public static void saveLevelStars(String currentLevel,int i)
	{
		// Stars only go up; saving 2 after 3 leaves 3.
		if(i > getLevelStars(currentLevel))
		{
			prefs.putInteger("stars"+currentLevel, i);	
			prefs.flush();
		}
		
	}
	public static void saveUser(String name, String id, String accessToken) {
		prefs.putString("username", name);
		profile_url = "https://graph.facebook.com/"+id+"/picture?type=square";
		prefs.putString("userid", id);
		prefs.flush();		
		// The token is written by updateAccessToken, which may skip it, so name and id can be
		// stored while the old token stays.
		updateAccessToken(accessToken);		
	}
	
	public static void saveUserName(String name)
	{
		prefs.putString("username", name);
		prefs.flush();
	}
	public static String getAccessToken() {
		return prefs.getString("token","");
	}
	public static String getFBId() {
		// Falls back to Constants.user_id when no id has been stored.
		return prefs.getString("userid",Constants.user_id);
	}
	public static String getUserName() {
		return prefs.getString("username", "");
	}
	
	public static int getGamesPlayed()
	{
		return prefs.getInteger("gamesPlayed", 0);
	}
	
	public static int getMultiplier()
	{
		return prefs.getInteger("multiplier", 1);
	}
	
	public static void saveMultiplier(int value)
	{
		prefs.putInteger("multiplier", value);
		prefs.flush();
	}
	public static void updateAccessToken(String accessToken) {
		// Tokens of two characters or fewer, including empty ones, are ignored and the previous
		// token stays.
		if(accessToken.length()> 2){
			prefs.putString("token", accessToken);
			prefs.flush();
		}
		
	}
	public static void setLoggedIn(String id,String name,String token)
	{
		profile_url = "https://graph.facebook.com/"+id+"/picture?type=square";
		
		try{
			// The steps run in order: cache id and token, update the cloud record, sync, persist
			// locally, request ad removal if ads are off, then set the reward flag.
			fbid=id;PrefsLoader.token =token;
			Constants.updateUserOnCloud(id,name,token); 
			Constants.syncUser(id);
			PrefsLoader.saveUser(name, id, token); 
			if(Constants.isAdsDisabled){Constants.requestURL("http://game-server.example/stonepillar/rest/removeAds?fbid="+PrefsLoader.getFBId()+"&payload="+getPayLoad(), null);}
			if(!isfacebookRewarded())
			{			
				setfacebookRewarded();
			}
			// logged in only once every step above has gone through
			isLoggedIn = true;
		}catch (Exception e) {
			// An exception skips the remaining steps and leaves isLoggedIn as it was, though
			// fields already assigned keep their new values.
			e.printStackTrace();
		}	
	}
	
	
	public static boolean isfacebookRewarded()
	{
		return prefs.getBoolean("FBReward", false);
	}
	public static void setfacebookRewarded()
	{
		prefs.putBoolean("FBReward", true);
		prefs.flush();
	}
	
	public static void saveTotalSavedLevels(int val)
	{
		prefs.putInteger("totalLevels", val);
		prefs.flush();
	}
	
	public static int getTotalSavedLevels()
	{
		return prefs.getInteger("totalLevels",0);
	}
	public static String getEmail() {
		return prefs.getString("Email", null);
	}
	public static void saveEmail(String email_id) {
		prefs.putString("Email", email_id);
		prefs.flush();
	}
	public static void setHintShown()
	{
		prefs.putBoolean("hintShown", true);
		prefs.flush();
	}
	public static boolean isHintShown()
	{
		return prefs.getBoolean("hintShown", false);
	}
	public static void setHowToPlayShown()
	{
		prefs.putBoolean("howtoplay", true);
		prefs.flush();
	}
	public static boolean isHowToPlayShown()
	{
		return prefs.getBoolean("howtoplay", false);
	}
	
	public static int getlastLeaderBoardTab()
	{
		return prefs.getInteger("lastLeaderTab", 0);
	}
	public static void setlastLeaderBoardTab(int tab)
	{
		prefs.putInteger("lastLeaderTab", tab);
		prefs.flush();
	}
	public static String getBestTimeTrialBoard(int type,int grid)
	{
		float time = prefs.getFloat("board_"+type+"_"+grid, 0f);
		return Constants.getTime(time);
	}
	
	public static float getBestRunTimeTrialBoard(int type,int grid)
	{
		float time = prefs.getFloat("board_"+type+"_"+grid, 0f);
		return time;
	}
	public static  boolean setBestTimeTrialBoard(int type,int grid,float time)
	{
		float old = getBestRunTimeTrialBoard(type, grid);		
		// Zero means no record yet, so any first time is stored; otherwise only a smaller time
		// wins, e.g. 40.2 replaces 45.0. Returns whether a new best was stored.
		if( time  < old || old == 0f )
		{
			prefs.putFloat("board_"+type+"_"+grid, time);
			prefs.flush();
			return true;
		}
		return false;
	}
	
	public static int getBestTimeTrialTime(int type,int grid)
	{
		int time = prefs.getInteger("timer_"+type+"_"+grid, 0);
		return time;
	}
	
	public static boolean setBestTimeTrialTime(int type,int grid,int boards)
	{
		// Here a higher count is better: the stored value starts at 0, so a first result of 1 or
		// more is saved and true is returned.
		if(boards > getBestTimeTrialTime( type, grid))
		{
			prefs.putInteger("timer_"+type+"_"+grid, boards);
			prefs.flush();
			return true;
		}
		return false;
	}
	public static void saveLastGridTimeTrial(int currentGrid)
	{
		prefs.putInteger("lastGridTimeTrial", currentGrid);
		prefs.flush();
	}
	public static int getLastGridTimeTrial()
	{
		// Defaults to grid 3 when nothing was saved.
		return prefs.getInteger("lastGridTimeTrial",3);
	}
	
	public static void saveLastModeTimeTrial(int currentMode)
	{
		prefs.putInteger("lastModeTimeTrial", currentMode);
		prefs.flush();
	}
	public static int getLastModeTimeTrial()
	{
		return prefs.getInteger("lastModeTimeTrial",1);
	}
	
	
	
	/*
	 * levelpackage status is an int that only ever increases;
	 * closed packages start at 0, open ones at 1
	 */
	
	public static int getCurrentForPackage(String id)
	{
		return prefs.getInteger("current_package_"+id,1);
	}
	public static boolean getLockedForPackage(String id)
	{
		// A package reads as locked until setLockedForPackage stores false.
		return prefs.getBoolean("locked_package_"+id,true);
	}
	public static void setCurrentForPackage(String id,int i)
	{
		prefs.putInteger("current_package_"+id, i);
		prefs.flush();
	}
	public static void setLockedForPackage(String id, boolean lock)
	{
		prefs.putBoolean("locked_package_"+id,lock);
		prefs.flush();
		
	}
	public static int getSolvedForPackage(String id)
	{
		return prefs.getInteger("solved_package_"+id,0);
	}
	public static void setSolvedForPackage(String id,int solved)
	{
		prefs.putInteger("solved_package_"+id, solved);
		prefs.flush();
	}
	public static void incrementSolvedForPackage(String id)
	{
		// Read-then-write increment starting from 0 when absent.
		prefs.putInteger("solved_package_"+id, getSolvedForPackage(id)+1);
		prefs.flush();
	}
	public static void setLevelStatusForPackage(PackageData p,String level_no,int status)
	{
		// A status equal to or lower than the stored one is ignored, keeping the only-rising rule
		// above.
		if(status >getLevelStatusForPackage(p, level_no)){
			prefs.putInteger("levelpackage_"+p.id+"_"+level_no, status);
			prefs.flush();
		}
		
	}
	
	
	
	public static void resetDailyPackage()
	{
		// Writes status 1 straight into the keys that package id "_daily" and levels 1 to 5
		// produce. This bypasses the rise-only check, so these statuses can drop back to 1.
		for(int i=1;i<=5;i++)
		{
			prefs.putInteger("levelpackage__daily_"+i, 1);
		}
		setSolvedForPackage("_daily", 0);
		prefs.flush();
	}
	public static int getLevelStatusForPackage(PackageData p,String level_no)
	{
		 // The default depends on closedLevels, so a fresh level reads 0 in a closed package and 1
		 // in an open one.
		 if(p.closedLevels) return prefs.getInteger("levelpackage_"+p.id+"_"+level_no,0);
		 else return prefs.getInteger("levelpackage_"+p.id+"_"+level_no,1);
	}
	
	public static int getHammers(){
		return prefs.getInteger("hammers_", 15);
	}
	
	public static boolean useHammer(){
		// The stock defaults to 15. At zero the decrement gives -1, nothing is written and false
		// is returned.
		int hammers = getHammers();
		hammers --;
		if(hammers>=0){
			setHammers(hammers);
			return true;
		}
		return false;
	}
	
	public static void setHammers(int h){
		prefs.putInteger("hammers_", h);
		prefs.flush();
	}
	
	public static void addHammers(int h){
		// Adds h to the current stock, starting from 15 if none was stored.
		prefs.putInteger("hammers_", getHammers()+h);
		prefs.flush();
	}
	
	public static boolean isAdsEnabled()
	{
		// Ads count as enabled until setAdsDisabled stores false.
		return prefs.getBoolean("ads_en", true);
	}
	
	public static void setAdsDisabled()
	{
	    prefs.putBoolean("ads_en", false);
	    prefs.flush();
	}
	
	public static boolean isNewDailyPackNeeded() {
		{

				// Returns true on the first call ever and whenever 24 or more hours have passed
				// since the stored date, and in both cases stores now as the new reference.
				DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				Date today = Calendar.getInstance().getTime();        

				String lastDateString = prefs.getString("lastDate", null);
				if(lastDateString == null){
					
					System.out.println("last date null");
					prefs.putString("lastDate", df.format(today));
					prefs.flush();
					return true;
				}
				try {
					Date lastDate = df.parse(lastDateString); 
					// Whole hours are truncated, so 23 h 59 min counts as 23 and the call returns
					// false.
					long diffInHours = TimeUnit.MILLISECONDS.toHours(today.getTime() - lastDate.getTime()) ;
					long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(today.getTime() - lastDate.getTime()) ;
					if(diffInHours >= 24){
						prefs.putString("lastDate", df.format(today));
						prefs.flush();
						System.out.println("last date > 2minutes: "+diffInMinutes);
						return true;
					}
				} catch (ParseException e) {
					// An unreadable stored date is replaced with now and the call returns false,
					// so the next 24-hour window starts here.
					prefs.putString("lastDate", df.format(today));
					prefs.flush();
					e.printStackTrace();
				}

				
				return false;
			}
	}
}
