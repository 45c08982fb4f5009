/*
 * Names the keys used in JSON and request parameters exchanged with the server, so the spelling
 * lives in one place. Several pairs differ only in case or form (visited and Visited, comments and
 * Comments, vid and VisitID, uid and UserID) and are distinct keys, so the exact field matching
 * the payload must be chosen.
 */
package com.cynetor.HomeTeaching.Utils;

public class JsonTags {

	public static String command = "command";

	public static String date = "date";

	/**
	 * Some keys contain spaces, such as "Family Name" and "Comp Members", and must be used exactly
	 * as written.
	 */
	public static String familyId = "FamilyID";
	public static String familyName = "Family Name";
	public static String firstNames = "First Names";
	
	public static String visit = "Visit";
	public static String visitId = "vid";
	public static String VisitId = "VisitID";
	
	public static String visited = "visited";
	public static String Visited = "Visited";

	public static String visitDate = "VisitDate";
	
	public static String comments = "comments";
	public static String Comments = "Comments";
	
	public static String companionId = "CompID";
	public static String companionMembers = "Comp Members";
	public static String assignedCompId = "AssignedCompID";
	
	public static String userId = "uid";
	public static String firstName = "FirstName";
	public static String lastName = "LastName";
	public static String UserId = "UserID";

	public static String famNvisits = "Families And Visits";

	public static String updateReporting = "updateReporting";
	public static String myReportingScreen = "myReportingScreen";
	

}
